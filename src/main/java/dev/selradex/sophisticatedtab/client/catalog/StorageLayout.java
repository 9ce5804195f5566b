/*
 * Storage grid counts clamped to zero or more. NONE has zero rows, which StorageLayoutMath sizes
 * as the vanilla inventory.
 */
package dev.selradex.sophisticatedtab.client.catalog;

public record StorageLayout(int totalRows, int totalSlots, int columnsTaken) {
    public static final StorageLayout NONE = new StorageLayout(0, 0, 0);

    public StorageLayout {
        totalRows = Math.max(totalRows, 0);
        totalSlots = Math.max(totalSlots, 0);
        columnsTaken = Math.max(columnsTaken, 0);
    }
}
