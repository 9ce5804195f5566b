/*
 * Entries that CatalogOrdering hides and ranks by UUID and then orders by discovery index.
 */
package dev.selradex.sophisticatedtab.client.catalog;

import java.util.Optional;
import java.util.UUID;

public interface Identified {
    Optional<UUID> uuid();

    int discoveryIndex();
}
