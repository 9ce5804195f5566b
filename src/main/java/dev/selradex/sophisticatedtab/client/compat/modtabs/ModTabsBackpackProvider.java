/*
 * Supplies Mod Tabs with a fresh set of tabs each time the provider is asked. It adds one tab for
 * every backpack the catalog reports as visible, in catalog order, and then the settings tab when
 * preferences do not hide it.
 */
package dev.selradex.sophisticatedtab.client.compat.modtabs;

import dev.selradex.sophisticatedtab.client.catalog.BackpackCatalogService;
import dev.selradex.sophisticatedtab.client.catalog.BackpackEntry;
import dev.selradex.sophisticatedtab.client.prefs.BackpackTabPreferences;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

import vodmordia.modtabs.api.tabs_menu.DynamicTabProvider;
import vodmordia.modtabs.api.tabs_menu.TabBase;

/**
 * Contributes a Mod Tabs tab per visible backpack plus the trailing settings tab, unless that one is hidden.
 */
public final class ModTabsBackpackProvider implements DynamicTabProvider {

    @Override
    public void contribute(Player player, Screen screen, List<TabBase> out) {
        // Without a player, nothing is contributed.
        if (player == null) return;
        List<BackpackEntry> backpacks = BackpackCatalogService.visible(player);
        for (int i = 0; i < backpacks.size(); i++) {
            // The loop index becomes the tab's visual index; for example, the third visible
            // backpack is given index 2.
            out.add(new ModTabsBackpackTab(backpacks.get(i), i));
        }
        if (!BackpackTabPreferences.isSettingsTabHidden()) {
            out.add(new ModTabsSettingsTab());
        }
    }
}
