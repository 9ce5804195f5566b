/*
 * Immutable catalog entry for one physical backpack, holding its primary and alias targets, raw
 * contents UUID, optional linked endpoint UUID, ambiguity flag and display data. uuid() picks the
 * identity used for preferences, and markAmbiguous makes a copy whose identity is hidden after a
 * collision.
 */
package dev.selradex.sophisticatedtab.client.catalog;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record BackpackEntry(
        BackpackTarget target,
        Set<BackpackTarget> aliasedTargets,
        Optional<UUID> rawUuid,
        Optional<UUID> endpointUuid,
        boolean ambiguous,
        ItemStack icon,
        Component displayName,
        int discoveryIndex,
        StorageLayout layout,
        int itemSignature,
        int visualHash) implements BackpackCandidate {

    /**
     * Null or empty aliases become a set holding just the primary target, and a given set is
     * copied unmodifiable. Null UUIDs become empty and a null layout becomes NONE.
     */
    public BackpackEntry {
        aliasedTargets = aliasedTargets == null || aliasedTargets.isEmpty()
                ? Set.of(target)
                : Set.copyOf(aliasedTargets);
        rawUuid = rawUuid == null ? Optional.empty() : rawUuid;
        endpointUuid = endpointUuid == null ? Optional.empty() : endpointUuid;
        layout = layout == null ? StorageLayout.NONE : layout;
    }

    /**
     * Shorthand for entries without endpoint or alias data. itemSignature and visualHash are both
     * zero.
     */
    public BackpackEntry(
            BackpackTarget target,
            Optional<UUID> rawUuid,
            boolean ambiguous,
            ItemStack icon,
            Component displayName,
            int discoveryIndex,
            StorageLayout layout) {
        this(target, Set.of(target), rawUuid, Optional.empty(), ambiguous,
                icon, displayName, discoveryIndex, layout, 0, 0);
    }

    /**
     * Same order as BackpackCandidate.resolvePreferenceUuid: ambiguity hides everything, then the
     * endpoint UUID wins, then the raw UUID.
     */
    @Override
    public Optional<UUID> uuid() {
        if (ambiguous) {
            return Optional.empty();
        }
        if (endpointUuid.isPresent()) {
            return endpointUuid;
        }
        return rawUuid;
    }

    public boolean isIdentified() {
        return uuid().isPresent();
    }

    /**
     * Reads the raw fields, not uuid(), so an ambiguous entry that has a UUID is neither
     * identified nor unassigned.
     */
    public boolean isUnassigned() {
        return rawUuid.isEmpty() && endpointUuid.isEmpty();
    }

    @Override
    public boolean isLinkedEndpoint() {
        return endpointUuid.isPresent();
    }

    @Override
    public boolean matchesTarget(BackpackTarget candidate) {
        return candidate != null
                && (target.equals(candidate) || aliasedTargets.contains(candidate));
    }

    /**
     * Returns this when the entry is already ambiguous. Otherwise it copies every field with only
     * the flag set.
     */
    public BackpackEntry markAmbiguous() {
        return ambiguous ? this : new BackpackEntry(
                target, aliasedTargets, rawUuid, endpointUuid, true, icon,
                displayName, discoveryIndex, layout, itemSignature, visualHash);
    }
}
