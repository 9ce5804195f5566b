/*
 * Stand-in for NeoForge's PacketDistributor (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * "Sends" payloads to the server by handing each one, in-process, to the handler registered for its class.
 * Not the real class.
 */
package net.neoforged.neoforge.network;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;

/** Sends payloads to the stand-in server. */
public final class PacketDistributor {
    private static final Map<Class<?>, Consumer<?>> HANDLERS = new ConcurrentHashMap<>();

    private PacketDistributor() {
    }

    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... others) {
        List<CustomPacketPayload> all = new ArrayList<>();
        all.add(payload);
        all.addAll(Arrays.asList(others));
        for (CustomPacketPayload each : all) {
            deliver(each);
        }
    }

    /** Stand-in only: sets the server-side handler for one payload class. */
    public static <T extends CustomPacketPayload> void registerServerHandler(Class<T> type, Consumer<T> handler) {
        HANDLERS.put(type, handler);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void deliver(T payload) {
        Consumer<T> handler = (Consumer<T>) HANDLERS.get(payload.getClass());
        if (handler == null) {
            throw new IllegalStateException("No server handler for " + payload.getClass().getName());
        }
        handler.accept(payload);
    }
}
