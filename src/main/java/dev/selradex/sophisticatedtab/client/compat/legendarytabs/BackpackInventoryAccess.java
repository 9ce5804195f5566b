package dev.selradex.sophisticatedtab.client.compat.legendarytabs;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.reflect.Method;

import net.minecraft.world.entity.player.Player;
import net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider;

/**
 * Backpack traversal via {@link PlayerInventoryProvider}.
 *
 * <p>{@code runOnBackpacks} is resolved reflectively and adapted to a {@code void} handle, so
 * both a {@code void} and a {@code boolean} return type are accepted. Failures are not
 * swallowed here; they propagate to the caller.
 */
public final class BackpackInventoryAccess {

    /** Handle to {@code PlayerInventoryProvider#runOnBackpacks}, adapted to return {@code void}. */
    private static final MethodHandle WALK = resolveWalk();

    private static MethodHandle resolveWalk() {
        try {
            // Looked up by name and exact parameter types; if either changes the class fails to
            // initialise with the IllegalStateException below.
            Method walk = PlayerInventoryProvider.class.getMethod("runOnBackpacks",
                    Player.class, PlayerInventoryProvider.BackpackInventorySlotConsumer.class);
            // Only void and boolean returns are accepted because asType can drop either to void;
            // any other return type is rejected up front instead of failing at call time.
            if (walk.getReturnType() != void.class && walk.getReturnType() != boolean.class) {
                throw new IllegalStateException(
                        "Unsupported backpack inventory-provider return type: " + walk.getReturnType());
            }
            // The handle is typed exactly as invokeExact calls it below, receiver first; changing
            // either side breaks the call with a WrongMethodTypeException.
            return MethodHandles.publicLookup().unreflect(walk)
                    .asType(MethodType.methodType(void.class, PlayerInventoryProvider.class,
                            Player.class, PlayerInventoryProvider.BackpackInventorySlotConsumer.class));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(
                    "Could not resolve Sophisticated Backpacks inventory-provider API", e);
        }
    }

    private BackpackInventoryAccess() {
    }

    /**
     * Runs {@code consumer} over the player's backpacks through the inventory provider.
     * Does nothing for a {@code null} player.
     */
    public static void runOnBackpacks(Player player, PlayerInventoryProvider.BackpackInventorySlotConsumer consumer) {
        if (player == null) {
            return;
        }
        try {
            // invokeExact matches the static argument types exactly against the handle's type,
            // which PlayerInventoryProvider.get() and these parameters already have.
            WALK.invokeExact(PlayerInventoryProvider.get(), player, consumer);
        } catch (RuntimeException | Error e) {
            // Unchecked failures are rethrown unchanged so callers see the provider's own
            // exception; only checked throwables get wrapped.
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException("Backpack inventory traversal failed", t);
        }
    }
}
