/*
 * Runs the backpack walk on the current PlayerInventoryProvider through a MethodHandle built
 * during class initialization, so each call skips the reflective lookup. runOnBackpacks ignores
 * null arguments and otherwise passes the player and consumer through unchanged.
 */
package dev.selradex.sophisticatedtab.client.backpack;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Player;
import net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider;

/**
 * Access to the Sophisticated Backpacks inventory-provider walk
 * {@code runOnBackpacks(player, consumer)}, resolved reflectively once so that either a
 * {@code void} or a {@code boolean} return type is accepted. If the method cannot be resolved,
 * class initialization fails with an {@link IllegalStateException}.
 */
public final class BackpackInventoryAccess {
    /**
     * This is resolved once at class load. A failure appears as an initialization error the first
     * time the class is used, and the class stays unusable after that.
     */
    private static final MethodHandle WALK = resolveWalk();

    private BackpackInventoryAccess() {
    }

    private static MethodHandle resolveWalk() {
        try {
            Method m = PlayerInventoryProvider.class.getMethod("runOnBackpacks",
                    Player.class, PlayerInventoryProvider.BackpackInventorySlotConsumer.class);
            Class<?> ret = m.getReturnType();
            // Both a void and a boolean return are supported; the result is discarded.
            if (ret != void.class && ret != boolean.class) {
                throw new IllegalStateException("Unsupported backpack inventory-provider return type: " + ret);
            }
            // unreflect already takes the provider as the first argument. asType converts the
            // return type to void, dropping a boolean result, so one invokeExact call fits both
            // method shapes.
            return MethodHandles.publicLookup().unreflect(m)
                    .asType(MethodType.methodType(void.class, PlayerInventoryProvider.class,
                            Player.class, PlayerInventoryProvider.BackpackInventorySlotConsumer.class));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not resolve Sophisticated Backpacks inventory-provider API", e);
        }
    }

    public static void runOnBackpacks(Player player, PlayerInventoryProvider.BackpackInventorySlotConsumer consumer) {
        if (player == null || consumer == null) return;
        try {
            // invokeExact requires the static argument types to match the handle's type exactly,
            // which these declared parameter types do. PlayerInventoryProvider.get() supplies the
            // receiver on every call.
            WALK.invokeExact(PlayerInventoryProvider.get(), player, consumer);
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable e) {
            throw new IllegalStateException("Backpack inventory traversal failed", e);
        }
    }
}
