/*
 * The settings screen: a centered panel holding a title, a scrolling well with one row per carried
 * backpack (visible ones in tab order, then hidden ones) and a footer of buttons. Each identified
 * row has a show/hide toggle, and each visible identified row also has up and down controls that
 * move it within the visible order. Rows without a UUID get a disabled toggle and no move
 * controls. The footer resets the order, shows everything, drops preferences for backpacks no
 * longer carried, shows or hides the settings tab and cycles the max-tab setting. Rows are read
 * from the catalog snapshot on every frame and input event, and every action asks the host to
 * refresh its tab row. Hit testing is done here, without widget classes.
 */
package dev.selradex.sophisticatedtab.client.gui;

import dev.selradex.sophisticatedtab.client.catalog.BackpackCatalogService;
import dev.selradex.sophisticatedtab.client.catalog.BackpackCatalogSnapshot;
import dev.selradex.sophisticatedtab.client.catalog.BackpackEntry;
import dev.selradex.sophisticatedtab.client.catalog.CatalogOrdering;
import dev.selradex.sophisticatedtab.client.gui.theme.GuiTheme;
import dev.selradex.sophisticatedtab.client.gui.theme.ThemeColor;
import dev.selradex.sophisticatedtab.client.host.HostManager;
import dev.selradex.sophisticatedtab.client.prefs.BackpackTabPreferences;
import dev.selradex.sophisticatedtab.client.prefs.PreferenceProfile;
import dev.selradex.sophisticatedtab.client.prefs.PreferenceState;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;

/**
 * Lists the carried backpacks with show/hide and reorder controls, plus global preference buttons.
 */
public final class BackpackSettingsScreen extends Screen {

    private static final String KEY = "gui.sophisticatedtab.settings.";
    private static final Component UP = Component.literal("▲");
    private static final Component DOWN = Component.literal("▼");

    private static final int TITLE_Y = 7;
    /** Icon, name and empty-line offsets inside a row. */
    private static final int ICON_INSET = 1;
    private static final int NAME_X = 20;
    private static final int EMPTY_X = 4;
    private static final int TEXT_Y = 5;
    /** Toggle and move controls share a height and sit centered in the row, right-aligned. */
    private static final int CONTROL_HEIGHT = 14;
    private static final int CONTROL_GAP = 2;
    private static final int TOGGLE_WIDTH = 54;
    private static final int MOVE_WIDTH = 12;
    private static final int EYE_X = 3;
    private static final int EYE_Y = 2;
    private static final int TOGGLE_TEXT_X = 15;
    /** Footer buttons: two lines, each split evenly across the panel's inner width. */
    private static final int BUTTON_HEIGHT = 12;
    private static final int BUTTON_GAP = 2;
    private static final int FOOTER_TOP = 2;

    private final Screen parent;
    private BackpackCatalogSnapshot snapshot = BackpackCatalogSnapshot.EMPTY;
    /** The snapshot's visible entries, then its hidden ones. */
    private List<BackpackEntry> rows = List.of();
    private int panelWidth;
    private int panelHeight;
    private int visibleRows;
    private Rect well = new Rect(0, 0, 0, 0);
    private Rect track = well;
    /** The scrollbar track's inner area, one pixel inside it on every side. */
    private Rect trackInner = well;
    private int scrollOffset;
    private boolean draggingThumb;
    private int grabOffsetY;

    /** A screen area, tested against the mouse. */
    private record Rect(int x, int y, int w, int h) {
        boolean contains(double mx, double my) {
            return mx >= x && mx < x + w && my >= y && my < y + h;
        }
    }

    /** A footer button: its area, label and the preference change it makes. */
    private record FooterButton(Rect rect, Component label, Runnable action) {
    }

    /** Opens the screen; {@code parent} is where Esc returns to. */
    public BackpackSettingsScreen(Screen parent) {
        super(Component.translatable("screen.sophisticatedtab.settings"));
        this.parent = parent;
    }

    /** Panel width for the current GUI-scaled window, used as the tab hosts' screen width. */
    public static int tabHostWidth() {
        return SettingsLayoutMath.computePanelWidth(Minecraft.getInstance().getWindow().getGuiScaledWidth());
    }

    /** Panel height for the current GUI-scaled window, used as the tab hosts' screen height. */
    public static int tabHostHeight() {
        return SettingsLayoutMath.computePanelHeight(Minecraft.getInstance().getWindow().getGuiScaledHeight());
    }

    /** Left edge of the centered panel. */
    public int panelLeft() {
        return (width - panelWidth) / 2;
    }

    /** Top edge of the centered panel. */
    public int panelTop() {
        return (height - panelHeight) / 2;
    }

    @Override
    protected void init() {
        panelWidth = SettingsLayoutMath.computePanelWidth(width);
        panelHeight = SettingsLayoutMath.computePanelHeight(height);
        visibleRows = SettingsLayoutMath.computeVisibleRows(height);
        well = new Rect(panelLeft() + SettingsLayoutMath.PANEL_PADDING, panelTop() + SettingsLayoutMath.HEADER_HEIGHT,
                panelWidth - 2 * SettingsLayoutMath.PANEL_PADDING
                        - SettingsLayoutMath.SCROLLBAR_GAP - SettingsLayoutMath.SCROLLBAR_TRACK_WIDTH,
                2 * SettingsLayoutMath.WELL_BORDER + visibleRows * SettingsLayoutMath.ROW_HEIGHT);
        track = new Rect(well.x() + well.w() + SettingsLayoutMath.SCROLLBAR_GAP, well.y(),
                SettingsLayoutMath.SCROLLBAR_TRACK_WIDTH, well.h());
        trackInner = new Rect(track.x() + 1, track.y() + 1, track.w() - 2, track.h() - 2);
    }

    /** Reads the rows from the current snapshot and keeps the scroll offset in range. */
    private void refreshRows() {
        snapshot = BackpackCatalogService.snapshot(minecraft.player);
        List<BackpackEntry> next = new ArrayList<>(snapshot.visible());
        next.addAll(snapshot.hidden());
        rows = next;
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset));
    }

    private int maxScroll() {
        return Math.max(0, rows.size() - visibleRows);
    }

    /** How many rows are on screen, starting at the scroll offset. */
    private int shownRows() {
        return Math.min(visibleRows, rows.size() - scrollOffset);
    }

    private boolean isHiddenRow(int index) {
        return index >= snapshot.visibleCount();
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        refreshRows();
        GuiTheme theme = GuiTheme.get();
        theme.draw(g, "panel", panelLeft(), panelTop(), panelWidth, panelHeight);
        g.drawString(font, title, panelLeft() + SettingsLayoutMath.PANEL_PADDING, panelTop() + TITLE_Y,
                theme.color(ThemeColor.TITLE), theme.titleShadow());
        drawBox(g, theme, "well", well);
        if (rows.isEmpty()) {
            g.drawString(font, Component.translatable(KEY + "empty"), rowRect(0).x() + EMPTY_X,
                    rowRect(0).y() + TEXT_Y, theme.color(ThemeColor.EMPTY_TEXT), theme.rowTextShadow());
        }
        for (int slot = 0; slot < shownRows(); slot++) {
            renderRow(g, theme, scrollOffset + slot, rowRect(slot), mouseX, mouseY);
        }
        Rect thumb = thumbRect();
        drawBox(g, theme, "scroll_track", track);
        drawBox(g, theme, maxScroll() == 0 ? "scroller_disabled"
                : thumb.contains(mouseX, mouseY) || draggingThumb ? "scroller_hover" : "scroller", thumb);
        for (FooterButton button : footerButtons()) {
            drawBox(g, theme, button.rect().contains(mouseX, mouseY) ? "row_hover" : "row", button.rect());
            drawCentered(g, theme, button.label(), button.rect(), theme.color(ThemeColor.ROW_TEXT));
        }
    }

    private void renderRow(GuiGraphics g, GuiTheme theme, int index, Rect rect, int mouseX, int mouseY) {
        BackpackEntry entry = rows.get(index);
        boolean hidden = isHiddenRow(index);
        drawBox(g, theme, (hidden ? "row_muted" : "row") + hoverSuffix(rect, mouseX, mouseY), rect);
        g.renderItem(entry.icon(), rect.x() + ICON_INSET, rect.y() + ICON_INSET);
        ThemeColor nameColor = entry.uuid().isEmpty() ? ThemeColor.ROW_TEXT_UNKNOWN
                : hidden ? ThemeColor.ROW_TEXT_HIDDEN : ThemeColor.ROW_TEXT;
        g.drawString(font, entry.displayName(), rect.x() + NAME_X, rect.y() + TEXT_Y,
                theme.color(nameColor), theme.rowTextShadow());

        Rect toggle = toggleRect(rect);
        String state = hidden ? "hidden" : "visible";
        boolean identified = entry.uuid().isPresent();
        drawBox(g, theme, identified ? "toggle_" + state + hoverSuffix(toggle, mouseX, mouseY) : "toggle_disabled",
                toggle);
        theme.drawNatural(g, "eye_" + state, toggle.x() + EYE_X, toggle.y() + EYE_Y);
        ThemeColor toggleColor = !identified ? ThemeColor.ROW_TEXT_UNKNOWN
                : hidden ? ThemeColor.TOGGLE_HIDDEN_TEXT : ThemeColor.TOGGLE_VISIBLE_TEXT;
        g.drawString(font, Component.translatable(KEY + (hidden ? "hidden" : "shown")), toggle.x() + TOGGLE_TEXT_X,
                toggle.y() + (toggle.h() - font.lineHeight + 1) / 2, theme.color(toggleColor), theme.rowTextShadow());

        if (identified && !hidden) {
            renderMove(g, theme, entry.uuid().get(), -1, moveRect(rect, -1));
            renderMove(g, theme, entry.uuid().get(), 1, moveRect(rect, 1));
        }
    }

    private void renderMove(GuiGraphics g, GuiTheme theme, UUID id, int delta, Rect rect) {
        drawBox(g, theme, "slot", rect);
        boolean allowed = PreferenceProfile.canMoveWithinVisible(id, delta, snapshot.identifiedVisibleIds());
        drawCentered(g, theme, delta < 0 ? UP : DOWN, rect,
                theme.color(allowed ? ThemeColor.ROW_TEXT : ThemeColor.ROW_TEXT_UNKNOWN));
    }

    private static String hoverSuffix(Rect rect, int mouseX, int mouseY) {
        return rect.contains(mouseX, mouseY) ? "_hover" : "";
    }

    private void drawBox(GuiGraphics g, GuiTheme theme, String sprite, Rect rect) {
        theme.draw(g, sprite, rect.x(), rect.y(), rect.w(), rect.h());
    }

    private void drawCentered(GuiGraphics g, GuiTheme theme, Component text, Rect rect, int color) {
        g.drawString(font, text, rect.x() + (rect.w() - font.width(text)) / 2,
                rect.y() + (rect.h() - font.lineHeight + 1) / 2, color, theme.rowTextShadow());
    }

    private Rect rowRect(int slot) {
        int border = SettingsLayoutMath.WELL_BORDER;
        return new Rect(well.x() + border, well.y() + border + slot * SettingsLayoutMath.ROW_HEIGHT,
                well.w() - 2 * border, SettingsLayoutMath.ROW_HEIGHT);
    }

    private Rect toggleRect(Rect row) {
        return new Rect(row.x() + row.w() - CONTROL_GAP - TOGGLE_WIDTH,
                row.y() + (row.h() - CONTROL_HEIGHT) / 2, TOGGLE_WIDTH, CONTROL_HEIGHT);
    }

    /** The up control ({@code delta} -1) sits left of the down control, which sits left of the toggle. */
    private Rect moveRect(Rect row, int delta) {
        Rect toggle = toggleRect(row);
        int steps = delta < 0 ? 2 : 1;
        return new Rect(toggle.x() - steps * (MOVE_WIDTH + CONTROL_GAP), toggle.y(), MOVE_WIDTH, CONTROL_HEIGHT);
    }

    private Rect thumbRect() {
        int y = SettingsLayoutMath.computeThumbY(trackInner.y(), trackInner.h(), scrollOffset, maxScroll());
        return new Rect(trackInner.x(), y, SettingsLayoutMath.THUMB_WIDTH, SettingsLayoutMath.THUMB_HEIGHT);
    }

    private List<FooterButton> footerButtons() {
        int line1 = well.y() + well.h() + FOOTER_TOP;
        int line2 = line1 + BUTTON_HEIGHT + BUTTON_GAP;
        boolean tabHidden = BackpackTabPreferences.isSettingsTabHidden();
        int maxTabs = BackpackTabPreferences.maxBackpackTabs();
        Component maxValue = maxTabs == 0 ? Component.translatable(KEY + "max_tabs.auto")
                : Component.literal(Integer.toString(maxTabs));
        return List.of(
                button(0, 3, line1, Component.translatable(KEY + "reset_order"), BackpackTabPreferences::resetOrder),
                button(1, 3, line1, Component.translatable(KEY + "show_all"), BackpackTabPreferences::resetHidden),
                button(2, 3, line1, Component.translatable(KEY + "clean_unused"), () -> BackpackTabPreferences
                        .cleanUnused(CatalogOrdering.identifiedIds(snapshot.discovered()))),
                button(0, 2, line2, Component.translatable(KEY + "settings_tab",
                                Component.translatable(KEY + (tabHidden ? "hidden" : "shown"))),
                        () -> BackpackTabPreferences.setSettingsTabHidden(!tabHidden)),
                button(1, 2, line2, Component.translatable(KEY + "max_tabs", maxValue),
                        () -> BackpackTabPreferences.setMaxBackpackTabs(
                                (maxTabs + 1) % (PreferenceState.MAX_BACKPACK_TAB_POOL + 1))));
    }

    /** Button {@code column} of {@code columns} equal buttons spanning the panel's inner width. */
    private FooterButton button(int column, int columns, int y, Component label, Runnable action) {
        int w = (panelWidth - 2 * SettingsLayoutMath.PANEL_PADDING - (columns - 1) * BUTTON_GAP) / columns;
        int x = panelLeft() + SettingsLayoutMath.PANEL_PADDING + column * (w + BUTTON_GAP);
        return new FooterButton(new Rect(x, y, w, BUTTON_HEIGHT), label, action);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button != 0) {
            return false;
        }
        refreshRows();
        Rect thumb = thumbRect();
        if (maxScroll() > 0 && thumb.contains(mouseX, mouseY)) {
            draggingThumb = true;
            grabOffsetY = (int) mouseY - thumb.y();
            return true;
        }
        for (int slot = 0; slot < shownRows(); slot++) {
            if (clickRow(scrollOffset + slot, rowRect(slot), mouseX, mouseY)) {
                return true;
            }
        }
        for (FooterButton footer : footerButtons()) {
            if (footer.rect().contains(mouseX, mouseY)) {
                act(footer.action());
                return true;
            }
        }
        return false;
    }

    /** Handles a click on a row's toggle or move controls; rows without a UUID have no active controls. */
    private boolean clickRow(int index, Rect rect, double mouseX, double mouseY) {
        if (rows.get(index).uuid().isEmpty()) {
            return false;
        }
        UUID id = rows.get(index).uuid().get();
        boolean hidden = isHiddenRow(index);
        if (toggleRect(rect).contains(mouseX, mouseY)) {
            act(() -> BackpackTabPreferences.setHidden(id, !hidden));
            return true;
        }
        List<UUID> ids = snapshot.identifiedVisibleIds();
        for (int delta : new int[] {-1, 1}) {
            if (!hidden && moveRect(rect, delta).contains(mouseX, mouseY)) {
                if (PreferenceProfile.canMoveWithinVisible(id, delta, ids)) {
                    act(() -> BackpackTabPreferences.moveWithinVisible(id, delta, ids));
                }
                return true;
            }
        }
        return false;
    }

    /** Runs a preference change, then lets the tab row follow it. */
    private void act(Runnable change) {
        change.run();
        HostManager.requestRefresh();
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        refreshRows();
        scrollOffset = Math.max(0, Math.min(maxScroll(), scrollOffset - (int) Math.signum(scrollY)));
        return scrollY != 0;
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (!draggingThumb) {
            return false;
        }
        refreshRows();
        scrollOffset = SettingsLayoutMath.computeScrollOffsetFromDrag(mouseY, grabOffsetY, trackInner.y(),
                trackInner.h(), maxScroll());
        return true;
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        boolean wasDragging = draggingThumb;
        draggingThumb = false;
        return wasDragging;
    }

    /**
     * Returns to the parent screen. A container screen whose menu was closed when this screen
     * opened is replaced by the player's inventory, since its container is gone.
     */
    @Override
    public void onClose() {
        if (parent instanceof AbstractContainerScreen<?> container && minecraft.player != null
                && container.getMenu() != minecraft.player.containerMenu) {
            minecraft.setScreen(new InventoryScreen(minecraft.player));
        } else {
            minecraft.setScreen(parent);
        }
    }
}
