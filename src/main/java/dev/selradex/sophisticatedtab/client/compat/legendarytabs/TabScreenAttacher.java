/*
 * Hooks LegendaryTabs screens as they open and adds this mod's backpack tabs and settings tab to
 * them. Each screen init is resolved to the identity class LegendaryTabs uses. If that class is
 * BackpackSettingsScreen, the class is first given screen info and the inventory's foreign tabs
 * are copied onto it. attachTo then adds the tabs. Every frame, the settings screen's row is moved
 * to its panel. Failures from the library calls are caught so the screen still opens, and one
 * static flag limits logging to a single warning.
 */
package dev.selradex.sophisticatedtab.client.compat.legendarytabs;

import dev.selradex.sophisticatedtab.client.gui.BackpackSettingsScreen;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfiomn.legendarytabs.api.tabs_menu.TabBase;
import sfiomn.legendarytabs.api.tabs_menu.TabsMenu;

/**
 * Attaches the mod's tabs to LegendaryTabs screens when they open. {@link BackpackSettingsScreen} is registered
 * manually and also receives the inventory's other tabs.
 */
public final class TabScreenAttacher {

    private static final Logger LOG = LoggerFactory.getLogger("sophisticatedtab");
    /** Warn once if the LegendaryTabs API ever changes shape, then stay quiet. */
    private static boolean warned;

    private TabScreenAttacher() {
    }

    /**
     * Fires before {@code init()} so the screen is already registered with LegendaryTabs when its init runs.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScreenInitPre(ScreenEvent.Init.Pre event) {
        try {
            // The comparison below uses this resolved identity rather than the screen's runtime
            // class, and attachTo looks up screen info by the same class.
            Class<?> identity = TabsMenu.resolveScreenIdentity(event.getScreen());
            // The settings screen gets screen info here, before attachTo runs, because attachTo
            // skips any class that has no screen info.
            if (identity == BackpackSettingsScreen.class) {
                // Sized to the GUI viewport, with no background texture.
                TabsMenu.ensureScreenInfo(BackpackSettingsScreen.class, BackpackSettingsScreen::tabHostWidth,
                        BackpackSettingsScreen::tabHostHeight, null, 0, 0);
                // Carry the inventory's other tabs over so the row looks the same on the settings screen.
                mirrorInventoryTabsToSettings();
            }
            attachTo(identity);
        } catch (RuntimeException | LinkageError e) {
            warnOnce(e);
        }
    }

    /**
     * Re-anchors the tab row to the settings panel every frame.
     */
    @SubscribeEvent
    public static void onScreenRenderPre(ScreenEvent.Render.Pre event) {
        // Other screens return at once; only the settings screen's row follows its panel.
        if (!(event.getScreen() instanceof BackpackSettingsScreen screen)) return;
        try {
            // The row is anchored at the panel's top-left corner as it stands this frame.
            TabsMenu.updateButtonsPosition(screen, screen.panelLeft(), screen.panelTop());
        } catch (RuntimeException | LinkageError e) {
            warnOnce(e);
        }
    }

    /**
     * Copies the InventoryScreen tabs, except this mod's own, onto BackpackSettingsScreen.
     */
    private static void mirrorInventoryTabsToSettings() {
        TabsMenu.ScreenInfo inventory = TabsMenu.getScreenInfo(InventoryScreen.class);
        // If the inventory screen has no screen info or no tab map, nothing is copied and the
        // settings row shows only this mod's tabs.
        if (inventory == null || inventory.tabs == null) return;
        for (Map.Entry<Integer, List<TabBase>> bucket : inventory.tabs.entrySet()) {
            // The map key is the tab priority, and each copied tab is re-added under the same key,
            // so the mirrored row keeps the inventory's order.
            int priority = bucket.getKey();
            // Iterate over a copy of the bucket.
            for (TabBase tab : new ArrayList<>(bucket.getValue())) {
                // Our own tabs are attached separately.
                if (tab instanceof BackToInventoryTab
                        || tab instanceof BackpackTab
                        || tab instanceof SettingsTab) {
                    continue;
                }
                // The settings screen's own size suppliers are used, not the inventory's, so the
                // copies are laid out against the settings screen.
                TabsMenu.addTabToScreen(tab, BackpackSettingsScreen.class,
                        BackpackSettingsScreen::tabHostWidth, BackpackSettingsScreen::tabHostHeight, priority);
            }
        }
    }

    /**
     * Adds every backpack tab and then the settings tab to the given screen, using the width and
     * height already stored in its screen info.
     */
    private static void attachTo(Class<?> screenClass) {
        TabsMenu.ScreenInfo info = TabsMenu.getScreenInfo(screenClass);
        if (info == null) {
            // Not a LegendaryTabs screen.
            return;
        }
        for (BackpackTab tab : LegendaryTabsCompat.backpackTabs()) {
            // Each backpack tab is added at its own priority, which sets its place among the row's
            // other tabs.
            TabsMenu.addTabToScreen(tab, screenClass, info.width, info.height, tab.priority());
        }
        SettingsTab settings = LegendaryTabsCompat.settingsTab();
        // A null settings tab means only the backpack tabs are added.
        if (settings != null) {
            TabsMenu.addTabToScreen(settings, screenClass, info.width, info.height, SettingsTab.priority());
        }
    }

    /**
     * The flag is static and is never reset, so the first failure from either handler is the only
     * one that is logged.
     */
    private static void warnOnce(Throwable e) {
        if (warned) return;
        warned = true;
        LOG.warn("Could not attach backpack tabs to a LegendaryTabs screen (internals changed?) - {}: {}",
                e.getClass().getSimpleName(), e.getMessage());
    }
}
