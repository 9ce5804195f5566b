/*
 * Holds a named table of textured sprites and ARGB colors, and draws sprites into GUI rectangles,
 * either as a nine-slice at any size or at their authored size. A static default built from one
 * 256x256 atlas is also the first value of a shared current theme, which set replaces and screens
 * read through get. Sprite lookups follow a fixed alias table, so a missing state token such as a
 * hover variant falls back to its base token. Color lookups fall back to each ThemeColor's
 * built-in value. Each draw method enables blending, blits, then disables blending.
 */
package dev.selradex.sophisticatedtab.client.gui.theme;

import com.mojang.blaze3d.systems.RenderSystem;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Immutable view of the Sophisticated Tab GUI skin: an atlas-pixel sprite
 * table (nine-slice or plain) plus the text color/shading tokens. Built by
 * {@link GuiThemeLoader} from layered resource-pack metadata over
 * {@link #defaultTheme()}; every color falls back to its built-in value when
 * the active pack does not define it.
 *
 * <p>{@link #draw} and {@link #drawNatural} return {@code false} for missing
 * tokens so callers can fall back to another look.
 */
public final class GuiTheme {

    /** Built-in atlas the default theme samples ({@code 256x256}). */
    public static final ResourceLocation DEFAULT_TEXTURE = ResourceLocation.fromNamespaceAndPath(
            "sophisticatedtab", "textures/gui/settings_screen.png");

    /**
     * Fallback chains for sprite tokens a pack does not define: a missing
     * state reuses its counterpart.
     */
    private static final Map<String, String> ALIASES = Map.ofEntries(
            Map.entry("context_panel", "panel"),
            Map.entry("section_header", "well"),
            Map.entry("row_hover", "row"),
            Map.entry("row_muted", "row"),
            Map.entry("row_muted_hover", "row_hover"),
            Map.entry("toggle_visible_hover", "toggle_visible"),
            Map.entry("toggle_hidden_hover", "toggle_hidden"),
            Map.entry("toggle_disabled", "toggle_hidden"),
            Map.entry("scroller_hover", "scroller"),
            Map.entry("scroller_disabled", "scroller")
    );

    /**
     * One named sprite: a rectangle of a texture plus its nine-slice border
     * (all zero = plain blit), optionally tiling its middle parts.
     */
    public record Sprite(ResourceLocation texture, int textureWidth, int textureHeight,
                         int u, int v, int width, int height,
                         int borderLeft, int borderTop, int borderRight, int borderBottom,
                         boolean tile) {
    }

    /**
     * Static initialisers run in textual order, so DEFAULT_TEXTURE and ALIASES exist when
     * buildDefaultTheme runs, and DEFAULT exists before current copies it.
     */
    private static final GuiTheme DEFAULT = buildDefaultTheme();
    /**
     * volatile makes a theme installed by set visible to every thread that later calls get.
     */
    private static volatile GuiTheme current = DEFAULT;

    private final Map<String, Sprite> sprites;
    private final Map<String, Integer> colors; // 32-bit ARGB per ThemeColor key
    private final boolean titleShadow;
    private final boolean rowTextShadow;

    /**
     * Map.copyOf yields unmodifiable maps, so sprites() and colors() can return them directly. It
     * rejects null keys or values and does not keep the caller's insertion order.
     */
    GuiTheme(Map<String, Sprite> sprites, Map<String, Integer> colors, boolean titleShadow, boolean rowTextShadow) {
        this.sprites = Map.copyOf(sprites);
        this.colors = Map.copyOf(colors);
        this.titleShadow = titleShadow;
        this.rowTextShadow = rowTextShadow;
    }

    public static GuiTheme defaultTheme() {
        return DEFAULT;
    }

    public static GuiTheme get() {
        return current;
    }

    /** Swapped by the reload listener; {@code null} restores the default. */
    static void set(GuiTheme theme) {
        current = theme == null ? DEFAULT : theme;
    }

    public boolean titleShadow() {
        return titleShadow;
    }

    public boolean rowTextShadow() {
        return rowTextShadow;
    }

    public int color(ThemeColor key) {
        // Looks up by the token's string key. Extra keys a pack defines stay in the map but are
        // never read here.
        Integer value = colors.get(key.key());
        return value != null ? value : key.fallback();
    }

    /** The named sprite, or {@code null} when no token (or alias target) exists. */
    public Sprite sprite(String name) {
        // Existence is tested against this theme's own map, so a token a pack removed resolves
        // through its alias; a removed row_hover falls back to row.
        String key = resolve(sprites::containsKey, name);
        return key == null ? null : sprites.get(key);
    }

    /**
     * Resolves an alias-aware sprite token against any existence oracle,
     * following at most six links of the alias chain.
     */
    public static String resolve(Predicate<String> defined, String name) {
        String key = name;
        // The guard caps the walk at six tests, so a cycle in ALIASES could not loop forever. The
        // longest chain here, row_muted_hover to row_hover to row, needs three.
        for (int guard = 0; guard < 6 && key != null; guard++) {
            if (defined.test(key)) {
                return key;
            }
            // A token with no alias maps to null, which ends the loop and returns null.
            key = ALIASES.get(key);
        }
        return null;
    }

    public boolean has(String name) {
        return sprite(name) != null;
    }

    public Map<String, Sprite> sprites() {
        return sprites;
    }

    public Map<String, Integer> colors() {
        return colors;
    }

    /**
     * Draws the sprite into {@code w x h} as a nine-slice with clamped
     * corners and a stretched (or tiled) middle. Returns {@code false}
     * (drawing nothing) when the token is missing or the size is empty.
     */
    public boolean draw(GuiGraphics g, String name, int x, int y, int w, int h) {
        Sprite s = sprite(name);
        if (s == null || w <= 0 || h <= 0) {
            return false;
        }
        // Blending lets translucent atlas pixels show what lies underneath. It is switched off
        // again at the end so later rendering starts without it.
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();

        // Clamp inset widths to the target so corners never overlap or invert.
        int bl = s.borderLeft(), br = s.borderRight(), bt = s.borderTop(), bb = s.borderBottom();
        // Shrinks both insets proportionally when together they exceed the target, and the right
        // side takes any rounding loss. A 32-pixel panel with 8-pixel borders drawn 10 wide gives
        // bl = 10 * 8 / 16 = 5 and br = 5.
        if (bl + br > w) {
            int total = Math.max(1, bl + br);
            bl = w * bl / total;
            br = w - bl;
        }
        if (bt + bb > h) {
            int total = Math.max(1, bt + bb);
            bt = h * bt / total;
            bb = h - bt;
        }
        // Source insets clamp separately so the source middle span stays valid
        // when the target is smaller than the authored corners.
        int srcBl = Math.min(bl, s.borderLeft());
        int srcBr = Math.min(br, s.borderRight());
        int srcBt = Math.min(bt, s.borderTop());
        int srcBb = Math.min(bb, s.borderBottom());
        // The destination middle is what remains between the possibly shrunk insets. It is zero
        // after a clamp, so that column or row is skipped.
        int midW = w - bl - br;
        int midH = h - bt - bb;
        // The source middle always uses the authored insets, so it keeps the same span however
        // small the target is: 32 - 8 - 8 = 16 for the panel.
        int srcMidW = s.width() - s.borderLeft() - s.borderRight();
        int srcMidH = s.height() - s.borderTop() - s.borderBottom();

        // Column / row cut points (left, middle, right | top, middle, bottom).
        int[] dx = {x, x + bl, x + w - br}, dw = {bl, midW, br};
        // The middle source column starts after the full authored left border, while the right
        // column starts srcBr from the sprite's right edge. For the 10-wide panel, su is u, u + 8,
        // u + 27 with widths 5, 16 and 5.
        int[] su = {s.u(), s.u() + s.borderLeft(), s.u() + s.width() - srcBr}, sw = {srcBl, srcMidW, srcBr};
        int[] dy = {y, y + bt, y + h - bb}, dh = {bt, midH, bb};
        int[] sv = {s.v(), s.v() + s.borderTop(), s.v() + s.height() - srcBb}, sh = {srcBt, srcMidH, srcBb};

        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 3; col++) {
                // Skips zero-size pieces, such as the middle of a shrunk target or the edges of a
                // borderless sprite, which then draws as one stretched middle blit. This also
                // guarantees drawTiledRect gets positive tile sizes to step by.
                if (dw[col] <= 0 || dh[row] <= 0 || sw[col] <= 0 || sh[row] <= 0) {
                    continue;
                }
                boolean stretchX = col == 1;
                boolean stretchY = row == 1;
                // Corners never tile. After clamping, a corner's destination size equals its
                // source size, so the else branch copies corners 1:1 in both modes.
                if (s.tile() && (stretchX || stretchY)) {
                    // Edges and center repeat their source part instead of stretching.
                    drawTiledRect(g, s.texture(), dx[col], dy[row], dw[col], dh[row],
                            su[col], sv[row], sw[col], sh[row], s.textureWidth(), s.textureHeight());
                } else {
                    // Corners blit as-is; edges and center stretch when tiling is off.
                    g.blit(s.texture(), dx[col], dy[row], dw[col], dh[row],
                            su[col], sv[row], sw[col], sh[row],
                            s.textureWidth(), s.textureHeight());
                }
            }
        }

        RenderSystem.disableBlend();
        return true;
    }

    private static void drawTiledRect(GuiGraphics g, ResourceLocation texture, int destX, int destY, int destW, int destH,
                                      int u, int v, int tileW, int tileH, int texW, int texH) {
        // Tile at the source's authored size; edge tiles clamp to the
        // remaining destination.
        for (int ox = 0; ox < destW; ox += tileW) {
            // Each tile copies from the part's top-left, so a partial last tile shows only the
            // leading part of the source. A 40-wide edge from a 16-wide source draws widths 16, 16
            // and 8.
            int cw = Math.min(tileW, destW - ox);
            for (int oy = 0; oy < destH; oy += tileH) {
                int ch = Math.min(tileH, destH - oy);
                // Source and destination sizes are equal here, so tiles are never scaled.
                g.blit(texture, destX + ox, destY + oy, cw, ch, u, v, cw, ch, texW, texH);
            }
        }
    }

    /** Draws the sprite at its natural (authored) size, or {@code false} if missing. */
    public boolean drawNatural(GuiGraphics g, String name, int x, int y) {
        Sprite s = sprite(name);
        if (s == null) {
            return false;
        }
        RenderSystem.enableBlend();
        RenderSystem.defaultBlendFunc();
        // Destination size equals source size, so the sprite is copied 1:1 and its border insets
        // play no part.
        g.blit(s.texture(), x, y, s.width(), s.height(),
                s.u(), s.v(), s.width(), s.height(), s.textureWidth(), s.textureHeight());
        RenderSystem.disableBlend();
        return true;
    }

    /**
     * The built-in skin: atlas-pixel sprite rects with nine-slice insets on
     * {@link #DEFAULT_TEXTURE}, and every color at its fallback.
     */
    private static GuiTheme buildDefaultTheme() {
        Map<String, Sprite> s = new LinkedHashMap<>();
        // Each call gives a token, its atlas rect (u, v, width, height) and either one inset for
        // all sides or four insets.
        putNine(s, "panel", 0, 0, 32, 32, 8);
        putNine(s, "context_panel", 36, 0, 24, 24, 6);
        putNine(s, "well", 64, 0, 24, 24, 2);
        putNine(s, "slot", 92, 0, 18, 18, 1);
        putNine(s, "section_header", 0, 36, 32, 16, 3, 2, 3, 2);
        putNine(s, "row", 36, 36, 32, 18, 2);
        putNine(s, "row_hover", 72, 36, 32, 18, 2);
        putNine(s, "row_muted", 108, 36, 32, 18, 2);
        putNine(s, "row_muted_hover", 144, 36, 32, 18, 2);
        putNine(s, "toggle_visible", 0, 58, 24, 14, 3);
        putNine(s, "toggle_visible_hover", 28, 58, 24, 14, 3);
        putNine(s, "toggle_hidden", 56, 58, 24, 14, 3);
        putNine(s, "toggle_hidden_hover", 84, 58, 24, 14, 3);
        putNine(s, "toggle_disabled", 112, 58, 24, 14, 3);
        putNine(s, "scroll_track", 0, 76, 14, 18, 1);
        // The scroller sprites are 12x15 with no inset, the same as THUMB_WIDTH and THUMB_HEIGHT
        // in SettingsLayoutMath.
        putNine(s, "scroller", 18, 76, 12, 15, 0);
        putNine(s, "scroller_hover", 34, 76, 12, 15, 0);
        putNine(s, "scroller_disabled", 50, 76, 12, 15, 0);
        putNine(s, "eye_visible", 66, 76, 9, 9, 0);
        putNine(s, "eye_hidden", 78, 76, 9, 9, 0);

        Map<String, Integer> c = new LinkedHashMap<>();
        // Every ThemeColor starts at its fallback, so colors() lists all known keys for the loader
        // to copy and override.
        for (ThemeColor color : ThemeColor.values()) {
            c.put(color.key(), color.fallback());
        }
        // No title shadow; row text is drawn with a shadow.
        return new GuiTheme(s, c, false, true);
    }

    private static void putNine(Map<String, Sprite> map, String key,
                                int u, int v, int w, int h, int inset) {
        putNine(map, key, u, v, w, h, inset, inset, inset, inset);
    }

    private static void putNine(Map<String, Sprite> map, String key,
                                int u, int v, int w, int h, int bl, int bt, int br, int bb) {
        // Every default sprite samples the 256x256 DEFAULT_TEXTURE with tiling off.
        map.put(key, new Sprite(DEFAULT_TEXTURE, 256, 256, u, v, w, h, bl, bt, br, bb, false));
    }
}
