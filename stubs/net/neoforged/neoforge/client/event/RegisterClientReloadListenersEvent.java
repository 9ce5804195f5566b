/*
 * Stand-in for NeoForge's RegisterClientReloadListenersEvent (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Collects the client resource reload listeners mods register. Not the real class.
 */
package net.neoforged.neoforge.client.event;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus event for registering client reload listeners. */
public class RegisterClientReloadListenersEvent extends Event implements IModBusEvent {
    private final List<PreparableReloadListener> listeners = new ArrayList<>();

    public void registerReloadListener(PreparableReloadListener listener) {
        listeners.add(listener);
    }

    /** Stand-in only: the registered listeners, in order. */
    public List<PreparableReloadListener> listeners() {
        return List.copyOf(listeners);
    }
}
