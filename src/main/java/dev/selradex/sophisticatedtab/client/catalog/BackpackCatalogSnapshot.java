/*
 * Immutable result of one catalog build: all discovered entries, the visible and hidden splits, a
 * UUID index and the set of UUIDs found on more than one entry. The compact constructor turns
 * nulls into empty collections and takes unmodifiable copies. The accessors guard ranges and null
 * ids, so callers can treat a snapshot as a read-only value.
 */
package dev.selradex.sophisticatedtab.client.catalog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Immutable catalog state.
 */
public record BackpackCatalogSnapshot(
        long generation,
        long preferenceRevision,
        List<BackpackEntry> discovered,
        List<BackpackEntry> visible,
        List<BackpackEntry> hidden,
        Map<UUID, BackpackEntry> byUuid,
        Set<UUID> duplicateUuids) {

    public static final BackpackCatalogSnapshot EMPTY = new BackpackCatalogSnapshot(
            0L, 0L, List.of(), List.of(), List.of(), Map.of(), Set.of());

    public BackpackCatalogSnapshot {
        discovered = discovered == null ? List.of() : List.copyOf(discovered);
        visible = visible == null ? List.of() : List.copyOf(visible);
        hidden = hidden == null ? List.of() : List.copyOf(hidden);
        // Map.copyOf does not keep the insertion order that indexBy builds.
        byUuid = byUuid == null ? Map.of() : Map.copyOf(byUuid);
        duplicateUuids = duplicateUuids == null ? Set.of() : Set.copyOf(duplicateUuids);
    }

    /**
     * Ambiguous and unidentified entries have an empty uuid() and are skipped. For a repeated
     * UUID, the first entry in list order is kept.
     */
    public static Map<UUID, BackpackEntry> indexBy(List<BackpackEntry> entries) {
        LinkedHashMap<UUID, BackpackEntry> index = new LinkedHashMap<>();
        for (BackpackEntry entry : entries) {
            entry.uuid().ifPresent(id -> index.putIfAbsent(id, entry));
        }
        return index;
    }

    public boolean isEmpty() {
        return discovered.isEmpty();
    }

    public int visibleCount() {
        return visible.size();
    }

    /**
     * Out-of-range indexes, negatives included, give empty instead of throwing.
     */
    public Optional<BackpackEntry> visibleAt(int index) {
        if (index < 0 || index >= visible.size()) {
            return Optional.empty();
        }
        return Optional.of(visible.get(index));
    }

    public Optional<BackpackEntry> byId(UUID id) {
        return id == null ? Optional.empty() : Optional.ofNullable(byUuid.get(id));
    }

    public List<UUID> identifiedVisibleIds() {
        return CatalogOrdering.identifiedIds(visible);
    }

    public boolean hasDuplicateIdentities() {
        return !duplicateUuids.isEmpty();
    }

    /**
     * Layout of the first visible entry, or NONE when nothing is visible.
     */
    public StorageLayout primaryLayout() {
        return visible.isEmpty() ? StorageLayout.NONE : visible.get(0).layout();
    }
}
