/*
 * Read-only view shared by backpack entries: a primary target with its alias set, a raw contents
 * UUID, an optional linked endpoint UUID and an ambiguity flag. The preferred identity comes from
 * resolvePreferenceUuid, and matchesTarget accepts the primary target or any alias.
 */
package dev.selradex.sophisticatedtab.client.catalog;

import java.util.Optional;
import java.util.Set;
import java.util.UUID;

/**
 * Common read-only shape of a backpack observation.
 */
public interface BackpackCandidate extends Identified {

    BackpackTarget target();

    Set<BackpackTarget> aliasedTargets();

    Optional<UUID> rawUuid();

    Optional<UUID> endpointUuid();

    boolean ambiguous();

    int itemSignature();

    @Override
    default Optional<UUID> uuid() {
        return resolvePreferenceUuid(rawUuid(), endpointUuid(), ambiguous());
    }

    default boolean isLinkedEndpoint() {
        return endpointUuid() != null && endpointUuid().isPresent();
    }

    default boolean matchesTarget(BackpackTarget candidate) {
        if (candidate == null) {
            return false;
        }
        return target().equals(candidate) || aliasedTargets().contains(candidate);
    }

    /**
     * Ambiguity hides any UUID. Otherwise an endpoint UUID wins over the raw one, and null
     * arguments count as empty. Example: raw U1 with endpoint U2, not ambiguous, gives U2.
     */
    static Optional<UUID> resolvePreferenceUuid(
            Optional<UUID> rawUuid, Optional<UUID> endpointUuid, boolean ambiguous) {
        if (ambiguous) {
            return Optional.empty();
        }
        if (endpointUuid != null && endpointUuid.isPresent()) {
            return endpointUuid;
        }
        return rawUuid == null ? Optional.empty() : rawUuid;
    }
}
