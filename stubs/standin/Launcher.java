/*
 * Stand-in launcher (stubs/): does the part of NeoForge's loader and of the game window that
 * Sophisticated Tab needs, and no more. It loads the mod's @Mod class with a mod bus, posts client
 * setup and runs the queued work, runs the resource reload over the mod's resources and any
 * resource-pack folders given, logs a player carrying three backpacks (one in a curios slot) into a
 * world, opens the inventory and ticks. Then it reads typed input as the game window would and,
 * after each line, prints the screen: its class, the tab row and the text it drew. Not part of the
 * mod's jar.
 */
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.PreparableReloadListener;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.common.NeoForge;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;
import net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.linkedstorage.LinkedStorageEndpointData;

/**
 * Starts the mod in the stand-in host; usage: {@code [legendarytabs] [modtabs] [--pack DIR]...}.
 */
public final class Launcher {
    static final String MOD_CLASS = "dev.selradex.sophisticatedtab.client.SophisticatedTabClient";
    private static final Map<String, Item> KINDS = Map.of(
            "backpack", ModItems.BACKPACK, "iron", ModItems.IRON_BACKPACK, "gold", ModItems.GOLD_BACKPACK,
            "diamond", ModItems.DIAMOND_BACKPACK, "netherite", ModItems.NETHERITE_BACKPACK);

    private final Minecraft mc = Minecraft.getInstance();
    private final Player player = new Player(UUID.nameUUIDFromBytes("standin-player".getBytes(StandardCharsets.UTF_8)));
    /** The player's one curios back slot. */
    private final List<ItemStack> curios = new ArrayList<>(List.of(ItemStack.EMPTY));
    private final Set<String> mods = new LinkedHashSet<>(
            List.of("minecraft", "neoforge", "sophisticatedtab", "sophisticatedbackpacks", "sophisticatedcore", "curios"));
    private ModContainer container;
    private List<PreparableReloadListener> reloadListeners = List.of();
    private int backpacksMade;
    private int chatShown;
    private int pressedButton = -1;
    private double mouseX;
    private double mouseY;

    private Launcher() {
    }

    public static void main(String[] args) throws Exception {
        Launcher launcher = boot(args);
        System.out.print(launcher.describe());
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("quit"); line = in.readLine()) {
            if (!line.isBlank()) {
                System.out.print(launcher.execute(line));
            }
        }
        // Closing the game logs the player out, which saves the preferences.
        launcher.logout();
    }

    /** Loads the mod as the game would and leaves the player in a world with the inventory open. */
    public static Launcher boot(String... args) throws ReflectiveOperationException, URISyntaxException {
        Launcher launcher = new Launcher();
        Class<?> modClass = Class.forName(MOD_CLASS);
        List<PackResources> packs = new ArrayList<>(List.of(new PathPackResources("mod_resources",
                Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI()))));
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--pack")) {
                Path folder = Path.of(args[++i]);
                packs.add(new PathPackResources("file/" + folder.getFileName(), folder));
            } else {
                launcher.mods.add(args[i]);
            }
        }
        ModList.setLoadedMods(launcher.mods);
        PlayerInventoryProvider.get().addPlayerInventoryHandler("curios", "back", p -> launcher.curios);
        if (launcher.mods.contains("legendarytabs")) {
            sfiomn.legendarytabs.api.tabs_menu.TabsMenu.bootstrap();
        }
        if (launcher.mods.contains("modtabs")) {
            vodmordia.modtabs.api.tabs_menu.TabsMenu.bootstrap();
        }
        launcher.loadMod(modClass);
        launcher.mc.setResourceManager(new MultiPackResourceManager(packs));
        // Each listener is run at once on this thread and is given only the resource manager. The
        // game's reload instead hands every listener a preparation barrier, profilers and
        // executors, and splits the work between a background executor and the main one.
        launcher.reloadListeners.forEach(listener -> listener.reload(launcher.mc.getResourceManager()));
        launcher.give("0", "backpack", false);
        launcher.give("1", "iron", false);
        launcher.give("curios", "gold", false);
        launcher.login(new IntegratedServer("New World"), null);
        launcher.mc.setScreen(new InventoryScreen(launcher.player));
        launcher.mc.tick();
        return launcher;
    }

    private void loadMod(Class<?> modClass) throws ReflectiveOperationException {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) {
            throw new IllegalStateException(modClass + " has no @Mod annotation");
        }
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        container = new ModContainer(mod.value());
        // Only a public constructor taking exactly an IEventBus and then a ModContainer is looked
        // up, so a mod class with any other constructor fails here with NoSuchMethodException.
        // NeoForge's loader also accepts other parameter orders and other injectable parameters
        // such as Dist.
        modClass.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        modBus.post(new FMLClientSetupEvent()).runQueuedWork();
        reloadListeners = modBus.post(new RegisterClientReloadListenersEvent()).listeners();
    }

    public Player player() {
        return player;
    }

    /** Runs one line of input and returns what the screen shows afterwards. */
    public String execute(String line) {
        String[] w = line.trim().split("\\s+");
        switch (w[0]) {
            case "tick" -> {
                for (int i = w.length > 1 ? Integer.parseInt(w[1]) : 1; i > 0; i--) {
                    mc.tick();
                }
            }
            case "press" -> press(d(w[1]), d(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 0);
            case "move" -> move(d(w[1]), d(w[2]));
            case "release" -> release(d(w[1]), d(w[2]));
            case "click" -> {
                press(d(w[1]), d(w[2]), 0);
                release(d(w[1]), d(w[2]));
            }
            // The horizontal scroll amount is always zero here, whereas the game window passes on
            // both axes reported by the mouse.
            case "scroll" -> mc.mouseScrolled(d(w[1]), d(w[2]), 0, d(w[3]));
            case "key" -> mc.keyPressed(w[1].equals("esc") ? 256 : Integer.parseInt(w[1]));
            case "inventory" -> mc.setScreen(new InventoryScreen(player));
            case "config" -> mc.setScreen(container.getCustomExtension(IConfigScreenFactory.class)
                    .orElseThrow().createScreen(container, mc.screen));
            case "give" -> give(w[1], w[2], w.length > 3 && w[3].equals("linked"));
            case "drop" -> slot(w[1], ItemStack.EMPTY);
            case "login" -> login(w[1].equals("world") ? new IntegratedServer(rest(w)) : null,
                    w[1].equals("server") ? new ServerData("Server", rest(w)) : null);
            case "logout" -> logout();
            case "show" -> { }
            default -> {
                return "? tick [n] | press|move|release|click X Y | scroll X Y N | key esc|CODE | inventory | config"
                        + " | give SLOT|curios backpack|iron|gold|diamond|netherite [linked] | drop SLOT|curios"
                        + " | login world NAME | login server ADDRESS | logout | show | quit\n";
            }
        }
        return describe();
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }

    private static String rest(String[] words) {
        return String.join(" ", List.of(words).subList(2, words.length));
    }

    private void press(double x, double y, int button) {
        mouseX = x;
        mouseY = y;
        pressedButton = button;
        mc.mousePressed(x, y, button);
    }

    /** Moving with a button held drags, as the game window reports it. */
    private void move(double x, double y) {
        if (pressedButton >= 0) {
            mc.mouseDragged(x, y, pressedButton, x - mouseX, y - mouseY);
        }
        mouseX = x;
        mouseY = y;
    }

    private void release(double x, double y) {
        move(x, y);
        // A release with no press before it reports the left button, while the game window always
        // reports the button that was actually let go.
        int button = Math.max(pressedButton, 0);
        pressedButton = -1;
        mc.mouseReleased(x, y, button);
    }

    /** A new backpack with its own contents UUID, the same for the same order of gifts each run. */
    private void give(String where, String kind, boolean linked) {
        ItemStack stack = new ItemStack(KINDS.get(kind));
        String seed = "standin-backpack-" + backpacksMade++;
        stack.set(ModCoreDataComponents.STORAGE_UUID.get(), UUID.nameUUIDFromBytes(seed.getBytes(StandardCharsets.UTF_8)));
        if (linked) {
            stack.set(ModCoreDataComponents.LINKED_STORAGE_ENDPOINT.get(), new LinkedStorageEndpointData(
                    UUID.nameUUIDFromBytes((seed + "-endpoint").getBytes(StandardCharsets.UTF_8))));
        }
        slot(where, stack);
    }

    private void slot(String where, ItemStack stack) {
        if (where.equals("curios")) {
            curios.set(0, stack);
        } else {
            player.getInventory().setItem(Integer.parseInt(where), stack);
        }
    }

    private void login(IntegratedServer world, ServerData server) {
        logout();
        if (world != null) {
            mc.joinSingleplayer(world);
        } else {
            mc.joinServer(server);
        }
        mc.player = player;
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player));
        mc.setScreen(new InventoryScreen(player));
    }

    private void logout() {
        if (mc.player == null) {
            return;
        }
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player));
        mc.setScreen(null);
        player.containerMenu = player.inventoryMenu;
        mc.player = null;
        mc.leaveWorld();
    }

    /** The screen's class, each loaded host's tab row, new chat lines and the text drawn. */
    public String describe() {
        StringBuilder out = new StringBuilder();
        Screen screen = mc.screen;
        out.append("screen: ").append(screen == null ? "none" : screen.getClass().getSimpleName()).append('\n');
        if (screen != null && mods.contains("legendarytabs")) {
            out.append("row (Legendary Tabs):\n");
            for (var b : sfiomn.legendarytabs.api.tabs_menu.TabsMenu.getTabButtons(screen)) {
                row(out, b.tab().getTooltip(), b.x(), b.y(), b.width(), b.height(),
                        b.tab().isEnabled(player), b.tab().isCurrentlyUsed(screen));
            }
        }
        if (screen != null && mods.contains("modtabs")) {
            out.append("row (Mod Tabs):\n");
            for (var b : vodmordia.modtabs.api.tabs_menu.TabsMenu.getTabButtons(screen)) {
                row(out, b.tab().getTooltip(), b.x(), b.y(), b.width(), b.height(),
                        b.tab().isEnabled(player), b.tab().isCurrentlyUsed(screen));
            }
        }
        for (; chatShown < mc.chatLog.size(); chatShown++) {
            out.append("chat: ").append(mc.chatLog.get(chatShown).getString()).append('\n');
        }
        if (screen != null) {
            GuiGraphics graphics = new GuiGraphics();
            mc.render(graphics, (int) mouseX, (int) mouseY);
            out.append("text: ").append(String.join(" | ", graphics.drawnText())).append('\n');
        }
        return out.toString();
    }

    private static void row(StringBuilder out, Component tooltip, int x, int y, int w, int h,
                            boolean enabled, boolean current) {
        out.append(String.format("  %-22s x=%d y=%d %dx%d%s%s%n", tooltip.getString(), x, y, w, h,
                enabled ? "" : " disabled", current ? " current" : ""));
    }
}
