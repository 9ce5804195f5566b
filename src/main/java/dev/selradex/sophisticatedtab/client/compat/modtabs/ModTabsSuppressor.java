/*
 * Runs before every screen init at highest priority. It sets Mod Tabs' built-in backpack tab flag
 * back to false each time, not only at registration. When the screen is BackpackSettingsScreen, it
 * force-registers that class with all tabs in NORMAL display mode and finalizes pending
 * registrations, so every open goes through registration. Failures are caught and logged once
 * under a flag that belongs to this class alone.
 */
package dev.selradex.sophisticatedtab.client.compat.modtabs;

import dev.selradex.sophisticatedtab.client.gui.BackpackSettingsScreen;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vodmordia.modtabs.api.tabs_menu.TabDisplayMode;
import vodmordia.modtabs.api.tabs_menu.TabsMenu;
import vodmordia.modtabs.config.Config;

/**
 * Before every screen init (highest priority), keeps Mod Tabs' built-in backpack tab switched off and, for
 * {@link BackpackSettingsScreen}, forces its registration with all tabs.
 */
public final class ModTabsSuppressor {

    private static final Logger LOG = LoggerFactory.getLogger("sophisticatedtab/modtabs");
    private static boolean warned;

    private ModTabsSuppressor() {
    }

    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScreenInitPre(ScreenEvent.Init.Pre event) {
        try {
            // Set again on every init, so the flag stays false even if something else has set it
            // to true since registration.
            Config.Baked.sophisticatedBackpacksTabEnabled = false;

            if (event.getScreen() instanceof BackpackSettingsScreen) {
                // The force variant runs on every open, in addition to the registration done
                // during setup.
                TabsMenu.forceRegisterScreenWithAllTabs(
                        BackpackSettingsScreen.class,
                        BackpackSettingsScreen::tabHostWidth,
                        BackpackSettingsScreen::tabHostHeight,
                        TabDisplayMode.NORMAL);
                TabsMenu.finalizePendingRegistrations();
            }
        } catch (RuntimeException | LinkageError e) {
            // This flag is separate from the refresher's, so each class logs its own first
            // failure.
            if (!warned) {
                warned = true;
                LOG.warn("Could not suppress Mod Tabs built-in backpack tab: {}", e.toString());
            }
        }
    }
}
