/*
 * Stands on the backpack screen where RedundantTabSuppressor removes Legendary Tabs' own inventory
 * tab. A click closes the backpack's container first, then shows the player's inventory.
 */
package dev.selradex.sophisticatedtab.client.compat.legendarytabs;

import dev.selradex.sophisticatedtab.client.backpack.BackpackOpenCoordinator;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import sfiomn.legendarytabs.api.tabs_menu.TabBase;

/**
 * Legendary Tabs tab on the backpack screen that returns to the inventory.
 */
public final class BackToInventoryTab extends TabBase {
    /** The first place on the row, where the inventory tab stood. */
    static final int PRIORITY = 0;
    private static final ItemStack ICON = new ItemStack(Items.CHEST);

    BackToInventoryTab() {
        super("sophisticatedtab:inventory");
    }

    @Override
    public void openTargetScreen(Player player) {
        BackpackOpenCoordinator.prepareForStandaloneScreen();
        Minecraft.getInstance().setScreen(new InventoryScreen(player));
    }

    @Override
    public boolean isCurrentlyUsed(Screen currentScreen) {
        return currentScreen instanceof InventoryScreen;
    }

    @Override
    public Component getTooltip() {
        return Component.translatable("tooltip.sophisticatedtab.tab.inventory");
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y) {
        graphics.renderItem(ICON, x + 5, y + 4);
    }
}
