/*
 * Switches the client onto the Mod Tabs host during client setup. The host is set with the row
 * refresher's request method as its refresh callback. The registry work is queued through
 * enqueueWork rather than run directly. The suppressor, interaction handler and refresher classes
 * are then registered on the game event bus.
 */
package dev.selradex.sophisticatedtab.client.compat.modtabs;

import dev.selradex.sophisticatedtab.client.host.HostKind;
import dev.selradex.sophisticatedtab.client.host.HostManager;

import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Entry point of the Mod Tabs host: marks Mod Tabs as the active host, queues the registry work and registers the
 * event listeners.
 */
public final class ModTabsHost {

    private ModTabsHost() {
    }

    public static void install(FMLClientSetupEvent event) {
        HostManager.setActiveHost(HostKind.MOD_TABS, ModTabsRowRefresher::requestRefresh);
        event.enqueueWork(ModTabsCompat::register);
        // Passing a class registers its static @SubscribeEvent methods.
        NeoForge.EVENT_BUS.register(ModTabsSuppressor.class);
        NeoForge.EVENT_BUS.register(ModTabsInteractionHandler.class);
        NeoForge.EVENT_BUS.register(ModTabsRowRefresher.class);
    }
}
