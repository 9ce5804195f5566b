/*
 * Provides the trailing Mod Tabs tab that opens the standalone BackpackSettingsScreen. It draws an
 * 18x18 settings texture at the same (5, 4) offset the backpack tabs use for their icons. The tab
 * is enabled only while preferences do not hide it. It reports itself as in use whenever the
 * settings screen is showing.
 */
package dev.selradex.sophisticatedtab.client.compat.modtabs;

import dev.selradex.sophisticatedtab.client.backpack.BackpackOpenCoordinator;
import dev.selradex.sophisticatedtab.client.gui.BackpackSettingsScreen;
import dev.selradex.sophisticatedtab.client.prefs.BackpackTabPreferences;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import vodmordia.modtabs.api.tabs_menu.TabBase;
import vodmordia.modtabs.api.tabs_menu.TabRenderer;

/**
 * The trailing settings tab on Mod Tabs' row: a click opens the standalone {@link BackpackSettingsScreen}, and it
 * is disabled while the settings tab is hidden.
 */
public final class ModTabsSettingsTab extends TabBase {

    private static final ResourceLocation ICON =
            ResourceLocation.fromNamespaceAndPath("sophisticatedtab", "textures/gui/settings.png");

    @Override
    public void openTargetScreen(Player player) {
        Minecraft mc = Minecraft.getInstance();
        Screen current = mc.screen;
        // Clicking while the settings screen is already open does nothing.
        if (current instanceof BackpackSettingsScreen) return;
        // The screen being left is handed to the new screen's constructor.
        BackpackSettingsScreen next = new BackpackSettingsScreen(current);
        // The coordinator is prepared after the screen is built and before it is shown.
        BackpackOpenCoordinator.prepareForStandaloneScreen();
        mc.setScreen(next);
    }

    @Override
    public boolean isEnabled(Player player) {
        // The provider also leaves this tab out while it is hidden, so this check covers any
        // instance still on a row.
        return !BackpackTabPreferences.isSettingsTabHidden();
    }

    @Override
    public void initTabOnScreens() {
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y, boolean renderItem) {
        TabRenderer.builder()
                .withBackground()
                .withTextureIcon(ICON, 5, 4, 18, 18)
                .render(graphics, x, y, renderItem, false);
    }

    @Override
    protected void renderInverted(GuiGraphics graphics, int x, int y, boolean renderItem) {
        TabRenderer.builder()
                .withBackground()
                .withTextureIcon(ICON, 5, 4, 18, 18)
                .render(graphics, x, y, renderItem, true);
    }

    @Override
    public boolean isCurrentlyUsed(Screen currentScreen) {
        // Only the screen's type is checked, so every settings screen instance counts as this
        // tab's target.
        return currentScreen instanceof BackpackSettingsScreen;
    }

    @Override
    public Component getTooltip() {
        return Component.translatable("tooltip.sophisticatedtab.tab.settings");
    }
}
