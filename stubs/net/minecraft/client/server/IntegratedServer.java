/*
 * Stand-in for Minecraft's IntegratedServer (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Represents a singleplayer world by its level name. Not the real class.
 */
package net.minecraft.client.server;

import net.minecraft.world.level.storage.WorldData;

/** The singleplayer server, reduced to the world it runs. */
public class IntegratedServer {
    private final WorldData worldData;

    public IntegratedServer(String levelName) {
        this.worldData = () -> levelName;
    }

    public WorldData getWorldData() {
        return worldData;
    }
}
