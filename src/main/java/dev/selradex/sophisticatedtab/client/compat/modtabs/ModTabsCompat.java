/*
 * Registers this mod with Mod Tabs once. It turns off the built-in backpack flag, registers
 * BackpackSettingsScreen with all tabs using its size suppliers, finalizes pending registrations,
 * and then adds the dynamic provider that supplies backpack tabs.
 */
package dev.selradex.sophisticatedtab.client.compat.modtabs;

import dev.selradex.sophisticatedtab.client.gui.BackpackSettingsScreen;

import vodmordia.modtabs.api.tabs_menu.TabsMenu;
import vodmordia.modtabs.config.Config;

/**
 * Registry-side integration: switches off Mod Tabs' built-in backpack tab, registers BackpackSettingsScreen with
 * all tabs and adds the dynamic backpack tab provider.
 */
public final class ModTabsCompat {

    private ModTabsCompat() {
    }

    public static void register() {
        // This mod's tabs replace the built-in backpack tab.
        Config.Baked.sophisticatedBackpacksTabEnabled = false;

        TabsMenu.registerScreenWithAllTabs(BackpackSettingsScreen.class,
                BackpackSettingsScreen::tabHostWidth, BackpackSettingsScreen::tabHostHeight);
        // Called after the settings screen is registered, so that registration is among those
        // finalized.
        TabsMenu.finalizePendingRegistrations();

        TabsMenu.registerDynamicProvider(new ModTabsBackpackProvider());
    }
}
