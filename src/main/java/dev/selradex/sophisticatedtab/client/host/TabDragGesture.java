/*
 * The drag that reorders backpack tabs, the same on either host. A left press on the tab of an
 * identified backpack is taken and remembered; once the mouse has moved past a few pixels the
 * press is a drag, and the gesture stays active until the release. Releasing a drag turns the drop
 * point into a boundary among the row's backpack tabs, then among the identified visible backpacks,
 * reorders the current scope's profile and asks the host for a fresh row. Releasing without a drag
 * opens the backpack, as a click would have. Either way the release is consumed.
 */
package dev.selradex.sophisticatedtab.client.host;

import dev.selradex.sophisticatedtab.client.backpack.BackpackOpenCoordinator;
import dev.selradex.sophisticatedtab.client.catalog.BackpackCatalogService;
import dev.selradex.sophisticatedtab.client.catalog.BackpackEntry;
import dev.selradex.sophisticatedtab.client.catalog.CatalogOrdering;
import dev.selradex.sophisticatedtab.client.prefs.BackpackTabPreferences;
import dev.selradex.sophisticatedtab.client.util.OrderMath;

import java.util.List;
import java.util.UUID;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.client.event.ScreenEvent;

/**
 * Press, drag and release state of one host's backpack tab row.
 */
public final class TabDragGesture {
    /** How far, in GUI pixels, the mouse must travel from the press to start a drag. */
    static final double DRAG_THRESHOLD = 4.0;

    /** A backpack tab as the host laid it out, in row order. */
    public record Slot(BackpackEntry entry, int x, int y, int width, int height) {
        boolean contains(double mouseX, double mouseY) {
            return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
        }
    }

    /** Reads the backpack tabs of a screen's row from the host. */
    private final Function<Screen, List<Slot>> row;
    private BackpackEntry pressed;
    private double pressX;
    private double pressY;
    private boolean dragging;

    public TabDragGesture(Function<Screen, List<Slot>> row) {
        this.row = row;
    }

    /** True from the start of a drag until its release. */
    public boolean active() {
        return dragging;
    }

    /** Takes a left press on an identified backpack's tab away from the host. */
    public void onPressed(ScreenEvent.MouseButtonPressed.Pre event) {
        if (press(row.apply(event.getScreen()), event.getMouseX(), event.getMouseY(), event.getButton())) {
            event.setCanceled(true);
        }
    }

    public void onDragged(ScreenEvent.MouseDragged.Pre event) {
        move(event.getMouseX(), event.getMouseY());
    }

    /** Ends the gesture; a release that belonged to it does not reach the host. */
    public void onReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        if (release(row.apply(event.getScreen()), event.getMouseX(), event.getButton())) {
            event.setCanceled(true);
        }
    }

    private boolean press(List<Slot> tabs, double mouseX, double mouseY, int button) {
        if (button != 0) {
            return false;
        }
        for (Slot slot : tabs) {
            if (slot.contains(mouseX, mouseY)) {
                // Unidentified and ambiguous backpacks have no place in the saved order to move to.
                if (!slot.entry().isIdentified()) {
                    return false;
                }
                pressed = slot.entry();
                pressX = mouseX;
                pressY = mouseY;
                dragging = false;
                return true;
            }
        }
        return false;
    }

    private void move(double mouseX, double mouseY) {
        if (pressed != null && Math.hypot(mouseX - pressX, mouseY - pressY) > DRAG_THRESHOLD) {
            dragging = true;
        }
    }

    private boolean release(List<Slot> tabs, double mouseX, int button) {
        if (button != 0 || pressed == null) {
            return false;
        }
        BackpackEntry entry = pressed;
        boolean dropped = dragging;
        pressed = null;
        dragging = false;
        if (!dropped) {
            BackpackOpenCoordinator.openBackpack(entry);
            return true;
        }
        Player player = Minecraft.getInstance().player;
        UUID moving = entry.uuid().orElse(null);
        if (player == null || moving == null) {
            return true;
        }
        List<OrderMath.SlotBounds> bounds = tabs.stream()
                .map(slot -> new OrderMath.SlotBounds(slot.x(), slot.width()))
                .toList();
        // The row's backpack tabs are the visible backpacks from the first on, so a boundary
        // among the tabs is one in the visible list.
        int boundary = CatalogOrdering.toIdentifiedBoundary(
                BackpackCatalogService.visible(player), OrderMath.boundaryFor(mouseX, bounds));
        BackpackTabPreferences.reorderVisible(moving, boundary, BackpackCatalogService.identifiedVisible(player));
        HostManager.requestRefresh();
        return true;
    }
}
