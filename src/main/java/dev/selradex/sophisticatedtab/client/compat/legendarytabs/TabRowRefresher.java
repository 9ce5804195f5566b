/*
 * Keeps the current screen's layout in step with the player's backpacks. It resizes the screen
 * when BackpackCatalogService.stripSignature changes or after requestRefresh was called. Screen
 * init records a baseline signature, and each client tick compares the current signature against
 * it. Ticks are skipped on backpack screens, while an item is carried, during an interaction
 * gesture and on screens TabsMenu has no info for. All state is static and shared by the handlers
 * and requestRefresh, and failures are caught and logged once.
 */
package dev.selradex.sophisticatedtab.client.compat.legendarytabs;

import dev.selradex.sophisticatedtab.client.catalog.BackpackCatalogService;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import sfiomn.legendarytabs.api.tabs_menu.TabsMenu;

public final class TabRowRefresher {
    private static final Logger LOG = LoggerFactory.getLogger("sophisticatedtab");

    private static int lastSignature;
    /**
     * While false, the next qualifying tick only records a baseline and does not resize.
     */
    private static boolean primed;
    private static boolean forceRefresh;
    /**
     * Set on the first warning so later failures stay silent.
     */
    private static boolean warned = false;

    private TabRowRefresher() {
    }

    public static void requestRefresh() {
        forceRefresh = true;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onScreenInitPost(ScreenEvent.Init.Post event) {
        // Cleared first so a skipped or failed init makes tick record a fresh baseline instead of
        // comparing against a stale one.
        primed = false;
        if (TabsMenu.getScreenInfo(TabsMenu.resolveScreenIdentity(event.getScreen())) == null) {
            return;
        }
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        try {
            lastSignature = BackpackCatalogService.stripSignature(player);
            primed = true;
            // A new baseline also consumes any pending refresh request.
            forceRefresh = false;
        } catch (RuntimeException | LinkageError e) {
            warnOnce(e);
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        try {
            tick();
        } catch (RuntimeException | LinkageError e) {
            warnOnce(e);
        }
    }

    private static void tick() {
        Minecraft mc = Minecraft.getInstance();
        Screen screen = mc.screen;
        Player player = mc.player;
        if (screen == null || player == null) return;
        if (screen instanceof BackpackScreen) return;
        // Skipped while an item is held on the cursor. The signature still differs on a later
        // tick, so the resize is only delayed.
        if (screen instanceof AbstractContainerScreen<?> container
                && !container.getMenu().getCarried().isEmpty()) return;
        if (LegendaryTabsInteractionHandler.gestureActive()) return;

        Class<?> screenClass = TabsMenu.resolveScreenIdentity(screen);
        if (TabsMenu.getScreenInfo(screenClass) == null) return;

        int signature = BackpackCatalogService.stripSignature(player);
        if (!primed) {
            lastSignature = signature;
            primed = true;
            return;
        }
        if (!forceRefresh && signature == lastSignature) return;

        // Baseline and flag are updated before resizing, so a resize that throws is not retried
        // every tick.
        lastSignature = signature;
        forceRefresh = false;
        // Resizing to the current window size keeps the same size but lays the screen out again.
        screen.resize(mc, mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
    }

    private static void warnOnce(Throwable e) {
        if (warned) return;
        warned = true;
        LOG.warn("Could not refresh the LegendaryTabs row (internals changed?) - {}: {}",
                e.getClass().getSimpleName(), e.getMessage());
    }
}
