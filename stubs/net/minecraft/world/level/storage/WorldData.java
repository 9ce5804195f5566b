/*
 * Stand-in for Minecraft's WorldData (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Exposes the level name of a world. Not the real class.
 */
package net.minecraft.world.level.storage;

/** Saved data of a world; here only its name. */
public interface WorldData {
    String getLevelName();
}
