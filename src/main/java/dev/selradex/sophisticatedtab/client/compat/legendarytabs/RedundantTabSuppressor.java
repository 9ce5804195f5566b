package dev.selradex.sophisticatedtab.client.compat.legendarytabs;

import java.util.List;

import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfiomn.legendarytabs.api.tabs_menu.DataDrivenTabBase;
import sfiomn.legendarytabs.api.tabs_menu.TabBase;
import sfiomn.legendarytabs.api.tabs_menu.TabsMenu;

/**
 * Removes LegendaryTabs tabs made redundant by this mod's own tabs after a screen is initialised:
 * <ul>
 *   <li>data-driven tabs with the {@code sophisticated_backpacks} id, on any row that also hosts
 *       one of our {@link BackpackTab}s;</li>
 *   <li>the generic inventory tab, on the backpack screen.</li>
 * </ul>
 *
 * <p>The inventory tab's class is matched by name rather than by reference. Failures are logged
 * once and otherwise ignored.
 */
public final class RedundantTabSuppressor {
    private static final Logger LOG = LoggerFactory.getLogger("sophisticatedtab");
    private static final String NATIVE_BACKPACK_TAB_ID = "sophisticated_backpacks";
    private static final String INVENTORY_TAB_CLASS = "sfiomn.legendarytabs.client.tabs_menu.InventoryTab";
    private static boolean warned = false;

    private RedundantTabSuppressor() {
    }

    /**
     * Runs at highest priority so the row is pruned before lower-priority Init.Post listeners,
     * such as TabRowRefresher recording its signature, observe it.
     */
    @SubscribeEvent(priority = EventPriority.HIGHEST)
    public static void onScreenInitPost(ScreenEvent.Init.Post event) {
        try {
            // Both checks below use this resolved identity, not the runtime screen class, so a
            // subclass mapped to BackpackScreen still drops the inventory tab.
            Class<?> identity = TabsMenu.resolveScreenIdentity(event.getScreen());
            TabsMenu.ScreenInfo info = TabsMenu.getScreenInfo(identity);
            // No tab row on this screen: nothing can be redundant.
            if (info == null || info.tabs == null) {
                return;
            }
            boolean supersededHere = hostsOurBackpackTabs(info);
            boolean dropInventoryTab = identity == BackpackScreen.class;
            // Neither removal applies on this screen, so the row is left untouched.
            if (!supersededHere && !dropInventoryTab) {
                return;
            }
            for (List<TabBase> tabs : info.tabs.values()) {
                // Removes from the live lists in TabsMenu, so the change persists on the screen's
                // shared row, not just this init.
                tabs.removeIf(tab -> isRedundant(tab, supersededHere, dropInventoryTab));
            }
        } catch (RuntimeException | LinkageError e) {
            // LinkageError is caught too, so a missing or changed LegendaryTabs class only
            // disables pruning instead of breaking screen init.
            warnOnce(e);
        }
    }

    /** True when one of our backpack tabs is on this row. */
    private static boolean hostsOurBackpackTabs(TabsMenu.ScreenInfo info) {
        for (List<TabBase> bucket : info.tabs.values()) {
            for (TabBase tab : bucket) {
                if (tab instanceof BackpackTab) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether {@code tab} is redundant on this row: a data-driven {@code sophisticated_backpacks}
     * tab where our backpack tabs are present, or the inventory tab where it is to be dropped.
     */
    private static boolean isRedundant(TabBase tab, boolean supersededHere, boolean dropInventoryTab) {
        if (supersededHere
                && tab instanceof DataDrivenTabBase
                && NATIVE_BACKPACK_TAB_ID.equals(tab.getId())) {
            return true;
        }
        // Compared by class name, so this holds even where the inventory tab class cannot be
        // referenced directly; a rename silently stops the match.
        return dropInventoryTab && INVENTORY_TAB_CLASS.equals(tab.getClass().getName());
    }

    private static void warnOnce(Throwable e) {
        // Not synchronised; it only limits log noise, and an extra warning is harmless.
        if (warned) return;
        warned = true;
        LOG.warn("Could not curate the LegendaryTabs row on the backpack screen (internals changed?) - {}: {}",
                e.getClass().getSimpleName(), e.getMessage());
    }
}
