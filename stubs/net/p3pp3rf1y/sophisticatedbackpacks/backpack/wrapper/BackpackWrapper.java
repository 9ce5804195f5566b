/*
 * Stand-in for Sophisticated Backpacks' BackpackWrapper (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Reads a backpack stack's components and works out its layout once, when wrapped. Not the real class.
 */
package net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import net.p3pp3rf1y.sophisticatedcore.inventory.InventoryHandler;

/** Wraps a backpack stack. */
public class BackpackWrapper implements IBackpackWrapper {
    private final UUID contentsUuid;
    private final int columnsTaken;
    private final int rows;
    private final InventoryHandler inventoryHandler;

    private BackpackWrapper(UUID contentsUuid, int columnsTaken, int slots) {
        this.contentsUuid = contentsUuid;
        this.columnsTaken = columnsTaken;
        int columns = slots <= 81 ? 9 : 12;
        this.rows = (slots + columns - 1) / columns;
        this.inventoryHandler = new InventoryHandler(Math.max(0, slots - rows * columnsTaken));
    }

    public static IBackpackWrapper fromStack(ItemStack stack) {
        if (stack == null || !(stack.getItem() instanceof BackpackItem item)) {
            return null;
        }
        UUID uuid = stack.get(ModCoreDataComponents.STORAGE_UUID.get());
        Integer taken = stack.get(ModCoreDataComponents.COLUMNS_TAKEN.get());
        return new BackpackWrapper(uuid, taken == null ? 0 : taken, item.getNumberOfSlots());
    }

    @Override
    public Optional<UUID> getContentsUuid() {
        return Optional.ofNullable(contentsUuid);
    }

    @Override
    public int getColumnsTaken() {
        return columnsTaken;
    }

    @Override
    public int getNumberOfSlotRows() {
        return rows;
    }

    @Override
    public InventoryHandler getInventoryHandler() {
        return inventoryHandler;
    }
}
