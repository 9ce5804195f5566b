/*
 * The mod's start, constructed by NeoForge on the client. Client setup loads the preferences and
 * picks the tab host: Legendary Tabs or Mod Tabs is installed, or, with neither loaded, the
 * missing-host notice is marked for the first tick that has a player. The GUI theme loader is
 * registered as a client reload listener, and the settings screen is offered as the mod's config
 * screen, so it stays reachable while the settings tab is hidden. Each client tick first starts a
 * new catalog epoch, before the row refreshers compare strips at the tick's end. Login selects the
 * preference scope of the server or world; logout saves and leaves it.
 */
package dev.selradex.sophisticatedtab.client;

import dev.selradex.sophisticatedtab.client.catalog.BackpackCatalogService;
import dev.selradex.sophisticatedtab.client.compat.legendarytabs.LegendaryTabsHost;
import dev.selradex.sophisticatedtab.client.compat.modtabs.ModTabsHost;
import dev.selradex.sophisticatedtab.client.gui.BackpackSettingsScreen;
import dev.selradex.sophisticatedtab.client.gui.theme.GuiThemeLoader;
import dev.selradex.sophisticatedtab.client.host.HostManager;
import dev.selradex.sophisticatedtab.client.host.HostSelector;
import dev.selradex.sophisticatedtab.client.prefs.BackpackTabPreferences;
import dev.selradex.sophisticatedtab.client.prefs.ScopeKey;

import net.minecraft.client.Minecraft;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Sophisticated Tab's client entry point.
 */
@Mod(value = SophisticatedTabClient.MOD_ID, dist = Dist.CLIENT)
public final class SophisticatedTabClient {
    public static final String MOD_ID = "sophisticatedtab";
    private static final Logger LOG = LoggerFactory.getLogger("sophisticatedtab");
    private static final String PREFERENCES_FILE = "sophisticatedtab-client.json";

    public SophisticatedTabClient(IEventBus modBus, ModContainer container) {
        modBus.addListener(FMLClientSetupEvent.class, SophisticatedTabClient::onClientSetup);
        modBus.addListener(RegisterClientReloadListenersEvent.class,
                event -> event.registerReloadListener(new GuiThemeLoader()));
        container.registerExtensionPoint(IConfigScreenFactory.class,
                () -> (mod, parent) -> new BackpackSettingsScreen(parent));
        NeoForge.EVENT_BUS.register(SophisticatedTabClient.class);
    }

    private static void onClientSetup(FMLClientSetupEvent event) {
        BackpackTabPreferences.load(FMLPaths.CONFIGDIR.get().resolve(PREFERENCES_FILE));
        ModList mods = ModList.get();
        HostSelector.Selection selection = HostSelector.select(
                mods.isLoaded("legendarytabs"), mods.isLoaded("modtabs"), System.getProperty("sophisticatedtab.host"));
        LOG.info(selection.detail());
        switch (selection.selected()) {
            case LEGENDARY_TABS -> LegendaryTabsHost.install(event);
            case MOD_TABS -> ModTabsHost.install(event);
            case NONE -> HostManager.markMissingHostNoticePending();
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Pre event) {
        BackpackCatalogService.nextEpoch();
        BackpackTabPreferences.tick();
        HostManager.notifyMissingHostIfPending();
    }

    @SubscribeEvent
    public static void onLoggingIn(ClientPlayerNetworkEvent.LoggingIn event) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.getSingleplayerServer() != null) {
            BackpackTabPreferences.setScope(ScopeKey.world(mc.getSingleplayerServer().getWorldData().getLevelName()));
        } else if (mc.getCurrentServer() != null) {
            BackpackTabPreferences.setScope(ScopeKey.server(mc.getCurrentServer().ip));
        } else {
            BackpackTabPreferences.setScope(ScopeKey.UNKNOWN);
        }
    }

    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        BackpackTabPreferences.flush();
        BackpackTabPreferences.setScope(ScopeKey.UNKNOWN);
    }
}
