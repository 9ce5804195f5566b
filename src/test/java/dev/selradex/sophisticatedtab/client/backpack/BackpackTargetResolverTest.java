/*
 * Covers BackpackTargetResolver.resolveForOpen: the endpoint step (unique wins, none gives empty,
 * several fall back to the exact slot match), the object UUID step (route first, then a unique
 * entry, two without a route give empty) and the exact slot match used for ambiguous requests.
 */
package dev.selradex.sophisticatedtab.client.backpack;

import dev.selradex.sophisticatedtab.client.catalog.BackpackEntry;
import dev.selradex.sophisticatedtab.client.catalog.BackpackTarget;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Each test resolves a requested entry against a fresh scan passed as varargs; a match is reported
 * as the fresh entry itself, and a miss as an empty Optional.
 */
class BackpackTargetResolverTest {
    /**
     * U is the raw contents UUID most entries share and E the endpoint UUID; both are random per
     * run, so the tests rely only on equality between them.
     */
    private static final UUID U = UUID.randomUUID();
    private static final UUID E = UUID.randomUUID();

    private static BackpackEntry entry(int slot, UUID raw, UUID endpoint, boolean ambiguous, int signature) {
        return entry(slot, null, raw, endpoint, ambiguous, signature);
    }

    private static BackpackEntry entry(int slot, Set<BackpackTarget> aliases, UUID raw, UUID endpoint,
                                       boolean ambiguous, int signature) {
        // Every entry sits in handler "main", identifier "main" at the given slot; the slot is
        // also passed again further on, and the signature and ambiguity flag vary per case.
        return new BackpackEntry(new BackpackTarget("main", "main", slot), aliases, Optional.ofNullable(raw),
                Optional.ofNullable(endpoint), ambiguous, null, null, slot, null, signature, 0);
    }

    private static Optional<BackpackEntry> resolve(BackpackEntry requested, BackpackEntry... fresh) {
        return BackpackTargetResolver.resolveForOpen(requested, List.of(fresh));
    }

    @Test
    void endpointStep() {
        // The request carries both U and E at slot 5, so the endpoint step decides.
        BackpackEntry request = entry(5, U, E, false, 1);
        BackpackEntry sameRawNoLink = entry(5, U, null, false, 1);
        BackpackEntry linkedElsewhere = entry(1, null, E, false, 9);
        // linkedElsewhere is the only fresh entry with E, so it wins despite slot 1 and signature
        // 9, while sameRawNoLink matches slot and U but has no endpoint.
        assertEquals(Optional.of(linkedElsewhere), resolve(request, sameRawNoLink, linkedElsewhere));
        // No fresh entry has E, so the result is empty; there is no fallback to the raw UUID U.
        assertEquals(Optional.empty(), resolve(request, sameRawNoLink));

        BackpackEntry linkedSameSlot = entry(5, U, E, false, 1);
        // Two fresh entries carry E, so the exact slot match picks linkedSameSlot at slot 5.
        assertEquals(Optional.of(linkedSameSlot), resolve(request, linkedElsewhere, linkedSameSlot));
        // Two entries carry E and neither is at slot 5; same raw UUID and signature on slot 2 are
        // not enough.
        assertEquals(Optional.empty(), resolve(request, linkedElsewhere, entry(2, U, E, false, 1)));
    }

    @Test
    void objectUuidStep() {
        BackpackEntry request = entry(2, U, null, false, 1);
        BackpackEntry elsewhere = entry(0, U, null, false, 1);
        BackpackEntry onRoute = entry(2, U, null, false, 7);
        // Both carry U; onRoute is on slot 2, so it wins even with signature 7 against the
        // request's 1.
        assertEquals(Optional.of(onRoute), resolve(request, elsewhere, onRoute));

        // The primary target is slot 8, but slot 2 in its aliases puts it on the request's route.
        BackpackEntry aliasRoute = entry(8, Set.of(new BackpackTarget("main", "main", 8),
                new BackpackTarget("main", "main", 2)), U, null, false, 7);
        assertEquals(Optional.of(aliasRoute), resolve(request, elsewhere, aliasRoute));

        // Only elsewhere carries U, so as the unique entry it wins from slot 0.
        assertEquals(Optional.of(elsewhere), resolve(request, entry(2, UUID.randomUUID(), null, false, 1), elsewhere));
        // Two entries carry U and neither is on slot 2, so nothing resolves.
        assertEquals(Optional.empty(), resolve(request, elsewhere, entry(4, U, null, false, 1)));
    }

    @Test
    void ambiguousRequestNeedsAnExactSlotMatch() {
        BackpackEntry request = entry(1, U, null, true, 7);
        BackpackEntry otherSignature = entry(1, U, null, true, 8);
        BackpackEntry exact = entry(1, U, null, true, 7);
        // The slot 0 entry is neither ambiguous nor on slot 1, and otherSignature differs only by
        // signature 8 against 7, so only exact matches.
        assertEquals(Optional.of(exact), resolve(request, entry(0, U, null, false, 7), otherSignature, exact));
        // A different raw UUID on the same slot breaks the exact match, as does an extra endpoint
        // below.
        assertEquals(Optional.empty(), resolve(request, entry(1, UUID.randomUUID(), null, true, 7)));
        assertEquals(Optional.empty(), resolve(request, entry(1, U, E, true, 7)));
        assertEquals(Optional.empty(), BackpackTargetResolver.resolveForOpen(request, List.of()));
    }
}
