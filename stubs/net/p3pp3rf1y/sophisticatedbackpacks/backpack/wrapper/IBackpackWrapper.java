/*
 * Stand-in for Sophisticated Backpacks' IBackpackWrapper (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * The read-only view of a backpack stack the mod uses. Not the real interface.
 */
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import java.util.Optional;
import java.util.UUID;

import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

/** A view of one backpack's storage. */
public interface IBackpackWrapper {
    Optional<UUID> getContentsUuid();

    int getColumnsTaken();

    int getNumberOfSlotRows();

    InventoryHandler getInventoryHandler();
}
