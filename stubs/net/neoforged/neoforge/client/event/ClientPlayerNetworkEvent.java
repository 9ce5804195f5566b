/*
 * Stand-in for NeoForge's ClientPlayerNetworkEvent (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Posted by the stand-in host when the local player joins (LoggingIn) or leaves (LoggingOut) a world. Not the real class.
 */
package net.neoforged.neoforge.client.event;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/** Client connection events for the local player. */
public abstract class ClientPlayerNetworkEvent extends Event {
    private final Player player;

    protected ClientPlayerNetworkEvent(Player player) {
        this.player = player;
    }

    public Player getPlayer() {
        return player;
    }

    /** The player joined a world. */
    public static class LoggingIn extends ClientPlayerNetworkEvent {
        public LoggingIn(Player player) {
            super(player);
        }
    }

    /** The player left a world. */
    public static class LoggingOut extends ClientPlayerNetworkEvent {
        public LoggingOut(Player player) {
            super(player);
        }
    }
}
