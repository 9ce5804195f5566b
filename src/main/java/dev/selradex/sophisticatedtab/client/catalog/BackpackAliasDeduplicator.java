/*
 * Groups raw backpack observations so that one physical backpack seen through several inventory
 * handlers becomes a single result. deduplicate walks the observations in order and matches each
 * against existing groups: first by stack object identity, then by exact target, then, when the
 * bridge flag is set, by a curios/accessories slot pairing that also needs matching UUIDs or item
 * signature. A matching observation adds its target to that group and may replace the group's
 * primary. Otherwise it opens a new group, whose position becomes its discovery index, and results
 * keep group creation order.
 */
package dev.selradex.sophisticatedtab.client.catalog;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Collapses duplicate observations of one physical backpack.
 */
public final class BackpackAliasDeduplicator {
    private static final String HANDLER_ACCESSORIES = "accessories";
    private static final String HANDLER_CURIOS = "curios";

    private BackpackAliasDeduplicator() {
    }

    /**
     * One sighting of a backpack. stackToken is compared by reference only, and a null token turns
     * off the identity shortcut for that observation.
     */
    public record Observation<T>(
            Object stackToken,
            BackpackTarget target,
            Optional<UUID> contentsUuid,
            Optional<UUID> endpointUuid,
            int itemSignature,
            T payload) {
        /**
         * Turns null UUID fields into empty ones so the matching code can call isPresent and
         * equals without null checks.
         */
        public Observation {
            contentsUuid = contentsUuid == null ? Optional.empty() : contentsUuid;
            endpointUuid = endpointUuid == null ? Optional.empty() : endpointUuid;
        }
    }

    /**
     * aliasedTargets holds every target merged into the group, including the primary's own.
     * discoveryIndex is the group's creation position and stays fixed even when a later
     * observation becomes primary.
     */
    public record Deduplicated<T>(
            Observation<T> primary,
            Set<BackpackTarget> aliasedTargets,
            int discoveryIndex) {
    }

    /**
     * Mutable accumulator that lives for one deduplicate call. primary may change on merge, but
     * discoveryIndex and the first target added never change.
     */
    private static final class Group<T> {
        Observation<T> primary;
        final LinkedHashSet<BackpackTarget> targets;
        final int discoveryIndex;

        Group(Observation<T> initial, int discoveryIndex) {
            this.primary = initial;
            this.targets = new LinkedHashSet<>();
            this.targets.add(initial.target());
            this.discoveryIndex = discoveryIndex;
        }

        /**
         * targets is a set, so a target already in the group is not added twice.
         */
        void merge(Observation<T> duplicate) {
            targets.add(duplicate.target());
            if (shouldPreferAsPrimary(duplicate, primary)) {
                primary = duplicate;
            }
        }
    }

    /**
     * Null or empty input gives an immutable empty list. Example: A (curios, slot 0), then B (the
     * same stack object seen through accessories, slot 0), then C (another stack) give two
     * results. Group 0 holds both targets with B as primary, and group 1 holds C with
     * discoveryIndex 1.
     */
    public static <T> List<Deduplicated<T>> deduplicate(
            List<Observation<T>> observations, boolean curiosAccessoriesBridgeActive) {
        if (observations == null || observations.isEmpty()) {
            return List.of();
        }

        List<Group<T>> groups = new ArrayList<>(observations.size());
        // Maps each stack object already seen to the group it joined. Keys use reference equality,
        // so equal but separate stacks stay distinct.
        IdentityHashMap<Object, Integer> byStackInstance = new IdentityHashMap<>();

        for (Observation<T> obs : observations) {
            int matchedGroup = findMatchingGroup(
                    obs, groups, byStackInstance, curiosAccessoriesBridgeActive);
            if (matchedGroup >= 0) {
                groups.get(matchedGroup).merge(obs);
                if (obs.stackToken() != null) {
                    // putIfAbsent keeps the first group recorded for a token. When the match came
                    // through this map, the token is already present and nothing changes.
                    byStackInstance.putIfAbsent(obs.stackToken(), matchedGroup);
                }
                continue;
            }
            int index = groups.size();
            groups.add(new Group<>(obs, index));
            if (obs.stackToken() != null) {
                byStackInstance.putIfAbsent(obs.stackToken(), index);
            }
        }

        List<Deduplicated<T>> out = new ArrayList<>(groups.size());
        for (Group<T> group : groups) {
            // Set.copyOf gives an unmodifiable set that does not keep the insertion order of the
            // group's LinkedHashSet.
            out.add(new Deduplicated<>(group.primary, Set.copyOf(group.targets), group.discoveryIndex));
        }
        return List.copyOf(out);
    }

    /**
     * Returns the first matching group index, or -1. The identity lookup runs before the scan, so
     * a stack reachable through two handlers always lands in the same group. The scan then returns
     * the earliest group whose targets contain this exact target or, with the bridge flag, whose
     * primary is a bridged alias. Only the primary is tested for bridging, not every merged
     * observation.
     */
    private static <T> int findMatchingGroup(
            Observation<T> obs,
            List<Group<T>> groups,
            IdentityHashMap<Object, Integer> byStackInstance,
            boolean curiosAccessoriesBridgeActive) {
        if (obs.stackToken() != null) {
            Integer instanceGroup = byStackInstance.get(obs.stackToken());
            if (instanceGroup != null) {
                return instanceGroup;
            }
        }
        for (int i = 0; i < groups.size(); i++) {
            Group<T> group = groups.get(i);
            if (group.targets.contains(obs.target())) {
                return i;
            }
            if (curiosAccessoriesBridgeActive && isBridgedAlias(group.primary, obs)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Handler names are compared case-insensitively and must be one curios and one accessories, in
     * either order. The slot number and the normalized identifier must also agree before the
     * identity check runs.
     */
    private static <T> boolean isBridgedAlias(Observation<T> a, Observation<T> b) {
        String hA = a.target().handlerName().toLowerCase(Locale.ROOT);
        String hB = b.target().handlerName().toLowerCase(Locale.ROOT);
        boolean oppositeBridgeHandlers =
                (HANDLER_ACCESSORIES.equals(hA) && HANDLER_CURIOS.equals(hB))
                        || (HANDLER_CURIOS.equals(hA) && HANDLER_ACCESSORIES.equals(hB));
        if (!oppositeBridgeHandlers) {
            return false;
        }

        if (a.target().slot() != b.target().slot()) {
            return false;
        }

        if (!bridgeIdentifierMatches(a.target().identifier(), b.target().identifier())) {
            return false;
        }

        return sameUnderlyingIdentityOrSignature(a, b);
    }

    private static boolean bridgeIdentifierMatches(String idA, String idB) {
        String a = normalizeSlotIdentifier(idA);
        String b = normalizeSlotIdentifier(idB);
        // An empty normalized identifier never matches, so two null or blank identifiers do not
        // bridge.
        return !a.isEmpty() && a.equals(b);
    }

    /**
     * Null becomes empty. Otherwise the value is trimmed, lowercased and cut after the first colon
     * when text follows it. Example: " Curios:Back" becomes "back", while "back:" stays "back:".
     */
    private static String normalizeSlotIdentifier(String raw) {
        if (raw == null) {
            return "";
        }
        String lower = raw.trim().toLowerCase(Locale.ROOT);
        int colon = lower.indexOf(':');
        if (colon >= 0 && colon + 1 < lower.length()) {
            lower = lower.substring(colon + 1);
        }
        return lower;
    }

    /**
     * Endpoint UUIDs decide first: if either side has one, both must have the same one. Contents
     * UUIDs are checked the same way next, and only when neither side has any UUID does the item
     * signature decide. Example: an endpoint UUID on one side only gives false even when the
     * contents UUIDs are equal.
     */
    private static <T> boolean sameUnderlyingIdentityOrSignature(Observation<T> a, Observation<T> b) {
        if (a.endpointUuid().isPresent() || b.endpointUuid().isPresent()) {
            return a.endpointUuid().isPresent()
                    && a.endpointUuid().equals(b.endpointUuid());

        }
        if (a.contentsUuid().isPresent() || b.contentsUuid().isPresent()) {
            return a.contentsUuid().isPresent()
                    && a.contentsUuid().equals(b.contentsUuid());
        }
        return a.itemSignature() == b.itemSignature();
    }

    /**
     * The only swap is an accessories observation replacing a curios primary. Every other pairing
     * keeps the current primary, so by default the earliest observation stays primary.
     */
    private static <T> boolean shouldPreferAsPrimary(Observation<T> candidate, Observation<T> current) {
        String candidateHandler = candidate.target().handlerName().toLowerCase(Locale.ROOT);
        String currentHandler = current.target().handlerName().toLowerCase(Locale.ROOT);
        return HANDLER_ACCESSORIES.equals(candidateHandler) && HANDLER_CURIOS.equals(currentHandler);
    }
}
