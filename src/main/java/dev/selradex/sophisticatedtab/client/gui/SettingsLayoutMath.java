/*
 * Computes the settings panel's size from the window and maps between a scroll offset and the
 * scrollbar thumb's position, using only integer constants and plain arithmetic. Layout code calls
 * computePanelWidth and computePanelHeight, which derives its row count from computeVisibleRows.
 * Drawing calls computeThumbY and dragging calls computeScrollOffsetFromDrag. Both of the last two
 * use the same travel, so each undoes the other's mapping.
 */
package dev.selradex.sophisticatedtab.client.gui;

/**
 * Pure geometry helpers for the settings screens: panel sizing from the
 * window, the resizable well viewport, the thumb position for the current
 * {@code scrollOffset}, and the inverse mapping from a drag position back to
 * a scroll offset. Uses no Minecraft classes.
 */
public final class SettingsLayoutMath {

    /**
     * The design width. Below this the panel shrinks fluidly (down to
     * {@link #MIN_WIDTH}).
     */
    public static final int TARGET_WIDTH = 312;

    public static final int MIN_WIDTH = 248;

    public static final int SCREEN_MARGIN_X = 8;

    /** Inner padding on every side of the panel. */
    public static final int PANEL_PADDING = 8;

    public static final int HEADER_HEIGHT = 21;

    public static final int ROW_HEIGHT = 18;

    /** Inner padding between the well's nine-slice border and its rows. */
    public static final int WELL_BORDER = 1;

    public static final int FOOTER_HEIGHT = 34;

    /** Vertical clearance reserved outside the panel. */
    public static final int TAB_SAFE_MARGIN_Y = 48;

    public static final int MIN_VISIBLE_ROWS = 4;

    public static final int MAX_VISIBLE_ROWS = 7;

    /** Horizontal gap between the well and the scrollbar track. */
    public static final int SCROLLBAR_GAP = 2;

    public static final int SCROLLBAR_TRACK_WIDTH = 14;

    public static final int THUMB_WIDTH = 12;

    public static final int THUMB_HEIGHT = 15;

    private SettingsLayoutMath() {
    }

    /** Panel width for the given screen width: design width, shrinking fluidly. */
    public static int computePanelWidth(int screenWidth) {
        // Clamps screen width minus the margin into 248..312. Width 300 gives 292 and width 1000
        // gives 312. Width 200 gives 248, whatever the screen width.
        return Math.max(MIN_WIDTH, Math.min(TARGET_WIDTH, screenWidth - SCREEN_MARGIN_X));
    }

    /**
     * Rows that fit the runtime window, clamped to the supported range.
     */
    public static int computeVisibleRows(int screenHeight) {
        // Subtracts everything outside the rows from the height. Height 240 leaves 240 - 48 - 21 -
        // 34 - 2 = 135.
        int availableWellHeight = screenHeight - TAB_SAFE_MARGIN_Y - HEADER_HEIGHT - FOOTER_HEIGHT - 2 * WELL_BORDER;
        // Integer division drops partial rows, then the count is clamped to 4..7. 135 / 18 = 7,
        // height 200 gives 95 / 18 = 5, and a negative remainder still yields 4.
        return Math.max(MIN_VISIBLE_ROWS, Math.min(MAX_VISIBLE_ROWS, availableWellHeight / ROW_HEIGHT));
    }

    /** Panel height for the given screen height: header + well borders + visible rows + footer. */
    public static int computePanelHeight(int screenHeight) {
        int rows = computeVisibleRows(screenHeight);
        // Uses the same row count as computeVisibleRows, so height 240 gives 21 + 2 + 126 + 34 =
        // 183.
        return HEADER_HEIGHT + 2 * WELL_BORDER + rows * ROW_HEIGHT + FOOTER_HEIGHT;
    }

    /**
     * Top of the draggable thumb for the current {@code scrollOffset}, inside
     * the track's inner area of {@code trackInnerHeight} starting at
     * {@code trackInnerY}. The thumb spans the available travel proportionally.
     */
    public static int computeThumbY(int trackInnerY, int trackInnerHeight, int scrollOffset, int maxScroll) {
        // Travel is how far the thumb's top can move; a 100-pixel track leaves 85.
        int travel = Math.max(0, trackInnerHeight - THUMB_HEIGHT);
        if (maxScroll <= 0 || travel <= 0) {
            return trackInnerY;
        }
        int clamped = Math.max(0, Math.min(maxScroll, scrollOffset));
        // The offset is clamped, then scaled over travel and rounded. Offset 5 of 10 over travel
        // 85 gives 42.5, which rounds to 43.
        return trackInnerY + Math.round((float) clamped * travel / maxScroll);
    }

    /**
     * The {@code scrollOffset} implied by dragging the thumb to {@code mouseY}.
     * {@code grabOffsetY} is where on the thumb the press landed, so the thumb
     * does not jump on mouse-down.
     */
    public static int computeScrollOffsetFromDrag(double mouseY, int grabOffsetY, int trackInnerY,
            int trackInnerHeight, int maxScroll) {
        int travel = Math.max(0, trackInnerHeight - THUMB_HEIGHT);
        if (maxScroll <= 0 || travel <= 0) {
            return 0;
        }
        // Subtracting the grab point and the track top gives the thumb's intended top relative to
        // the track, clamped into 0..travel.
        double rel = Math.max(0, Math.min(travel, mouseY - grabOffsetY - trackInnerY));
        // Scales back to an offset and rounds. A thumb top of 43 with travel 85 and maxScroll 10
        // gives 5.06, so 5, which undoes computeThumbY.
        return Math.max(0, Math.min(maxScroll, (int) Math.round(rel * maxScroll / travel)));
    }
}
