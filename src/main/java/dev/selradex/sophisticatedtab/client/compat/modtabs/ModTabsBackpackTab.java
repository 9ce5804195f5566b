/*
 * Wraps one BackpackEntry as a Mod Tabs tab. Both render paths draw the background and the entry's
 * current icon at offset (5, 4) and differ only in the final flag. A click hands the entry to
 * BackpackOpenCoordinator. The active state is decided by BackpackCatalogService for the current
 * player.
 */
package dev.selradex.sophisticatedtab.client.compat.modtabs;

import dev.selradex.sophisticatedtab.client.backpack.BackpackOpenCoordinator;
import dev.selradex.sophisticatedtab.client.catalog.BackpackCatalogService;
import dev.selradex.sophisticatedtab.client.catalog.BackpackEntry;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import vodmordia.modtabs.api.tabs_menu.TabBase;
import vodmordia.modtabs.api.tabs_menu.TabRenderer;

/**
 * One Mod Tabs tab per backpack. The icon comes from the entry on every render; a click defers to
 * {@link BackpackOpenCoordinator}.
 */
public final class ModTabsBackpackTab extends TabBase {

    private final BackpackEntry entry;
    /**
     * Holds the entry's position in the visible list when the provider built this tab; within this
     * class it is only returned by its getter.
     */
    private final int visualIndex;

    public ModTabsBackpackTab(BackpackEntry entry, int visualIndex) {
        this.entry = entry;
        this.visualIndex = visualIndex;
    }

    public BackpackEntry entry() {
        return entry;
    }

    public int visualIndex() {
        return visualIndex;
    }

    @Override
    public void openTargetScreen(Player player) {
        BackpackOpenCoordinator.openBackpack(entry);
    }

    @Override
    public boolean isEnabled(Player player) {
        // Always enabled, because the provider only creates tabs for backpacks that are visible.
        return true;
    }

    @Override
    public void initTabOnScreens() {
        // Nothing per-screen: tabs are contributed by the dynamic provider.
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y, boolean renderItem) {
        TabRenderer.builder()
                .withBackground()
                .withItemIcon(entry.icon(), 5, 4)
                .render(graphics, x, y, renderItem, false);
    }

    @Override
    protected void renderInverted(GuiGraphics graphics, int x, int y, boolean renderItem) {
        TabRenderer.builder()
                .withBackground()
                .withItemIcon(entry.icon(), 5, 4)
                .render(graphics, x, y, renderItem, true);
    }

    @Override
    public boolean isCurrentlyUsed(Screen currentScreen) {
        Player player = Minecraft.getInstance().player;
        // With no player, the tab is never reported as in use.
        return player != null && BackpackCatalogService.isEntryActive(entry, currentScreen, player);
    }

    @Override
    public Component getTooltip() {
        return entry.displayName();
    }
}
