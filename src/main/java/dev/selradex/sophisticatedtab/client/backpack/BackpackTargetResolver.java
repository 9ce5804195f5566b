/*
 * Picks the freshly scanned backpack entry that a stored request refers to, trying the strongest
 * identity first: endpoint UUID, then object UUID, then an exact slot match. Each step settles the
 * result once the request carries that identity, so later steps are not tried. Where a step
 * accepts the first qualifying entry, list order decides between equal candidates.
 */
package dev.selradex.sophisticatedtab.client.backpack;

import dev.selradex.sophisticatedtab.client.catalog.BackpackCandidate;

import java.util.List;
import java.util.Optional;
import java.util.UUID;

/**
 * Resolves a remembered {@link BackpackCandidate} against freshly scanned entries for opening.
 * <ol>
 *   <li>If the request carries an endpoint UUID, the unique entry with that endpoint wins; several
 *       such entries fall back to an exact slot match, none yields empty.</li>
 *   <li>Otherwise, if the request carries a UUID, an entry on a matching route with that UUID wins,
 *       then a unique entry anywhere with that UUID; two or more such entries yield empty.</li>
 *   <li>Otherwise an exact slot match (route, item, raw UUID and endpoint) is required.</li>
 * </ol>
 */
public final class BackpackTargetResolver {
    private BackpackTargetResolver() {
    }

    /**
     * A null request, a null list or an empty list yields empty before any step runs.
     */
    public static <T extends BackpackCandidate> Optional<T> resolveForOpen(T requested, List<T> freshEntries) {
        if (requested == null || freshEntries == null || freshEntries.isEmpty()) return Optional.empty();

        if (requested.endpointUuid().isPresent()) {
            UUID requestedEndpoint = requested.endpointUuid().get();
            T current = null;
            for (T entry : freshEntries) {
                if (entry.endpointUuid().filter(requestedEndpoint::equals).isPresent()) {
                    // A second entry with the same endpoint makes the endpoint ambiguous, and the
                    // whole list is then searched by exact slot match, skipping the object UUID
                    // step. Example: entries A and B both carry endpoint E and the request carries
                    // E. A is kept, then B triggers the slot search.
                    if (current != null) return findExactSlotMatch(requested, freshEntries);
                    current = entry;
                }
            }
            // Reaching here means zero or one entry matched. Zero returns empty without trying the
            // object UUID.
            return Optional.ofNullable(current);
        }

        Optional<UUID> requestedObject = requested.uuid();
        if (requestedObject.isPresent()) {
            UUID requestedUuid = requestedObject.get();
            for (T entry : freshEntries) {
                // First pass: the first entry that shares a route and the UUID is returned, even
                // if later entries carry the same UUID.
                if (matchesAnyRoute(requested, entry)
                        && entry.uuid().filter(requestedUuid::equals).isPresent()) return Optional.of(entry);
            }
            T exactObject = null;
            for (T entry : freshEntries) {
                if (entry.uuid().filter(requestedUuid::equals).isPresent()) {
                    // Second pass, reached only when no route matched. A repeated UUID is
                    // ambiguous, so two entries with UUID U and no route match give empty.
                    if (exactObject != null) return Optional.empty();
                    exactObject = entry;
                }
            }
            return Optional.ofNullable(exactObject);
        }

        return findExactSlotMatch(requested, freshEntries);
    }

    private static <T extends BackpackCandidate> Optional<T> findExactSlotMatch(T requested, List<T> freshEntries) {
        for (T entry : freshEntries) {
            // Item signatures are compared with ==, and the raw UUID and endpoint with equals. An
            // endpoint therefore matches only when it is empty on both sides or equal on both.
            if (matchesAnyRoute(requested, entry)
                    && entry.itemSignature() == requested.itemSignature()
                    && entry.rawUuid().equals(requested.rawUuid())
                    && entry.endpointUuid().equals(requested.endpointUuid())) return Optional.of(entry);
        }
        return Optional.empty();
    }

    private static boolean matchesAnyRoute(BackpackCandidate left, BackpackCandidate right) {
        // Either side may accept the other's target, so the order of the arguments does not change
        // the result.
        return left.matchesTarget(right.target()) || right.matchesTarget(left.target());
    }
}
