/*
 * Stand-in for Minecraft's PreparableReloadListener (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Something that reloads its data from the resource manager; the stand-in reloads synchronously. Not the real class.
 */
package net.minecraft.server.packs.resources;

/** A listener run when resources are (re)loaded. */
public interface PreparableReloadListener {
    /** Stand-in only: reloads from the given resource manager, on the calling thread. */
    void reload(ResourceManager manager);
}
