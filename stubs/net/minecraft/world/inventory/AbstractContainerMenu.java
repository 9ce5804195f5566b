/*
 * Stand-in for Minecraft's AbstractContainerMenu (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * A container menu, reduced to the stack carried on the cursor. Not the real class.
 */
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

/** Base class of container menus. */
public abstract class AbstractContainerMenu {
    private ItemStack carried = ItemStack.EMPTY;

    public ItemStack getCarried() {
        return carried;
    }

    public void setCarried(ItemStack stack) {
        this.carried = stack;
    }
}
