/*
 * Covers SettingsLayoutMath: the panel width clamp, the visible rows clamp and the panel height
 * built from it, and that computeThumbY and computeScrollOffsetFromDrag undo each other, with
 * drags past either end clamped and a track with no travel or nothing to scroll pinned at the top.
 */
package dev.selradex.sophisticatedtab.client.gui;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class SettingsLayoutMathTest {

    @Test
    void panelClamps() {
        assertEquals(248, SettingsLayoutMath.computePanelWidth(200));
        assertEquals(292, SettingsLayoutMath.computePanelWidth(300));
        assertEquals(312, SettingsLayoutMath.computePanelWidth(1000));

        assertEquals(4, SettingsLayoutMath.computeVisibleRows(0));
        assertEquals(5, SettingsLayoutMath.computeVisibleRows(200));
        assertEquals(7, SettingsLayoutMath.computeVisibleRows(1000));
        assertEquals(183, SettingsLayoutMath.computePanelHeight(240));
    }

    @Test
    void thumbPositionAndDragUndoEachOther() {
        int trackY = 40;
        int trackHeight = 100;
        int grab = 6;
        for (int maxScroll : new int[] {3, 10, 85}) {
            for (int offset = 0; offset <= maxScroll; offset++) {
                int thumbY = SettingsLayoutMath.computeThumbY(trackY, trackHeight, offset, maxScroll);
                assertEquals(offset, SettingsLayoutMath.computeScrollOffsetFromDrag(
                        thumbY + grab, grab, trackY, trackHeight, maxScroll), "offset " + offset + "/" + maxScroll);
            }
        }
        assertEquals(trackY + 43, SettingsLayoutMath.computeThumbY(trackY, trackHeight, 5, 10));
        assertEquals(trackY + 85, SettingsLayoutMath.computeThumbY(trackY, trackHeight, 99, 10));
        assertEquals(trackY, SettingsLayoutMath.computeThumbY(trackY, trackHeight, -5, 10));
        assertEquals(0, SettingsLayoutMath.computeScrollOffsetFromDrag(0, grab, trackY, trackHeight, 10));
        assertEquals(10, SettingsLayoutMath.computeScrollOffsetFromDrag(900, grab, trackY, trackHeight, 10));

        assertEquals(trackY, SettingsLayoutMath.computeThumbY(trackY, 15, 5, 10));
        assertEquals(0, SettingsLayoutMath.computeScrollOffsetFromDrag(900, grab, trackY, 15, 10));
        assertEquals(trackY, SettingsLayoutMath.computeThumbY(trackY, trackHeight, 5, 0));
        assertEquals(0, SettingsLayoutMath.computeScrollOffsetFromDrag(900, grab, trackY, trackHeight, 0));
    }
}
