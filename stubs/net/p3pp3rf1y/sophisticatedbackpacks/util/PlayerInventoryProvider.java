/*
 * Stand-in for Sophisticated Backpacks' PlayerInventoryProvider (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Walks the player's main inventory and any added handlers (e.g. a curios "back" slot) looking for backpacks. Not the real class.
 */
package net.p3pp3rf1y.sophisticatedbackpacks.util;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

/** Finds backpack stacks in the places a player can carry them. */
public class PlayerInventoryProvider {
    private static final PlayerInventoryProvider INSTANCE = new PlayerInventoryProvider();

    private final List<Handler> handlers = new ArrayList<>();

    private PlayerInventoryProvider() {
        handlers.add(new Handler("main", "main", player -> player.getInventory().items));
    }

    public static PlayerInventoryProvider get() {
        return INSTANCE;
    }

    /** Receives one backpack stack; returning true stops the walk. */
    @FunctionalInterface
    public interface BackpackInventorySlotConsumer {
        boolean accept(ItemStack backpack, String inventoryHandlerName, String identifier, int slot);
    }

    public void runOnBackpacks(Player player, BackpackInventorySlotConsumer consumer) {
        for (Handler handler : List.copyOf(handlers)) {
            List<ItemStack> stacks = handler.stacks().apply(player);
            for (int slot = 0; slot < stacks.size(); slot++) {
                ItemStack stack = stacks.get(slot);
                if (stack != null && stack.getItem() instanceof BackpackItem
                        && consumer.accept(stack, handler.name(), handler.identifier(), slot)) {
                    return;
                }
            }
        }
    }

    /** Stand-in only: adds (or replaces) a handler walked after the ones already present. */
    public void addPlayerInventoryHandler(String name, String identifier, Function<Player, List<ItemStack>> stacks) {
        Handler added = new Handler(name, identifier, stacks);
        for (int i = 0; i < handlers.size(); i++) {
            if (handlers.get(i).matches(name, identifier)) {
                handlers.set(i, added);
                return;
            }
        }
        handlers.add(added);
    }

    /** Stand-in only: the stack in that handler slot, or EMPTY when there is no such handler or slot. */
    public ItemStack getStack(Player player, String handlerName, String identifier, int slot) {
        for (Handler handler : handlers) {
            if (handler.matches(handlerName, identifier)) {
                List<ItemStack> stacks = handler.stacks().apply(player);
                if (slot < 0 || slot >= stacks.size() || stacks.get(slot) == null) {
                    return ItemStack.EMPTY;
                }
                return stacks.get(slot);
            }
        }
        return ItemStack.EMPTY;
    }

    private record Handler(String name, String identifier, Function<Player, List<ItemStack>> stacks) {
        boolean matches(String otherName, String otherIdentifier) {
            return name.equals(otherName) && identifier.equals(otherIdentifier);
        }
    }
}
