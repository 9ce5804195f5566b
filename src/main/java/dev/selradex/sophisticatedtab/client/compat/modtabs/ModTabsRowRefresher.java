/*
 * Rebuilds the Mod Tabs row of the open screen when the backpack strip changes. All state is
 * static. Init.Post records the current strip signature as a baseline and clears any pending
 * request. Each client tick compares the live signature with that baseline. On a change or a
 * forced request, the screen is resized at its current size. This re-runs its init, which rebuilds
 * the row and lets Init.Post take a new baseline.
 */
package dev.selradex.sophisticatedtab.client.compat.modtabs;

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

import vodmordia.modtabs.api.tabs_menu.TabsMenu;

/**
 * Mod Tabs-only (registered from {@link ModTabsHost}): rebuilds the open screen's tab row by resizing it when the
 * backpack strip signature changes or a refresh was requested.
 */
public final class ModTabsRowRefresher {

    private static final Logger LOG = LoggerFactory.getLogger("sophisticatedtab/modtabs");

    /**
     * Signature of the strip the open screen was last built or checked with.
     */
    private static int lastSignature;
    /**
     * When false, the next eligible tick only records the baseline and does not rebuild.
     */
    private static boolean primed;
    /**
     * Set from outside through requestRefresh and cleared after a rebuild or after a fresh init
     * that has a baseline.
     */
    private static boolean forceRefresh;
    private static boolean warned;

    private ModTabsRowRefresher() {
    }

    /**
     * Forces a rebuild on the next tick regardless of signature changes.
     */
    public static void requestRefresh() {
        forceRefresh = true;
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onScreenInitPost(ScreenEvent.Init.Post event) {
        primed = false; // the first tick re-baselines instead of forcing a pointless rebuild
        // For screens without Mod Tabs tabs, primed stays false, so the first eligible tick takes
        // the baseline.
        if (event.getScreen() == null || !TabsMenu.hasTabsForScreen(event.getScreen())) return;
        Player player = Minecraft.getInstance().player;
        if (player == null) return;
        try {
            // If this throws, primed stays false and forceRefresh is kept, so the tick loop takes
            // over from there.
            lastSignature = BackpackCatalogService.stripSignature(player);
            primed = true;
            // A freshly initialised screen already shows the current row, so a pending refresh is no longer needed.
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
        // Returning here leaves all state as it is, so a pending forced refresh waits for a screen
        // that qualifies.
        if (screen == null || player == null) return;

        // Backpack screens and screens whose tabs are being edited are left alone.
        if (screen instanceof BackpackScreen || TabsMenu.isEditing(screen)) return;
        // Never while the cursor holds an item or an own drag gesture is in progress.
        if (screen instanceof AbstractContainerScreen<?> container
                && !container.getMenu().getCarried().isEmpty()) return;
        // Returning here too puts off the rebuild until the gesture ends; the pending flag and
        // baseline stay as they are.
        if (ModTabsInteractionHandler.gestureActive()) return;
        if (!TabsMenu.hasTabsForScreen(screen)) return;

        int signature = BackpackCatalogService.stripSignature(player);
        if (!primed) {
            lastSignature = signature;
            primed = true;
            return;
        }
        // For example, with a baseline of 5 and a live value of 7, the row is rebuilt and 7
        // becomes the baseline; on the next tick, 7 equals 7 and nothing happens.
        if (!forceRefresh && signature == lastSignature) return;
        lastSignature = signature;
        forceRefresh = false;

        // The window's current GUI-scaled size is used, so the layout stays the same and only the
        // tabs are rebuilt.
        screen.resize(mc, mc.getWindow().getGuiScaledWidth(), mc.getWindow().getGuiScaledHeight());
    }

    /**
     * One flag covers both init and tick failures, so only the first is logged.
     */
    private static void warnOnce(Throwable e) {
        if (warned) return;
        warned = true;
        LOG.warn("Could not refresh Mod Tabs row: {}", e.toString());
    }
}
