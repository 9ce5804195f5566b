/*
 * Wires the LegendaryTabs integration into client setup. It makes LegendaryTabs the active host,
 * with TabRowRefresher's refresh request as its callback. It queues compat registration as
 * main-thread setup work and subscribes the static event handlers of four classes to the NeoForge
 * bus.
 */
package dev.selradex.sophisticatedtab.client.compat.legendarytabs;

import dev.selradex.sophisticatedtab.client.host.HostKind;
import dev.selradex.sophisticatedtab.client.host.HostManager;

import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class LegendaryTabsHost {

    private LegendaryTabsHost() { }

    public static void install(FMLClientSetupEvent event) {
        HostManager.setActiveHost(HostKind.LEGENDARY_TABS, TabRowRefresher::requestRefresh);

        event.enqueueWork(LegendaryTabsCompat::register);

        NeoForge.EVENT_BUS.register(LegendaryTabsInteractionHandler.class);
        NeoForge.EVENT_BUS.register(TabScreenAttacher.class);
        NeoForge.EVENT_BUS.register(RedundantTabSuppressor.class);
        NeoForge.EVENT_BUS.register(TabRowRefresher.class);
    }
}
