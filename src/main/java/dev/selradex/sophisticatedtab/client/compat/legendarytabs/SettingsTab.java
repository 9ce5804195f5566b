/*
 * The Legendary Tabs tab after the backpack pool that opens the standalone settings screen, the
 * same way the Mod Tabs settings tab does. It is disabled while preferences hide it and counts as
 * current on the settings screen.
 */
package dev.selradex.sophisticatedtab.client.compat.legendarytabs;

import dev.selradex.sophisticatedtab.client.backpack.BackpackOpenCoordinator;
import dev.selradex.sophisticatedtab.client.gui.BackpackSettingsScreen;
import dev.selradex.sophisticatedtab.client.prefs.BackpackTabPreferences;
import dev.selradex.sophisticatedtab.client.prefs.PreferenceState;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

import sfiomn.legendarytabs.api.tabs_menu.TabBase;

/**
 * Legendary Tabs tab that opens {@link BackpackSettingsScreen}.
 */
public final class SettingsTab extends TabBase {
    private static final ResourceLocation ICON =
            ResourceLocation.fromNamespaceAndPath("sophisticatedtab", "textures/gui/settings.png");

    SettingsTab() {
        super("sophisticatedtab:settings");
    }

    /** Right after the last tab of the backpack pool. */
    public static int priority() {
        return BackpackTab.FIRST_PRIORITY + PreferenceState.MAX_BACKPACK_TAB_POOL;
    }

    @Override
    public void openTargetScreen(Player player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.screen instanceof BackpackSettingsScreen) return;
        // Built before the open container is closed, so it keeps the screen being left as parent.
        BackpackSettingsScreen next = new BackpackSettingsScreen(mc.screen);
        BackpackOpenCoordinator.prepareForStandaloneScreen();
        mc.setScreen(next);
    }

    @Override
    public boolean isEnabled(Player player) {
        return !BackpackTabPreferences.isSettingsTabHidden();
    }

    @Override
    public boolean isCurrentlyUsed(Screen currentScreen) {
        return currentScreen instanceof BackpackSettingsScreen;
    }

    @Override
    public Component getTooltip() {
        return Component.translatable("tooltip.sophisticatedtab.tab.settings");
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y) {
        graphics.blit(ICON, x + 5, y + 4, 0, 0, 18, 18, 18, 18);
    }
}
