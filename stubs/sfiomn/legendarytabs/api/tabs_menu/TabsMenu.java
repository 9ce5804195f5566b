/*
 * Stand-in for Legendary Tabs' TabsMenu (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Keeps the tabs registered per screen class, lays out the open screen's row above its panel, and handles clicks and icons. Not the real class.
 */
package sfiomn.legendarytabs.api.tabs_menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen;
import sfiomn.legendarytabs.client.tabs_menu.InventoryTab;

/** The tab rows of Legendary Tabs. */
public final class TabsMenu {
    public static final int TAB_WIDTH = 26;
    public static final int TAB_HEIGHT = 28;

    private static final Map<Class<?>, ScreenInfo> SCREEN_INFOS = new HashMap<>();
    private static Screen rowScreen;
    private static List<TabButton> row = List.of();
    private static boolean bootstrapped;

    private TabsMenu() {
    }

    /** The tabs and panel geometry registered for one screen class. */
    public static final class ScreenInfo {
        public final Map<Integer, List<TabBase>> tabs = new TreeMap<>();
        public IntSupplier width;
        public IntSupplier height;
        public ResourceLocation texture;
        public int xOffset;
        public int yOffset;
    }

    /** A laid-out tab. */
    public record TabButton(TabBase tab, int x, int y, int width, int height) {
        public boolean contains(double mx, double my) {
            return mx >= x && mx < x + width && my >= y && my < y + height;
        }
    }

    public static Class<?> resolveScreenIdentity(Screen screen) {
        for (Class<?> c = screen.getClass(); c != null; c = c.getSuperclass()) {
            if (SCREEN_INFOS.containsKey(c)) {
                return c;
            }
        }
        return screen.getClass();
    }

    public static ScreenInfo getScreenInfo(Class<?> screenClass) {
        return SCREEN_INFOS.get(screenClass);
    }

    public static ScreenInfo ensureScreenInfo(Class<?> screenClass, IntSupplier width, IntSupplier height,
            ResourceLocation texture, int xOffset, int yOffset) {
        ScreenInfo info = SCREEN_INFOS.computeIfAbsent(screenClass, c -> new ScreenInfo());
        info.width = width;
        info.height = height;
        info.texture = texture;
        info.xOffset = xOffset;
        info.yOffset = yOffset;
        return info;
    }

    public static void addTabToScreen(TabBase tab, Class<?> screenClass, IntSupplier width, IntSupplier height,
            int priority) {
        ScreenInfo info = SCREEN_INFOS.get(screenClass);
        if (info == null) {
            info = new ScreenInfo();
            info.width = width;
            info.height = height;
            SCREEN_INFOS.put(screenClass, info);
        }
        for (List<TabBase> bucket : info.tabs.values()) {
            for (TabBase present : bucket) {
                if (present == tab) {
                    return;
                }
            }
        }
        info.tabs.computeIfAbsent(priority, p -> new ArrayList<>()).add(tab);
    }

    public static void updateButtonsPosition(Screen screen, int left, int top) {
        layout(screen, left, top);
    }

    public static List<TabButton> getTabButtons(Screen screen) {
        return screen == rowScreen ? row : List.of();
    }

    private static void layout(Screen screen, int left, int top) {
        ScreenInfo info = getScreenInfo(resolveScreenIdentity(screen));
        List<TabButton> buttons = new ArrayList<>();
        if (info != null) {
            Player player = Minecraft.getInstance().player;
            for (List<TabBase> bucket : info.tabs.values()) {
                for (TabBase tab : bucket) {
                    if (tab.isEnabled(player)) {
                        int x = left + buttons.size() * TAB_WIDTH;
                        buttons.add(new TabButton(tab, x, top - TAB_HEIGHT, TAB_WIDTH, TAB_HEIGHT));
                    }
                }
            }
        }
        rowScreen = screen;
        row = List.copyOf(buttons);
    }

    @SubscribeEvent
    public static void onScreenInitPost(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        ScreenInfo info = getScreenInfo(resolveScreenIdentity(screen));
        if (info == null) {
            rowScreen = screen;
            row = List.of();
            return;
        }
        int left = (screen.width - info.width.getAsInt()) / 2 + info.xOffset;
        int top = (screen.height - info.height.getAsInt()) / 2 + info.yOffset;
        layout(screen, left, top);
    }

    @SubscribeEvent
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (event.getButton() != 0) {
            return;
        }
        for (TabButton button : getTabButtons(event.getScreen())) {
            if (button.contains(event.getMouseX(), event.getMouseY())) {
                button.tab().openTargetScreen(Minecraft.getInstance().player);
                event.setCanceled(true);
                return;
            }
        }
    }

    @SubscribeEvent
    public static void onRenderPost(ScreenEvent.Render.Post event) {
        for (TabButton button : getTabButtons(event.getScreen())) {
            button.tab().render(event.getGuiGraphics(), button.x(), button.y());
        }
    }

    /** Stand-in only: registers the listeners and the default tabs on the inventory and backpack screens. */
    public static void bootstrap() {
        if (bootstrapped) {
            return;
        }
        bootstrapped = true;
        NeoForge.EVENT_BUS.register(TabsMenu.class);
        TabBase inventory = new InventoryTab();
        TabBase backpack = new DataDrivenTabBase("sophisticated_backpacks", Component.literal("Sophisticated Backpacks"));
        for (Class<?> screenClass : List.of(InventoryScreen.class, BackpackScreen.class)) {
            addTabToScreen(inventory, screenClass, () -> 176, () -> 166, 0);
            addTabToScreen(backpack, screenClass, () -> 176, () -> 166, 10);
        }
    }
}
