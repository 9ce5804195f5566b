/*
 * Turns discovered entries into the order shown to the user, using a PreferenceProfile. project
 * drops hidden entries and sorts the rest, while hiddenOf returns only the hidden ones. The two
 * helpers at the end map a position in the visible list to a position among only those entries
 * that carry a UUID. Entries without a UUID can never be hidden, and the comparator always puts
 * them after every entry that has one.
 */
package dev.selradex.sophisticatedtab.client.catalog;

import dev.selradex.sophisticatedtab.client.prefs.PreferenceProfile;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public final class CatalogOrdering {

    private CatalogOrdering() {
    }

    /**
     * A null profile falls back to PreferenceProfile.EMPTY. The result is an unmodifiable copy, so
     * callers cannot change the sorted list.
     */
    public static <T extends Identified> List<T> project(List<T> discovered, PreferenceProfile profile) {
        if (discovered == null || discovered.isEmpty()) {
            return List.of();
        }
        PreferenceProfile prefs = profile == null ? PreferenceProfile.EMPTY : profile;
        List<T> filtered = new ArrayList<>(discovered.size());
        for (T entry : discovered) {
            Optional<UUID> id = entry.uuid();
            if (id.isPresent() && prefs.isHidden(id.get())) {
                continue;
            }
            filtered.add(entry);
        }
        filtered.sort(comparator(prefs));
        return List.copyOf(filtered);
    }

    public static <T extends Identified> List<T> hiddenOf(List<T> discovered, PreferenceProfile profile) {
        // Unlike project, a null profile here gives an empty list rather than falling back to
        // PreferenceProfile.EMPTY.
        if (discovered == null || discovered.isEmpty() || profile == null) {
            return List.of();
        }
        List<T> hidden = new ArrayList<>();
        for (T entry : discovered) {
            Optional<UUID> id = entry.uuid();
            if (id.isPresent() && profile.isHidden(id.get())) {
                hidden.add(entry);
            }
        }
        return List.copyOf(hidden);
    }

    /**
     * Sorts by bucket, then by rank, then by discoveryIndex, so entries that tie on the first two
     * keep their discovery order. Example: a ranked A, an unranked B with index 0 and a UUID-less
     * C with index 1 sort as A, B, C.
     */
    public static Comparator<Identified> comparator(PreferenceProfile prefs) {
        return Comparator
                .comparingInt((Identified e) -> bucket(e, prefs))
                .thenComparingInt(e -> rank(e, prefs))
                .thenComparingInt(Identified::discoveryIndex);
    }

    private static int bucket(Identified entry, PreferenceProfile prefs) {
        Optional<UUID> id = entry.uuid();
        if (id.isEmpty()) {
            return 2;
        }
        return prefs.isRanked(id.get()) ? 0 : 1;
    }

    private static int rank(Identified entry, PreferenceProfile prefs) {
        // UUID-less entries get Integer.MAX_VALUE here, but bucket 2 already places them last.
        return entry.uuid().map(prefs::rankOf).orElse(Integer.MAX_VALUE);
    }

    public static List<UUID> identifiedIds(List<? extends Identified> entries) {
        if (entries == null || entries.isEmpty()) {
            return List.of();
        }
        List<UUID> ids = new ArrayList<>(entries.size());
        for (Identified entry : entries) {
            entry.uuid().ifPresent(ids::add);
        }
        return List.copyOf(ids);
    }

    /**
     * Counts the identified entries before the boundary, after clamping the boundary to the list
     * size. Example: for visible [id, none, id, id], a boundary of 3 gives 2, -1 gives 0 and 10
     * gives 3.
     */
    public static int toIdentifiedBoundary(List<? extends Identified> visible, int visualBoundary) {
        if (visible == null || visible.isEmpty()) {
            return 0;
        }
        int clamped = Math.max(0, Math.min(visible.size(), visualBoundary));
        int identifiedBefore = 0;
        for (int i = 0; i < clamped; i++) {
            if (visible.get(i).uuid().isPresent()) {
                identifiedBefore++;
            }
        }
        return identifiedBefore;
    }
}
