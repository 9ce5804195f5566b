/*
 * Stand-in for NeoForge's NeoForge (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Holds the game event bus, a real net.neoforged.bus event bus. Not the real class.
 */
package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Home of the game event bus. */
public final class NeoForge {
    public static final IEventBus EVENT_BUS = BusBuilder.builder().build();

    private NeoForge() {
    }
}
