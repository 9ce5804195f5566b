/*
 * Feeds mouse events on Mod Tabs screens to the backpack-tab drag gesture, ahead of Mod Tabs' own
 * click handling. The row's backpack tabs are read from Mod Tabs' laid-out buttons; failures there
 * are logged once and leave the mouse to Mod Tabs.
 */
package dev.selradex.sophisticatedtab.client.compat.modtabs;

import dev.selradex.sophisticatedtab.client.host.TabDragGesture;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import vodmordia.modtabs.api.tabs_menu.TabsMenu;

/**
 * Mod Tabs-only (registered from {@link ModTabsHost}): drag-to-reorder for backpack tabs.
 */
public final class ModTabsInteractionHandler {
    private static final Logger LOG = LoggerFactory.getLogger("sophisticatedtab/modtabs");
    private static final TabDragGesture GESTURE = new TabDragGesture(ModTabsInteractionHandler::backpackTabs);
    private static boolean warned;

    private ModTabsInteractionHandler() {
    }

    public static boolean gestureActive() {
        return GESTURE.active();
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMousePressed(ScreenEvent.MouseButtonPressed.Pre event) {
        GESTURE.onPressed(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMouseDragged(ScreenEvent.MouseDragged.Pre event) {
        GESTURE.onDragged(event);
    }

    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onMouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        GESTURE.onReleased(event);
    }

    private static List<TabDragGesture.Slot> backpackTabs(Screen screen) {
        List<TabDragGesture.Slot> row = new ArrayList<>();
        try {
            for (TabsMenu.TabButton button : TabsMenu.getTabButtons(screen)) {
                if (button.tab() instanceof ModTabsBackpackTab tab) {
                    row.add(new TabDragGesture.Slot(tab.entry(), button.x(), button.y(), button.width(), button.height()));
                }
            }
        } catch (RuntimeException | LinkageError e) {
            if (!warned) {
                warned = true;
                LOG.warn("Could not read the Mod Tabs row: {}", e.toString());
            }
        }
        return row;
    }
}
