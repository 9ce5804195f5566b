/*
 * Stand-in for Sophisticated Core's ModCoreDataComponents (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Each field is a supplier that always returns the same DataComponentType instance. Not the real class.
 */
package net.p3pp3rf1y.sophisticatedcore.init;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageEndpointData;

/** The data component types backpack stacks carry. */
public final class ModCoreDataComponents {
    public static final Supplier<DataComponentType<UUID>> STORAGE_UUID = constant("sophisticatedcore:storage_uuid");
    public static final Supplier<DataComponentType<Integer>> COLUMNS_TAKEN = constant("sophisticatedcore:columns_taken");
    public static final Supplier<DataComponentType<LinkedStorageEndpointData>> LINKED_STORAGE_ENDPOINT =
            constant("sophisticatedcore:linked_storage_endpoint");

    private ModCoreDataComponents() {
    }

    private static <T> Supplier<DataComponentType<T>> constant(String name) {
        DataComponentType<T> type = new DataComponentType<>(name);
        return () -> type;
    }
}
