/*
 * Covers CatalogOrdering: project drops hidden entries and sorts ranked, then unranked, then
 * UUID-less entries (rank, then discovery index, inside each bucket); hiddenOf keeps only hidden
 * entries; toIdentifiedBoundary counts identified entries before a clamped boundary.
 */
package dev.selradex.sophisticatedtab.client.catalog;

import dev.selradex.sophisticatedtab.client.prefs.PreferenceProfile;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class CatalogOrderingTest {

    /**
     * Minimal Identified implementation; the name exists only so assertions can compare order.
     */
    private record Item(String name, Optional<UUID> uuid, int discoveryIndex) implements Identified {
    }

    private static final UUID A = UUID.randomUUID();
    private static final UUID B = UUID.randomUUID();
    private static final UUID C = UUID.randomUUID();
    private static final UUID D = UUID.randomUUID();
    private static final UUID H = UUID.randomUUID();

    private static List<String> names(List<Item> items) {
        return items.stream().map(Item::name).toList();
    }

    @Test
    void projectAndHiddenOf() {
        Item none0 = new Item("none0", Optional.empty(), 0);
        Item c = new Item("c", Optional.of(C), 1);
        Item a = new Item("a", Optional.of(A), 2);
        Item hidden = new Item("h", Optional.of(H), 3);
        Item b = new Item("b", Optional.of(B), 4);
        Item d = new Item("d", Optional.of(D), 5);
        // The list order deliberately differs from the discovery indexes, so sorting by index is
        // visible.
        List<Item> discovered = List.of(none0, d, a, hidden, b, c);
        // The ranked order is B, H, A with H hidden.
        PreferenceProfile prefs = PreferenceProfile.of(List.of(B, H, A), List.of(H), "");

        // h is dropped; ranked b and a follow rank order; unranked c (index 1) precedes d (index
        // 5); none0 comes last despite index 0.
        assertEquals(List.of("b", "a", "c", "d", "none0"), names(CatalogOrdering.project(discovered, prefs)));
        // Null preferences hide and rank nothing, so identified entries sort by index c1, a2, h3,
        // b4, d5, then none0.
        assertEquals(List.of("c", "a", "h", "b", "d", "none0"), names(CatalogOrdering.project(discovered, null)));
        assertEquals(List.of("h"), names(CatalogOrdering.hiddenOf(discovered, prefs)));
        assertEquals(List.of(), CatalogOrdering.hiddenOf(discovered, null));
    }

    @Test
    void toIdentifiedBoundaryCountsIdentifiedEntriesBeforeTheClampedBoundary() {
        List<Item> visible = List.of(new Item("a", Optional.of(A), 0), new Item("x", Optional.empty(), 1),
                new Item("b", Optional.of(B), 2), new Item("c", Optional.of(C), 3));
        // Boundary 3 covers a, x and b, giving two identified entries; -1 clamps to 0, and 10
        // clamps to 4, counting a, b and c.
        assertEquals(2, CatalogOrdering.toIdentifiedBoundary(visible, 3));
        assertEquals(0, CatalogOrdering.toIdentifiedBoundary(visible, -1));
        assertEquals(3, CatalogOrdering.toIdentifiedBoundary(visible, 10));
    }
}
