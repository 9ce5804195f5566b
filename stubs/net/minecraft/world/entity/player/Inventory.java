/*
 * Stand-in for Minecraft's Inventory (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * The player's 36 main inventory slots. Not the real class.
 */
package net.minecraft.world.entity.player;

import java.util.Arrays;
import java.util.List;
import net.minecraft.world.item.ItemStack;

/** A player's main inventory: 36 slots, empty at first. */
public class Inventory {
    public final List<ItemStack> items = Arrays.asList(emptySlots());

    public int getContainerSize() {
        return items.size();
    }

    public ItemStack getItem(int slot) {
        return items.get(slot);
    }

    public void setItem(int slot, ItemStack stack) {
        items.set(slot, stack);
    }

    private static ItemStack[] emptySlots() {
        ItemStack[] slots = new ItemStack[36];
        Arrays.fill(slots, ItemStack.EMPTY);
        return slots;
    }
}
