/*
 * One tab of the fixed Legendary Tabs pool. Tab i reads the visible backpack at index i from the
 * catalog snapshot whenever it is asked, so its icon, tooltip and click always follow the current
 * order. It shows only while that index exists and lies below the max-tab setting (0 = the whole
 * pool), and it counts as current while its backpack's screen is open.
 */
package dev.selradex.sophisticatedtab.client.compat.legendarytabs;

import dev.selradex.sophisticatedtab.client.backpack.BackpackOpenCoordinator;
import dev.selradex.sophisticatedtab.client.catalog.BackpackCatalogService;
import dev.selradex.sophisticatedtab.client.catalog.BackpackEntry;
import dev.selradex.sophisticatedtab.client.prefs.BackpackTabPreferences;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

import sfiomn.legendarytabs.api.tabs_menu.TabBase;

/**
 * Legendary Tabs tab for the visible backpack at one index.
 */
public final class BackpackTab extends TabBase {
    /** Priorities of the pool start here, after Legendary Tabs' own tabs. */
    static final int FIRST_PRIORITY = 100;

    private final int index;

    BackpackTab(int index) {
        super("sophisticatedtab:backpack_" + index);
        this.index = index;
    }

    public int priority() {
        return FIRST_PRIORITY + index;
    }

    /** The backpack this tab stands for now, if the visible list reaches its index. */
    public Optional<BackpackEntry> entry() {
        Player player = Minecraft.getInstance().player;
        return player == null ? Optional.empty() : BackpackCatalogService.snapshot(player).visibleAt(index);
    }

    @Override
    public boolean isEnabled(Player player) {
        int max = BackpackTabPreferences.maxBackpackTabs();
        return player != null
                && index < BackpackCatalogService.snapshot(player).visibleCount()
                && (max == 0 || index < max);
    }

    @Override
    public void openTargetScreen(Player player) {
        entry().ifPresent(BackpackOpenCoordinator::openBackpack);
    }

    @Override
    public boolean isCurrentlyUsed(Screen currentScreen) {
        Player player = Minecraft.getInstance().player;
        return entry().filter(e -> BackpackCatalogService.isEntryActive(e, currentScreen, player)).isPresent();
    }

    @Override
    public Component getTooltip() {
        return entry().map(BackpackEntry::displayName).orElse(Component.literal(""));
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y) {
        entry().ifPresent(e -> graphics.renderItem(e.icon(), x + 5, y + 4));
    }
}
