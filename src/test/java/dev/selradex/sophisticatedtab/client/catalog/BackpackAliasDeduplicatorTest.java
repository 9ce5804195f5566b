/*
 * Covers BackpackAliasDeduplicator: merging by stack identity and by exact target, the
 * curios/accessories bridge (handler pairing, slot, identifier normalisation, endpoint/contents
 * UUID and signature checks), the accessories-over-curios primary swap, and that a group keeps
 * its discovery index when its primary changes.
 */
package dev.selradex.sophisticatedtab.client.catalog;

import dev.selradex.sophisticatedtab.client.catalog.BackpackAliasDeduplicator.Deduplicated;
import dev.selradex.sophisticatedtab.client.catalog.BackpackAliasDeduplicator.Observation;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Observations carry a String payload, and the boolean passed to deduplicate turns the
 * curios/accessories bridge on.
 */
class BackpackAliasDeduplicatorTest {
    private static final UUID U1 = UUID.randomUUID();
    private static final UUID U2 = UUID.randomUUID();

    /**
     * The payload is handler plus slot, e.g. "main0"; a null token means there is no stack
     * identity to compare.
     */
    private static Observation<String> obs(Object token, String handler, String id, int slot,
                                           UUID contents, UUID endpoint, int signature) {
        return new Observation<>(token, new BackpackTarget(handler, id, slot),
                Optional.ofNullable(contents), Optional.ofNullable(endpoint), signature, handler + slot);
    }

    /**
     * Two observations count as bridged when deduplicate with the bridge on leaves one group.
     */
    private static boolean bridged(Observation<String> a, Observation<String> b) {
        return BackpackAliasDeduplicator.deduplicate(List.of(a, b), true).size() == 1;
    }

    @Test
    void mergesBySameStackObjectOrExactTargetOnly() {
        Object stack = new Object();
        Observation<String> first = obs(stack, "main", "main", 0, U1, null, 1);
        Observation<String> sameStack = obs(stack, "other", "x", 7, U2, null, 2);
        Observation<String> sameTarget = obs(new Object(), "other", "x", 7, U2, null, 3);
        // noToken and noTokenAgain share U1 and signature 1 with first, yet stay separate, so a
        // shared contents UUID alone does not merge outside the bridge.
        Observation<String> noToken = obs(null, "main", "main", 1, U1, null, 1);
        Observation<String> noTokenAgain = obs(null, "main", "main", 2, U1, null, 1);

        List<Deduplicated<String>> out = BackpackAliasDeduplicator.deduplicate(
                List.of(first, sameStack, sameTarget, noToken, noTokenAgain), false);

        // The groups are {first, sameStack, sameTarget}, {noToken} and {noTokenAgain}; sameTarget
        // joins through sameStack's exact target.
        assertEquals(3, out.size());
        assertSame(first, out.get(0).primary());
        // The aliased targets form a set, so sameTarget's target, equal to sameStack's, adds
        // nothing.
        assertEquals(Set.of(first.target(), sameStack.target()), out.get(0).aliasedTargets());
        // Discovery indexes count groups in output order, not input positions; noToken was input 3
        // but gets 1.
        assertEquals(List.of(0, 1, 2), out.stream().map(Deduplicated::discoveryIndex).toList());
    }

    @Test
    void bridgesCuriosAndAccessoriesOnlyForTheSameSlotIdentifierAndIdentity() {
        Observation<String> curios = obs(null, "curios", "back", 0, U1, null, 5);
        // Handler case, surrounding spaces, upper case and the "curios:" prefix in the identifier
        // still match "back".
        Observation<String> accessories = obs(null, "Accessories", " Curios:BACK ", 0, U1, null, 5);
        assertTrue(bridged(curios, accessories));
        // The same pair with the bridge off stays two groups.
        assertEquals(2, BackpackAliasDeduplicator.deduplicate(List.of(curios, accessories), false).size());

        // Handler pairing, slot and identifier.
        assertFalse(bridged(curios, obs(null, "curios", "curios:back", 0, U1, null, 5)));
        assertFalse(bridged(curios, obs(null, "accessories", "back", 1, U1, null, 5)));
        assertFalse(bridged(curios, obs(null, "accessories", "belt", 0, U1, null, 5)));
        // Identifiers differing only in case still match when both end in a colon.
        assertTrue(bridged(obs(null, "curios", "back:", 0, U1, null, 5),
                obs(null, "accessories", "BACK:", 0, U1, null, 5)));
        // A null identifier and a blank one never bridge.
        assertFalse(bridged(obs(null, "curios", null, 0, U1, null, 5),
                obs(null, "accessories", "  ", 0, U1, null, 5)));

        // Endpoint UUIDs decide first, then contents UUIDs, then the item signature.
        assertFalse(bridged(obs(null, "curios", "back", 0, U1, U2, 5), accessories));
        // Equal endpoints bridge even with contents missing on one side and signatures 5 and 9.
        assertTrue(bridged(obs(null, "curios", "back", 0, U1, U2, 5),
                obs(null, "accessories", "back", 0, null, U2, 9)));
        assertFalse(bridged(curios, obs(null, "accessories", "back", 0, U2, null, 5)));
        // With no UUIDs on either side, the signature decides: 5 and 5 bridge, 5 and 6 do not.
        assertTrue(bridged(obs(null, "curios", "back", 0, null, null, 5),
                obs(null, "accessories", "back", 0, null, null, 5)));
        assertFalse(bridged(obs(null, "curios", "back", 0, null, null, 5),
                obs(null, "accessories", "back", 0, null, null, 6)));
    }

    @Test
    void accessoriesReplacesCuriosPrimaryAndTheDiscoveryIndexStays() {
        Object stack = new Object();
        Observation<String> main = obs(new Object(), "main", "main", 0, U2, null, 1);
        // curios and accessories share a stack token, so they merge without the bridge; the
        // upper-case "CURIOS" still counts as curios.
        Observation<String> curios = obs(stack, "CURIOS", "back", 0, U1, null, 5);
        Observation<String> accessories = obs(stack, "accessories", "back", 0, U1, null, 5);

        Deduplicated<String> swapped = BackpackAliasDeduplicator.deduplicate(
                List.of(main, curios, accessories), false).get(1);
        // accessories takes over as primary though it came later, and the group keeps index 1
        // after main's 0.
        assertSame(accessories, swapped.primary());
        assertEquals(1, swapped.discoveryIndex());

        // The reverse order, or any other handler pair, keeps the earliest primary.
        assertSame(accessories, BackpackAliasDeduplicator.deduplicate(
                List.of(accessories, curios), false).get(0).primary());
        // Sharing curios's token from the main handler merges the two, but only accessories
        // displaces a curios primary.
        Observation<String> sameStackInMain = obs(stack, "main", "main", 3, U1, null, 5);
        assertSame(curios, BackpackAliasDeduplicator.deduplicate(
                List.of(curios, sameStackInMain), false).get(0).primary());
    }
}
