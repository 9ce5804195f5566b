/*
 * Immutable value naming a backpack by handler name, identifier and slot; null strings become
 * empty so equals and hashCode need no null checks.
 */
package dev.selradex.sophisticatedtab.client.catalog;

import java.util.Objects;

public record BackpackTarget(String handlerName, String identifier, int slot) {
    /**
     * Because of this step, a null and an empty handlerName or identifier give equal targets.
     */
    public BackpackTarget {
        handlerName = handlerName == null ? "" : handlerName;
        identifier = identifier == null ? "" : identifier;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BackpackTarget other
                && slot == other.slot
                && handlerName.equals(other.handlerName)
                && identifier.equals(other.identifier);
    }

    @Override
    public int hashCode() {
        return Objects.hash(handlerName, identifier, slot);
    }
}
