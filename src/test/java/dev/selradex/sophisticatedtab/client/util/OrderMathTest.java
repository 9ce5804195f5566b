/*
 * Covers OrderMath: the drop boundary from a mouse x (midpoints, past the end, no slots), moves to
 * a boundary (remove-then-insert, no-op boundaries, clamping, input left unchanged), shifts clamped
 * to the list ends, and the full-list boundary for a slot on a page.
 */
package dev.selradex.sophisticatedtab.client.util;

import java.util.List;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class OrderMathTest {
    private static final List<String> LIST = List.of("a", "b", "c", "d", "e");

    @Test
    void boundaryFor() {
        List<OrderMath.SlotBounds> slots = List.of(new OrderMath.SlotBounds(0, 20), new OrderMath.SlotBounds(20, 20));
        assertEquals(0, OrderMath.boundaryFor(9.9, slots));
        assertEquals(1, OrderMath.boundaryFor(10, slots));
        assertEquals(2, OrderMath.boundaryFor(35, slots));
        assertEquals(0, OrderMath.boundaryFor(35, List.of()));
    }

    @Test
    void moveToBoundary() {
        assertEquals(List.of("a", "c", "d", "b", "e"), OrderMath.moveToBoundary(LIST, 1, 4));
        assertEquals(List.of("d", "a", "b", "c", "e"), OrderMath.moveToBoundary(LIST, 3, 0));
        assertEquals(LIST, OrderMath.moveToBoundary(LIST, 1, 1));
        assertEquals(LIST, OrderMath.moveToBoundary(LIST, 1, 2));
        assertEquals(List.of("a", "c", "d", "e", "b"), OrderMath.moveToBoundary(LIST, 1, 99));
        assertEquals(List.of("c", "a", "b", "d", "e"), OrderMath.moveToBoundary(LIST, 2, -5));
        assertEquals(LIST, OrderMath.moveToBoundary(LIST, 7, 0));
    }

    @Test
    void shiftClampsToTheEnds() {
        assertEquals(List.of("a", "c", "d", "b", "e"), OrderMath.shift(LIST, 1, 2));
        assertEquals(List.of("a", "c", "d", "e", "b"), OrderMath.shift(LIST, 1, 10));
        assertEquals(List.of("d", "a", "b", "c", "e"), OrderMath.shift(LIST, 3, -10));
        assertEquals(LIST, OrderMath.shift(LIST, 4, 1));
    }

    @Test
    void visibleBoundaryForPage() {
        List<Integer> page = List.of(4, 5, 6);
        assertEquals(5, OrderMath.visibleBoundaryForPage(page, 1));
        assertEquals(7, OrderMath.visibleBoundaryForPage(page, 3));
        assertEquals(4, OrderMath.visibleBoundaryForPage(page, -2));
        assertEquals(0, OrderMath.visibleBoundaryForPage(List.of(), 2));
    }
}
