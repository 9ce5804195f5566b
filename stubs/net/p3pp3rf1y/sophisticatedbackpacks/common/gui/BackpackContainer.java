/*
 * Stand-in for Sophisticated Backpacks' BackpackContainer (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * The menu of an open backpack; it only remembers the backpack's context. Not the real class.
 */
package net.p3pp3rf1y.sophisticatedbackpacks.common.gui;

import net.minecraft.world.inventory.AbstractContainerMenu;

/** The container menu of an open backpack. */
public class BackpackContainer extends AbstractContainerMenu {
    private final BackpackContext backpackContext;

    public BackpackContainer(BackpackContext context) {
        this.backpackContext = context;
    }

    public BackpackContext getBackpackContext() {
        return backpackContext;
    }
}
