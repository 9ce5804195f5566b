/*
 * Holds pure reordering arithmetic for drag-and-drop and stepwise moves. A mouse x becomes a gap
 * boundary, the boundary becomes a remove-then-insert index, and each move returns a fresh copy,
 * leaving the input list unchanged. Boundaries range over 0..size: the gap before each item, plus
 * the gap after the last.
 */
package dev.selradex.sophisticatedtab.client.util;

import java.util.ArrayList;
import java.util.List;

public final class OrderMath {
    private OrderMath() {
    }

    public record SlotBounds(int x, int width) {
    }

    public static int boundaryFor(double mouseX, List<SlotBounds> slots) {
        if (slots == null || slots.isEmpty()) {
            return 0;
        }

        // Returns the first slot whose midpoint lies right of the mouse, which expects slots in
        // left-to-right order. For example, slots at x=0,w=20 and x=20,w=20 have midpoints 10 and
        // 30, so mouseX 15 gives boundary 1.
        for (int i = 0; i < slots.size(); i++) {
            SlotBounds s = slots.get(i);
            double midpoint = s.x() + s.width() / 2.0;
            if (mouseX < midpoint) {
                return i;
            }
        }

        return slots.size();
    }

    /**
     * Translate a drop boundary in [0..size] into a remove-then-insert index.
     * After removing sourceIndex, indices shift; insertion at boundary > sourceIndex
     * lands one earlier than the boundary value.
     */
    public static int insertionIndex(int boundary, int sourceIndex) {
        return boundary > sourceIndex ? boundary - 1 : boundary;
    }

    public static boolean isNoOpBoundary(int boundary, int sourceIndex) {
        // The gaps directly before and after the source item both leave it where it is.
        return boundary == sourceIndex || boundary == sourceIndex + 1;
    }

    public static <T> List<T> moveToBoundary(List<T> list, int sourceIndex, int boundary) {
        List<T> copy = new ArrayList<>(list);
        if (sourceIndex < 0 || sourceIndex >= copy.size()) {
            return copy;
        }
        int clampedBoundary = clamp(boundary, 0, copy.size());
        if (isNoOpBoundary(clampedBoundary, sourceIndex)) {
            return copy;
        }
        T moving = copy.remove(sourceIndex);
        // For example, in [a,b,c,d,e], moving index 1 to boundary 4 removes b and then inserts it
        // at 3, giving [a,c,d,b,e].
        copy.add(insertionIndex(clampedBoundary, sourceIndex), moving);
        return copy;
    }

    public static <T> List<T> shift(List<T> list, int sourceIndex, int delta) {
        List<T> copy = new ArrayList<>(list);
        if (sourceIndex < 0 || sourceIndex >= copy.size() || delta == 0) {
            return copy;
        }
        // The target is clamped to a real index, so shifting past either end stops at the first or
        // last position.
        int target = clamp(sourceIndex + delta, 0, copy.size() - 1);
        if (target == sourceIndex) {
            return copy;
        }
        T moving = copy.remove(sourceIndex);
        copy.add(target, moving);
        return copy;
    }

    public static int visibleBoundaryForPage(List<Integer> pageIndices, int pageDropSlot) {
        if (pageIndices == null || pageIndices.isEmpty()) {
            return 0;
        }

        int clampedSlot = clamp(pageDropSlot, 0, pageIndices.size());
        // A slot past the page's last item maps to the gap after that item's full-list index. For
        // example, page indices [4,5,6] with slot 3 give boundary 7.
        if (clampedSlot >= pageIndices.size()) {
            return pageIndices.get(pageIndices.size() - 1) + 1;
        }

        return pageIndices.get(clampedSlot);
    }

    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
