/*
 * Stand-in for Minecraft's PackResources (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * A resource pack that can be asked for the file behind a resource location. Not the real class.
 */
package net.minecraft.server.packs;

import java.nio.file.Path;
import java.util.Optional;
import net.minecraft.resources.ResourceLocation;

/** A source of resources (a resource pack or mod jar). */
public interface PackResources {
    String packId();

    /** Stand-in only: the file holding the resource, if this pack has it. */
    Optional<Path> find(ResourceLocation loc);
}
