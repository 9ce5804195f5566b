/*
 * Registers this mod's tabs with Legendary Tabs. register, queued at client setup, gives Legendary
 * Tabs the backpack screen's size through SophisticatedBackpacksSizing and puts the back-to-
 * inventory tab on that screen. The backpack tabs are a fixed pool created once: tab i stands for
 * whichever backpack is visible at index i, so the pool never needs re-registering when backpacks
 * come and go. The settings tab is offered only while preferences show it.
 */
package dev.selradex.sophisticatedtab.client.compat.legendarytabs;

import dev.selradex.sophisticatedtab.client.prefs.BackpackTabPreferences;
import dev.selradex.sophisticatedtab.client.prefs.PreferenceState;

import java.util.ArrayList;
import java.util.List;
import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfiomn.legendarytabs.api.tabs_menu.TabsMenu;

/**
 * Owns the Legendary Tabs tab instances and their registration.
 */
public final class LegendaryTabsCompat {
    private static final Logger LOG = LoggerFactory.getLogger("sophisticatedtab");
    private static final List<BackpackTab> BACKPACK_TABS = createPool();
    private static final SettingsTab SETTINGS_TAB = new SettingsTab();

    private LegendaryTabsCompat() {
    }

    private static List<BackpackTab> createPool() {
        List<BackpackTab> pool = new ArrayList<>(PreferenceState.MAX_BACKPACK_TAB_POOL);
        for (int i = 0; i < PreferenceState.MAX_BACKPACK_TAB_POOL; i++) {
            pool.add(new BackpackTab(i));
        }
        return List.copyOf(pool);
    }

    public static void register() {
        // Evaluated at each layout, so the size follows the backpack that is open.
        IntSupplier width = () -> SophisticatedBackpacksSizing.getWidth(Minecraft.getInstance().player);
        IntSupplier height = () -> SophisticatedBackpacksSizing.getHeight(Minecraft.getInstance().player);
        try {
            TabsMenu.ensureScreenInfo(BackpackScreen.class, width, height, null, 0, 0);
            TabsMenu.addTabToScreen(new BackToInventoryTab(), BackpackScreen.class, width, height,
                    BackToInventoryTab.PRIORITY);
        } catch (RuntimeException | LinkageError e) {
            LOG.warn("Could not register the backpack screen with LegendaryTabs (internals changed?) - {}: {}",
                    e.getClass().getSimpleName(), e.getMessage());
        }
    }

    /** The whole pool, in row order; each tab decides itself whether it shows. */
    public static List<BackpackTab> backpackTabs() {
        return BACKPACK_TABS;
    }

    /** The settings tab, or null while preferences hide it. */
    public static SettingsTab settingsTab() {
        return BackpackTabPreferences.isSettingsTabHidden() ? null : SETTINGS_TAB;
    }
}
