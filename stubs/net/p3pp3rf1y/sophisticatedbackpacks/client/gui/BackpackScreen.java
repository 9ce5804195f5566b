/*
 * Stand-in for Sophisticated Backpacks' BackpackScreen (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * A plain container screen over a BackpackContainer. Not the real class.
 */
package net.p3pp3rf1y.sophisticatedbackpacks.client.gui;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer;

/** The screen of an open backpack. */
public class BackpackScreen extends AbstractContainerScreen<BackpackContainer> {
    public BackpackScreen(BackpackContainer menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
    }
}
