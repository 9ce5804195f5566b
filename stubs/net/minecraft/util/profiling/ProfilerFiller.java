/*
 * Stand-in for Minecraft's ProfilerFiller (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * A profiler with nothing to record; only the inactive instance exists. Not the real class.
 */
package net.minecraft.util.profiling;

/** A profiler; the stand-in only has the inactive one. */
public interface ProfilerFiller {
    ProfilerFiller INACTIVE = new ProfilerFiller() { };
}
