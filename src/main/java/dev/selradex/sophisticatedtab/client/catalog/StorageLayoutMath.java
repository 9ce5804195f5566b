/*
 * Computes a storage screen's pixel size from a StorageLayout and the GUI-scaled window height.
 * Height stacks as many slot rows as fit on a fixed base. Width picks 9 or 12 columns and adds
 * room for a scrollbar when rows are cut off.
 */
package dev.selradex.sophisticatedtab.client.catalog;

public final class StorageLayoutMath {

    public static final int VANILLA_INVENTORY_WIDTH = 176;
    public static final int VANILLA_INVENTORY_HEIGHT = 166;

    static final int HEIGHT_WITHOUT_STORAGE_SLOTS = 114;
    static final int SLOT_SIZE = 18;
    static final int BASE_WIDTH_PADDING = 14;
    static final int SCROLLBAR_WIDTH_DELTA = 6;

    static final int NARROW_LAYOUT_SLOT_LIMIT = 81;
    static final int NARROW_COLUMNS = 9;
    static final int WIDE_COLUMNS = 12;

    private StorageLayoutMath() {
    }

    public static int displayableRows(int totalRows, int guiScaledHeight) {
        int safeTotal = Math.max(totalRows, 0);
        // A non-positive height is treated as unlimited, so every row is shown.
        if (guiScaledHeight <= 0) {
            return safeTotal;
        }
        // Example: a height of 366 gives (366 - 114) / 18 = 14 rows. A height below 114 gives a
        // quotient of 0 or below, which is raised to 0.
        int viewportRows = Math.max((guiScaledHeight - HEIGHT_WITHOUT_STORAGE_SLOTS) / SLOT_SIZE, 0);
        return Math.min(viewportRows, safeTotal);
    }

    public static int width(StorageLayout layout, int guiScaledHeight) {
        if (layout == null || layout.totalRows() <= 0) {
            return VANILLA_INVENTORY_WIDTH;
        }
        // Each taken column costs one slot per row. Example: 108 slots with 1 column taken over 9
        // rows gives 117, which is above 81, so 12 * 18 + 14 = 230 pixels; a total of 81 or less
        // gives 9 * 18 + 14 = 176.
        int occupied = layout.totalSlots() + layout.columnsTaken() * layout.totalRows();
        int columns = occupied <= NARROW_LAYOUT_SLOT_LIMIT ? NARROW_COLUMNS : WIDE_COLUMNS;
        int width = columns * SLOT_SIZE + BASE_WIDTH_PADDING;
        // The width grows only when the window cuts off rows. Example: 20 rows at a height of 366
        // show 14, so 6 pixels are added.
        if (displayableRows(layout.totalRows(), guiScaledHeight) < layout.totalRows()) {
            width += SCROLLBAR_WIDTH_DELTA;
        }
        return width;
    }

    public static int height(StorageLayout layout, int guiScaledHeight) {
        if (layout == null || layout.totalRows() <= 0) {
            return VANILLA_INVENTORY_HEIGHT;
        }
        return HEIGHT_WITHOUT_STORAGE_SLOTS + displayableRows(layout.totalRows(), guiScaledHeight) * SLOT_SIZE;
    }
}
