/*
 * Stand-in for Mod Tabs' TabsMenu (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Keeps the registered screens and tab providers, builds the open screen's row on init, and handles clicks and icons. Not the real class.
 */
package vodmordia.modtabs.api.tabs_menu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.IntSupplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen;
import vodmordia.modtabs.config.Config;

/** The tab rows of Mod Tabs. */
public final class TabsMenu {
    public static final int TAB_WIDTH = 26;
    public static final int TAB_HEIGHT = 28;

    private static final Map<Class<? extends Screen>, Registration> REGISTERED = new HashMap<>();
    private static final Map<Class<? extends Screen>, Registration> PENDING = new LinkedHashMap<>();
    private static final List<DynamicTabProvider> PROVIDERS = new ArrayList<>();
    private static final TabBase INVENTORY_TAB = new InventoryTab();
    private static final TabBase BACKPACK_TAB = new BackpackTab();
    private static Screen rowScreen;
    private static List<TabButton> row = List.of();
    private static boolean editing;
    private static boolean bootstrapped;

    private TabsMenu() {
    }

    /** A laid-out tab. */
    public record TabButton(TabBase tab, int x, int y, int width, int height) {
        public boolean contains(double mx, double my) {
            return mx >= x && mx < x + width && my >= y && my < y + height;
        }
    }

    private record Registration(IntSupplier width, IntSupplier height, TabDisplayMode mode) {
    }

    public static void registerScreenWithAllTabs(Class<? extends Screen> c, IntSupplier width, IntSupplier height) {
        if (!REGISTERED.containsKey(c)) {
            PENDING.putIfAbsent(c, new Registration(width, height, TabDisplayMode.NORMAL));
        }
    }

    public static void forceRegisterScreenWithAllTabs(Class<? extends Screen> c, IntSupplier width, IntSupplier height,
            TabDisplayMode mode) {
        PENDING.put(c, new Registration(width, height, mode));
    }

    public static void finalizePendingRegistrations() {
        REGISTERED.putAll(PENDING);
        PENDING.clear();
    }

    public static void registerDynamicProvider(DynamicTabProvider p) {
        PROVIDERS.add(p);
    }

    public static boolean hasTabsForScreen(Screen s) {
        return REGISTERED.containsKey(s.getClass());
    }

    public static boolean isEditing(Screen s) {
        return editing;
    }

    /** Stand-in only: switches the edit mode on or off. */
    public static void setEditing(boolean value) {
        editing = value;
    }

    public static List<TabButton> getTabButtons(Screen screen) {
        return screen == rowScreen ? row : List.of();
    }

    @SubscribeEvent
    public static void onScreenInitPost(ScreenEvent.Init.Post event) {
        Screen screen = event.getScreen();
        Registration registration = REGISTERED.get(screen.getClass());
        List<TabButton> buttons = new ArrayList<>();
        if (registration != null) {
            Player player = Minecraft.getInstance().player;
            List<TabBase> tabs = new ArrayList<>();
            tabs.add(INVENTORY_TAB);
            if (Config.Baked.sophisticatedBackpacksTabEnabled) {
                tabs.add(BACKPACK_TAB);
            }
            for (DynamicTabProvider provider : List.copyOf(PROVIDERS)) {
                provider.contribute(player, screen, tabs);
            }
            int left = (screen.width - registration.width().getAsInt()) / 2;
            int top = (screen.height - registration.height().getAsInt()) / 2;
            for (TabBase tab : tabs) {
                if (tab.isEnabled(player)) {
                    int x = left + buttons.size() * TAB_WIDTH;
                    buttons.add(new TabButton(tab, x, top - TAB_HEIGHT, TAB_WIDTH, TAB_HEIGHT));
                }
            }
        }
        rowScreen = screen;
        row = List.copyOf(buttons);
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
            button.tab().render(event.getGuiGraphics(), button.x(), button.y(), true);
        }
    }

    /** Stand-in only: registers the listeners and the inventory and backpack screens. */
    public static void bootstrap() {
        if (bootstrapped) {
            return;
        }
        bootstrapped = true;
        NeoForge.EVENT_BUS.register(TabsMenu.class);
        registerScreenWithAllTabs(InventoryScreen.class, () -> 176, () -> 166);
        registerScreenWithAllTabs(BackpackScreen.class, () -> 176, () -> 166);
        finalizePendingRegistrations();
    }

    private static final class InventoryTab extends TabBase {
        @Override
        public void openTargetScreen(Player player) {
            Minecraft.getInstance().setScreen(new InventoryScreen(player));
        }

        @Override
        public boolean isEnabled(Player player) {
            return true;
        }

        @Override
        public void initTabOnScreens() {
        }

        @Override
        public void render(GuiGraphics g, int x, int y, boolean renderItem) {
            TabRenderer.builder().withBackground().withItemIcon(new ItemStack(Items.CHEST), 5, 6)
                    .render(g, x, y, renderItem, false);
        }

        @Override
        protected void renderInverted(GuiGraphics g, int x, int y, boolean renderItem) {
            TabRenderer.builder().withBackground().withItemIcon(new ItemStack(Items.CHEST), 5, 6)
                    .render(g, x, y, renderItem, true);
        }

        @Override
        public boolean isCurrentlyUsed(Screen currentScreen) {
            return currentScreen instanceof InventoryScreen;
        }

        @Override
        public Component getTooltip() {
            return Component.literal("Inventory");
        }
    }

    private static final class BackpackTab extends TabBase {
        @Override
        public void openTargetScreen(Player player) {
        }

        @Override
        public boolean isEnabled(Player player) {
            return true;
        }

        @Override
        public void initTabOnScreens() {
        }

        @Override
        public void render(GuiGraphics g, int x, int y, boolean renderItem) {
        }

        @Override
        protected void renderInverted(GuiGraphics g, int x, int y, boolean renderItem) {
        }

        @Override
        public boolean isCurrentlyUsed(Screen currentScreen) {
            return false;
        }

        @Override
        public Component getTooltip() {
            return Component.literal("Sophisticated Backpacks");
        }
    }
}
