/*
 * Stand-in for Legendary Tabs' InventoryTab (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * The tab that opens the player's inventory screen, shown with a chest icon. Not the real class.
 */
package sfiomn.legendarytabs.client.tabs_menu;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import sfiomn.legendarytabs.api.tabs_menu.TabBase;

/** The inventory tab. */
public class InventoryTab extends TabBase {
    public InventoryTab() {
        super("inventory");
    }

    @Override
    public void openTargetScreen(Player player) {
        Minecraft.getInstance().setScreen(new InventoryScreen(player));
    }

    @Override
    public boolean isCurrentlyUsed(Screen currentScreen) {
        return currentScreen instanceof InventoryScreen;
    }

    @Override
    public Component getTooltip() {
        return Component.literal("Inventory");
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y) {
        graphics.renderItem(new ItemStack(Items.CHEST), x + 5, y + 6);
    }
}
