/*
 * Opens a backpack for the tab that stands for it. The tab's entry may be stale, so a fresh scan
 * of the carried backpacks is resolved against it first, strongest identity first, and Sophisticated
 * Backpacks' own open request is sent for the backpack found. When none is found the request is
 * not sent and the host is asked to rebuild its row, which then drops the stale tab. Standalone,
 * client-only screens call prepareForStandaloneScreen so that a container the player has open is
 * closed first, as Minecraft closes a container screen.
 */
package dev.selradex.sophisticatedtab.client.backpack;

import dev.selradex.sophisticatedtab.client.catalog.BackpackDiscovery;
import dev.selradex.sophisticatedtab.client.catalog.BackpackEntry;
import dev.selradex.sophisticatedtab.client.catalog.BackpackTarget;
import dev.selradex.sophisticatedtab.client.host.HostManager;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.PacketDistributor;
import net.p3pp3rf1y.sophisticatedbackpacks.network.BackpackOpenPayload;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Turns a click on a backpack tab into Sophisticated Backpacks' open request.
 */
public final class BackpackOpenCoordinator {
    private static final Logger LOG = LoggerFactory.getLogger("sophisticatedtab/open");
    private static boolean warned;

    private BackpackOpenCoordinator() {
    }

    public static void openBackpack(BackpackEntry entry) {
        Player player = Minecraft.getInstance().player;
        if (entry == null || player == null) {
            return;
        }
        try {
            Optional<BackpackEntry> resolved =
                    BackpackTargetResolver.resolveForOpen(entry, BackpackDiscovery.scan(player).entries());
            if (resolved.isEmpty()) {
                // The backpack is gone or cannot be told apart; the rebuilt row no longer offers it.
                HostManager.requestRefresh();
                return;
            }
            BackpackTarget target = resolved.get().target();
            PacketDistributor.sendToServer(
                    new BackpackOpenPayload(target.slot(), target.identifier(), target.handlerName()));
        } catch (RuntimeException | LinkageError e) {
            warnOnce(e);
        }
    }

    /**
     * Closes the player's open container, unless it is the inventory, before a client-only screen
     * is shown in its place.
     */
    public static void prepareForStandaloneScreen() {
        Player player = Minecraft.getInstance().player;
        if (player != null && player.containerMenu != player.inventoryMenu) {
            player.closeContainer();
        }
    }

    private static void warnOnce(Throwable e) {
        if (warned) return;
        warned = true;
        LOG.warn("Could not open a backpack (Sophisticated Backpacks internals changed?) - {}: {}",
                e.getClass().getSimpleName(), e.getMessage());
    }
}
