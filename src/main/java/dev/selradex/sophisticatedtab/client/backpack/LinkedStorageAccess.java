/*
 * Reads a linked-storage endpoint UUID from an item stack, using Sophisticated Core classes looked
 * up by name on first use. The component type and its accessor are resolved once under a lock and
 * then shared by every read. Any lookup or read failure collapses to an empty Optional instead of
 * an exception.
 */
package dev.selradex.sophisticatedtab.client.backpack;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.world.item.ItemStack;

/**
 * Best-effort reflective access to Sophisticated Core's linked-storage endpoint
 * ({@code LinkedStorageEndpointData}, the {@code LINKED_STORAGE_ENDPOINT} data component). If the
 * component or its {@code endpointId} accessor cannot be resolved, every read yields empty.
 */
public final class LinkedStorageAccess {
    /**
     * RESOLVED records that the lookup has run, whether or not it succeeded. The two fields stay
     * null after a failure.
     */
    private static final AtomicBoolean RESOLVED = new AtomicBoolean(false);
    private static DataComponentType<?> endpointComponent;
    private static Method endpointIdMethod;

    private LinkedStorageAccess() {
    }

    /** The endpoint UUID from a stack's {@code LINKED_STORAGE_ENDPOINT} component, or empty. */
    public static Optional<UUID> readEndpointUuid(ItemStack stack) {
        if (stack == null || stack.isEmpty()) return Optional.empty();
        ensureResolved();
        // Null fields mean the lookup failed, or the holder was not a Supplier of a
        // DataComponentType.
        if (endpointComponent == null || endpointIdMethod == null) return Optional.empty();
        try {
            Object data = stack.get(endpointComponent);
            // A stack without the component gives null here and returns empty.
            if (data == null) return Optional.empty();
            Object id = endpointIdMethod.invoke(data);
            // A null or non-UUID result from endpointId is treated as absent.
            return id instanceof UUID u ? Optional.of(u) : Optional.empty();
        } catch (Throwable ignored) {
            return Optional.empty();
        }
    }

    private static void ensureResolved() {
        if (RESOLVED.get()) return;
        synchronized (LinkedStorageAccess.class) {
            if (RESOLVED.get()) return;
            try {
                Class<?> componentsCls = Class.forName("net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents");
                Field field = componentsCls.getField("LINKED_STORAGE_ENDPOINT");
                // LINKED_STORAGE_ENDPOINT is read as a static field, hence the null receiver. Its
                // value must be a Supplier whose get() returns the component type, otherwise
                // nothing is stored.
                Object holder = field.get(null);
                if (holder instanceof Supplier<?> supplier && supplier.get() instanceof DataComponentType<?> type) {
                    Class<?> dataCls = Class.forName("net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageEndpointData");
                    // The type is stored before getMethod runs. If getMethod throws, the catch
                    // clears both fields so neither is used alone.
                    LinkedStorageAccess.endpointComponent = type;
                    LinkedStorageAccess.endpointIdMethod = dataCls.getMethod("endpointId");
                }
            } catch (Throwable ignored) {
                LinkedStorageAccess.endpointComponent = null;
                LinkedStorageAccess.endpointIdMethod = null;
            } finally {
                // RESOLVED is set in finally, so the lookup is never retried. It is written last,
                // so a reader that sees true also sees the fields.
                RESOLVED.set(true);
            }
        }
    }
}
