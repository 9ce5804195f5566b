/*
 * PreferenceProfile: the visible-order merge, drag (reorderVisible) and step
 * (moveWithinVisible / canMoveWithinVisible) moves, and retainOnly.
 */
package dev.selradex.sophisticatedtab.client.prefs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Set;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class PreferenceProfileTest {

    private static final UUID A = new UUID(0, 1);
    private static final UUID B = new UUID(0, 2);
    private static final UUID C = new UUID(0, 3);
    private static final UUID D = new UUID(0, 4);
    private static final UUID E = new UUID(0, 5);

    @Test
    void withVisibleOrderPutsTheVisibleFirstAndKeepsTheRest() {
        // Arguments are the stored order, the hidden ids and the label.
        PreferenceProfile profile = PreferenceProfile.of(List.of(A, B, C, D), List.of(E), "w");
        // The given ids C, A lead, and the rest of the stored order follows in its old relative
        // order (B then D); hidden and label are carried over.
        PreferenceProfile merged = profile.withVisibleOrder(List.of(C, A));
        assertEquals(List.of(C, A, B, D), merged.order());
        assertEquals(Set.of(E), merged.hidden());
        assertEquals("w", merged.label());
        // When the order would not change, the same instance comes back.
        assertSame(profile, profile.withVisibleOrder(List.of(A, B)));
    }

    @Test
    void reorderVisibleMovesToTheBoundaryAndKeepsUnseenRanks() {
        // The stored order is D, A, while the screen shows A, B, C; D is stored but not visible.
        PreferenceProfile profile = PreferenceProfile.of(List.of(D, A), List.of(), "");
        List<UUID> visible = List.of(A, B, C);
        // Gap 3 is after C, so the visible ids become B, C, A and the stored id D that is not
        // shown follows them.
        assertEquals(List.of(B, C, A, D), profile.reorderVisible(A, 3, visible).order());
        assertSame(profile, profile.reorderVisible(A, 1, visible));   // the gap right after A
        assertSame(profile, profile.reorderVisible(E, 0, visible));   // not visible
    }

    @Test
    void moveWithinVisibleShiftsAndCanMoveChecksTheBounds() {
        List<UUID> visible = List.of(A, B, C);
        PreferenceProfile profile = PreferenceProfile.EMPTY;
        // A steps one place down past B; C cannot step down from the last place, so nothing
        // changes.
        assertEquals(List.of(B, A, C), profile.moveWithinVisible(A, 1, visible).order());
        assertSame(profile, profile.moveWithinVisible(C, 1, visible));

        // Only a nonzero step that stays within the visible list for a visible id is allowed: A
        // cannot go up, C cannot go down, a zero step and the unseen D are refused.
        assertTrue(PreferenceProfile.canMoveWithinVisible(B, -1, visible));
        assertFalse(PreferenceProfile.canMoveWithinVisible(A, -1, visible));
        assertFalse(PreferenceProfile.canMoveWithinVisible(C, 1, visible));
        assertFalse(PreferenceProfile.canMoveWithinVisible(B, 0, visible));
        assertFalse(PreferenceProfile.canMoveWithinVisible(D, 1, visible));
    }

    @Test
    void retainOnlyDropsOtherIdsFromOrderAndHidden() {
        // A is both ordered and hidden, while C is only hidden.
        PreferenceProfile profile = PreferenceProfile.of(List.of(A, B), List.of(C, A), "w");
        PreferenceProfile kept = profile.retainOnly(List.of(A));
        assertEquals(List.of(A), kept.order());
        assertEquals(Set.of(A), kept.hidden());
        assertEquals("w", kept.label());

        // Keeping A and B still drops C, which was only in the hidden set.
        assertEquals(Set.of(A), profile.retainOnly(List.of(A, B)).hidden());
        // Keeping every id, or passing null, returns the same instance rather than a copy.
        assertSame(profile, profile.retainOnly(List.of(A, B, C, D)));
        assertSame(profile, profile.retainOnly(null));
    }
}
