/*
 * Stand-in for Minecraft's SimplePreparableReloadListener (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * A reload in two steps, prepare then apply, run one after the other on the calling thread. Not the real class.
 */
package net.minecraft.server.packs.resources;

import net.minecraft.util.profiling.ProfilerFiller;

/** A reload listener that prepares a value and then applies it. */
public abstract class SimplePreparableReloadListener<T> implements PreparableReloadListener {
    protected abstract T prepare(ResourceManager manager, ProfilerFiller profiler);

    protected abstract void apply(T prepared, ResourceManager manager, ProfilerFiller profiler);

    @Override
    public final void reload(ResourceManager manager) {
        apply(prepare(manager, ProfilerFiller.INACTIVE), manager, ProfilerFiller.INACTIVE);
    }
}
