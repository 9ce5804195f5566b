/*
 * Lists the color tokens screens ask GuiTheme for, each pairing the key a theme layer sets under
 * colors with the ARGB value used when no layer sets it.
 */
package dev.selradex.sophisticatedtab.client.gui.theme;

/**
 * The GUI's themeable color tokens, resolved through
 * {@link GuiTheme#color(ThemeColor)}; each fallback is used when a pack
 * does not define the token.
 *
 * <p>{@link #key()} is the {@code colors} map key used in {@code theme.json}.
 */
public enum ThemeColor {
    TITLE("title", 0xFF404040),
    SECTION_HEADER("section_header", 0xFFE8E8E8),
    ROW_TEXT("row_text", 0xFFFFFFFF),
    ROW_TEXT_HIDDEN("row_text_hidden", 0xFFC0C0C0),
    ROW_TEXT_UNKNOWN("row_text_unknown", 0xFFD0D0D0),
    EMPTY_TEXT("empty_text", 0xFFD0D0D0),
    TOGGLE_VISIBLE_TEXT("toggle_visible_text", 0xFFE6FFE4),
    TOGGLE_HIDDEN_TEXT("toggle_hidden_text", 0xFFFFE4E4),
    BADGE_MUTED_TEXT("badge_muted_text", 0xFFFFD866),
    UUID_TEXT("uuid_text", 0xFFCCCCCC);

    private final String key;
    private final int fallback;

    ThemeColor(String key, int fallback) {
        this.key = key;
        this.fallback = fallback;
    }

    public String key() {
        return key;
    }

    public int fallback() {
        return fallback;
    }
}
