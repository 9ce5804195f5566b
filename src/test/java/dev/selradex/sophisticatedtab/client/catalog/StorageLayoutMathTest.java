/*
 * Covers StorageLayoutMath: rows that fit the window (unlimited for a non-positive height, never
 * negative), the 9/12 column width choice with the scrollbar allowance when rows are cut off, and
 * the height, with the vanilla inventory size for a missing or empty layout.
 */
package dev.selradex.sophisticatedtab.client.catalog;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class StorageLayoutMathTest {

    @Test
    void displayableRows() {
        assertEquals(20, StorageLayoutMath.displayableRows(20, 0));
        assertEquals(14, StorageLayoutMath.displayableRows(20, 366));
        assertEquals(6, StorageLayoutMath.displayableRows(6, 366));
        assertEquals(0, StorageLayoutMath.displayableRows(6, 50));
        assertEquals(0, StorageLayoutMath.displayableRows(-3, 0));
    }

    @Test
    void widthAndHeight() {
        assertEquals(176, StorageLayoutMath.width(null, 366));
        assertEquals(166, StorageLayoutMath.height(StorageLayout.NONE, 366));

        // 72 + 1 * 9 = 81 occupied slots stay narrow; one more goes wide.
        assertEquals(176, StorageLayoutMath.width(new StorageLayout(9, 72, 1), 366));
        assertEquals(230, StorageLayoutMath.width(new StorageLayout(9, 73, 1), 366));
        assertEquals(114 + 9 * 18, StorageLayoutMath.height(new StorageLayout(9, 73, 1), 366));

        // 20 rows at height 366 show 14, so a scrollbar is added.
        assertEquals(236, StorageLayoutMath.width(new StorageLayout(20, 240, 0), 366));
        assertEquals(114 + 14 * 18, StorageLayoutMath.height(new StorageLayout(20, 240, 0), 366));
    }
}
