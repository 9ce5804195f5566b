package dev.selradex.sophisticatedtab.client.prefs;

import dev.selradex.sophisticatedtab.client.util.OrderMath;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

/**
 * An immutable layout: an explicit custom order plus a hidden set, keyed by backpack UUID, and a
 * label.
 *
 * <p>The order carries only the backpacks the user has actually placed; anything not in it ranks
 * as {@link Integer#MAX_VALUE}. "Reset Order" drops the custom order entirely.
 */
public final class PreferenceProfile {

    /** Nothing custom, nothing hidden, no label. */
    public static final PreferenceProfile EMPTY =
            new PreferenceProfile(List.of(), Set.of(), "");

    private final List<UUID> order;
    private final Set<UUID> hidden;
    private final Map<UUID, Integer> rank;
    private final String label;

    /**
     * Callers must pass order without duplicates or nulls; a duplicate would leave the later index
     * as its rank.
     */
    private PreferenceProfile(List<UUID> order, Set<UUID> hidden, String label) {
        this.order = order;
        this.hidden = hidden;
        // A null label is stored as empty; no other normalisation is applied.
        this.label = label == null ? "" : label;

        // Precomputes id -> index so rankOf is a map lookup; [a, b] gives a=0, b=1.
        Map<UUID, Integer> ranks = new HashMap<>(order.size() * 2);
        for (int i = 0; i < order.size(); i++) {
            ranks.put(order.get(i), i);
        }
        this.rank = Collections.unmodifiableMap(ranks);
    }

    /**
     * Builds a profile, normalising both inputs.
     *
     * <p>{@code order} collapses duplicates keeping the first occurrence; nulls are dropped from
     * both collections.
     */
    public static PreferenceProfile of(Collection<UUID> order, Collection<UUID> hidden, String label) {
        return new PreferenceProfile(normalizeOrder(order), normalizeHidden(hidden), label);
    }

    private static List<UUID> normalizeOrder(Collection<UUID> raw) {
        if (raw == null || raw.isEmpty()) {
            return List.of();
        }
        LinkedHashSet<UUID> unique = new LinkedHashSet<>(raw.size());
        for (UUID id : raw) {
            if (id != null) {
                unique.add(id);
            }
        }
        return List.copyOf(unique);
    }

    private static Set<UUID> normalizeHidden(Collection<UUID> raw) {
        if (raw == null || raw.isEmpty()) {
            return Set.of();
        }
        LinkedHashSet<UUID> unique = new LinkedHashSet<>(raw.size());
        for (UUID id : raw) {
            if (id != null) {
                unique.add(id);
            }
        }
        // LinkedHashSet keeps insertion order, so hidden() iterates in the order ids were hidden.
        return Collections.unmodifiableSet(unique);
    }

    /** Custom order, first-to-last. Contains only the backpacks the user has actually placed. */
    public List<UUID> order() {
        return order;
    }

    /** The hidden identifiers, in insertion order. */
    public Set<UUID> hidden() {
        return hidden;
    }

    public String label() {
        return label;
    }

    public boolean isHidden(UUID id) {
        return id != null && hidden.contains(id);
    }

    /** Custom rank of {@code id}, or {@link Integer#MAX_VALUE} when it has none (sorts last). */
    public int rankOf(UUID id) {
        if (id == null) {
            return Integer.MAX_VALUE;
        }
        Integer r = rank.get(id);
        return r == null ? Integer.MAX_VALUE : r;
    }

    /** Whether the user placed {@code id} in the custom order at all. */
    public boolean isRanked(UUID id) {
        return id != null && rank.containsKey(id);
    }

    public boolean isEmpty() {
        return order.isEmpty() && hidden.isEmpty();
    }

    /** Every identifier this profile has an opinion on (ranked or hidden). */
    public Set<UUID> referencedIds() {
        LinkedHashSet<UUID> all = new LinkedHashSet<>(order);
        all.addAll(hidden);
        return Collections.unmodifiableSet(all);
    }

    // ---- Pure transforms: each returns this when nothing changes, otherwise a new profile. ----

    public PreferenceProfile withLabel(String newLabel) {
        if (Objects.equals(label, newLabel == null ? "" : newLabel)) {
            return this;
        }
        // Passing the raw value is fine; the constructor maps null to "".
        return new PreferenceProfile(order, hidden, newLabel);
    }

    public PreferenceProfile hide(UUID id) {
        if (id == null || hidden.contains(id)) {
            return this;
        }
        LinkedHashSet<UUID> next = new LinkedHashSet<>(hidden);
        next.add(id);
        return new PreferenceProfile(order, Collections.unmodifiableSet(next), label);
    }

    public PreferenceProfile unhide(UUID id) {
        if (id == null || !hidden.contains(id)) {
            return this;
        }
        LinkedHashSet<UUID> next = new LinkedHashSet<>(hidden);
        next.remove(id);
        return new PreferenceProfile(order, Collections.unmodifiableSet(next), label);
    }

    /**
     * Puts {@code visibleOrder} at the front of the custom order; every previously ranked id it
     * does not mention follows in its existing relative order.
     */
    public PreferenceProfile withVisibleOrder(List<UUID> visibleOrder) {
        List<UUID> front = normalizeOrder(visibleOrder);
        // Example: order [a,b,c,d], visibleOrder [c,a] gives [c,a,b,d].
        List<UUID> merged = new ArrayList<>(front.size() + order.size());
        merged.addAll(front);
        // Everything else keeps its relative order, behind the front.
        for (UUID id : order) {
            // front.contains is linear, so this merge is quadratic in list length; fine for a row
            // of tabs.
            if (!front.contains(id)) {
                merged.add(id);
            }
        }
        // Returning this when nothing changed lets callers detect a no-op by identity and skip
        // saving.
        if (merged.equals(order)) {
            return this;
        }
        return new PreferenceProfile(List.copyOf(merged), hidden, label);
    }

    /**
     * Moves {@code moving} to {@code boundary} within {@code identifiedVisible}, then records the
     * result as {@link #withVisibleOrder(List)} does.
     */
    public PreferenceProfile reorderVisible(UUID moving, int boundary, List<UUID> identifiedVisible) {
        // A mover absent from the visible list leaves the profile unchanged rather than inserting
        // it.
        if (moving == null || identifiedVisible == null || identifiedVisible.isEmpty()) {
            return this;
        }
        List<UUID> normalized = normalizeOrder(identifiedVisible);
        int sourceIndex = normalized.indexOf(moving);
        if (sourceIndex < 0) {
            return this;
        }
        // Boundary meaning and clamping are whatever OrderMath.moveToBoundary defines.
        List<UUID> moved = OrderMath.moveToBoundary(normalized, sourceIndex, boundary);
        if (moved.equals(normalized)) {
            return this;
        }
        return withVisibleOrder(moved);
    }

    /**
     * Whether moving {@code moving} by {@code delta} within {@code identifiedVisible} stays inside
     * the list.
     */
    public static boolean canMoveWithinVisible(UUID moving, int delta, List<UUID> identifiedVisible) {
        if (moving == null || delta == 0 || identifiedVisible == null) {
            return false;
        }
        // Unlike moveWithinVisible, duplicates are not removed first, so an index can differ from
        // the normalized one.
        int index = identifiedVisible.indexOf(moving);
        if (index < 0) {
            return false;
        }
        // Example: index 0, delta -1 gives target -1, out of range, so false.
        int target = index + delta;
        return target >= 0 && target < identifiedVisible.size();
    }

    /**
     * Shifts {@code moving} by {@code delta} within {@code identifiedVisible}, then records the
     * result as {@link #withVisibleOrder(List)} does.
     */
    public PreferenceProfile moveWithinVisible(UUID moving, int delta, List<UUID> identifiedVisible) {
        if (moving == null || delta == 0 || identifiedVisible == null) {
            return this;
        }
        List<UUID> normalized = normalizeOrder(identifiedVisible);
        int sourceIndex = normalized.indexOf(moving);
        if (sourceIndex < 0) {
            return this;
        }
        List<UUID> moved = OrderMath.shift(normalized, sourceIndex, delta);
        if (moved.equals(normalized)) {
            return this;
        }
        return withVisibleOrder(moved);
    }

    /** Forget the custom order; hidden-state is untouched. */
    public PreferenceProfile resetOrder() {
        return order.isEmpty() ? this : new PreferenceProfile(List.of(), hidden, label);
    }

    public PreferenceProfile resetHidden() {
        return hidden.isEmpty() ? this : new PreferenceProfile(order, Set.of(), label);
    }

    /** Drop every trace of {@code id}, as if it had never been ranked or hidden. */
    public PreferenceProfile forget(UUID id) {
        if (id == null || (!rank.containsKey(id) && !hidden.contains(id))) {
            return this;
        }
        List<UUID> nextOrder = new ArrayList<>(order);
        // List.remove(Object) drops only the first match, which is enough since order holds no
        // duplicates.
        nextOrder.remove(id);
        LinkedHashSet<UUID> nextHidden = new LinkedHashSet<>(hidden);
        nextHidden.remove(id);
        return new PreferenceProfile(List.copyOf(nextOrder), Collections.unmodifiableSet(nextHidden), label);
    }

    /**
     * Keep only opinions about the identifiers in {@code carried}.
     *
     * @return {@code this}, unchanged, when {@code carried} is null or nothing was dropped
     */
    public PreferenceProfile retainOnly(Collection<UUID> carried) {
        if (carried == null) {
            return this;
        }
        // Reuses normalizeHidden to drop nulls; Set.copyOf gives constant-time lookups.
        Set<UUID> keep = Set.copyOf(normalizeHidden(carried));
        List<UUID> nextOrder = new ArrayList<>(order.size());
        for (UUID id : order) {
            if (keep.contains(id)) {
                nextOrder.add(id);
            }
        }
        LinkedHashSet<UUID> nextHidden = new LinkedHashSet<>(hidden.size());
        for (UUID id : hidden) {
            if (keep.contains(id)) {
                nextHidden.add(id);
            }
        }
        // Filtering can only remove, so equal sizes mean nothing was dropped.
        if (nextOrder.size() == order.size() && nextHidden.size() == hidden.size()) {
            return this;
        }
        return new PreferenceProfile(List.copyOf(nextOrder), Collections.unmodifiableSet(nextHidden), label);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        return o instanceof PreferenceProfile other
                && order.equals(other.order)
                && hidden.equals(other.hidden)
                && label.equals(other.label);
    }

    @Override
    public int hashCode() {
        // Equality covers order, hidden and label; the derived rank map is left out since it
        // follows from order.
        return Objects.hash(order, hidden, label);
    }

    @Override
    public String toString() {
        // Reports only counts, so logging a profile prints no identifiers.
        return "PreferenceProfile[order=" + order.size() + ", hidden=" + hidden.size() + "]";
    }
}
