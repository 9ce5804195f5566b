/*
 * Covers GuiThemeLoader: layer conditions (packs_enabled with and without ".zip", mods_loaded),
 * parseSprite (remove, texture and size defaults, border forms, errors for a missing or invalid
 * texture and for bad uv/border), parseColor forms and junk, the layered merge in buildFromLayers,
 * and a reload through a resource manager that skips a malformed layer whole but keeps later ones.
 */
package dev.selradex.sophisticatedtab.client.gui.theme;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackResources;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.neoforged.fml.ModList;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GuiThemeLoaderTest {
    private static final ResourceLocation LAYER_TEX = ResourceLocation.fromNamespaceAndPath("pack", "layer.png");
    private static final int[] LAYER_SIZE = {64, 32};

    /** Parses JSON written with single quotes. */
    private static JsonObject json(String text) {
        // Swapping quotes lets the JSON literals in these tests avoid escaped double quotes; every
        // apostrophe becomes a double quote, so no literal here may contain one inside a value.
        return JsonParser.parseString(text.replace('\'', '"')).getAsJsonObject();
    }

    /**
     * Parses a sprite as if it sat in a layer whose own texture is LAYER_TEX at 64x32, the
     * defaults parseSprite falls back on.
     */
    private static GuiTheme.Sprite sprite(String text) {
        return GuiThemeLoader.parseSprite(json(text), LAYER_TEX, LAYER_SIZE);
    }

    @Test
    void conditionsPass() {
        // One enabled pack is listed without ".zip" and one with it, so the conditions below can
        // match each form against the other.
        Set<String> packs = Set.of("plain", "zipped.zip");
        Predicate<String> mods = "curios"::equals;
        assertTrue(GuiThemeLoader.conditionsPass(json("{}"), packs, mods));
        // Passes because 'plain.zip' matches "plain" and 'zipped' matches "zipped.zip", so the
        // suffix is ignored on either side, and curios is loaded.
        assertTrue(GuiThemeLoader.conditionsPass(json("{'conditions':{'packs_enabled':"
                + "['plain.zip','zipped','zipped.zip'],'mods_loaded':['curios']}}"), packs, mods));
        // Fails because 'other' is not enabled: every listed pack must be present, not just one.
        assertFalse(GuiThemeLoader.conditionsPass(json("{'conditions':{'packs_enabled':['plain','other']}}"),
                packs, mods));
        // Fails on 'jei' alone, so every listed mod must also be loaded.
        assertFalse(GuiThemeLoader.conditionsPass(json("{'conditions':{'packs_enabled':['plain'],"
                + "'mods_loaded':['curios','jei']}}"), packs, mods));
    }

    @Test
    void parseSpriteFormsAndErrors() {
        // Removal returns null before the uv is checked, since a zero-size uv like this one throws
        // below.
        assertNull(sprite("{'remove':true,'uv':[0,0,0,0]}"));
        // A sprite with no texture takes the layer's texture and its 64x32 size, a single border
        // number fills all four insets, and tile defaults to false.
        assertEquals(new GuiTheme.Sprite(LAYER_TEX, 64, 32, 1, 2, 10, 8, 3, 3, 3, 3, false),
                sprite("{'uv':[1,2,10,8],'border':3}"));
        ResourceLocation own = ResourceLocation.fromNamespaceAndPath("own", "tex.png");
        // A sprite's own texture without texture_size gets 256x256, not the layer's 64x32.
        assertEquals(new GuiTheme.Sprite(own, 256, 256, 0, 0, 10, 8, 1, 2, 3, 4, true),
                sprite("{'texture':'own:tex.png','uv':[0,0,10,8],'border':[1,2,3,4],'tile':true}"));
        // Borders of 16 and 16 across a 32-wide uv exactly fill it, which is still allowed.
        assertEquals(new GuiTheme.Sprite(LAYER_TEX, 128, 16, 0, 0, 32, 8, 16, 0, 16, 0, false),
                sprite("{'texture_size':[128,16],'uv':[0,0,32,8],'border':[16,0,16,0]}"));

        // With no texture on the sprite and none from the layer there is nothing to draw from.
        assertThrows(IllegalArgumentException.class, () -> GuiThemeLoader.parseSprite(
                json("{'uv':[0,0,8,8]}"), null, LAYER_SIZE));
        assertThrows(IllegalArgumentException.class, () -> sprite("{'texture':'Not Valid','uv':[0,0,8,8]}"));
        assertThrows(IllegalArgumentException.class, () -> sprite("{'uv':[0,0,0,8]}"));
        assertThrows(IllegalArgumentException.class, () -> sprite("{'uv':[0,0,8,0]}"));
        // The first and third insets are checked against the width: 17 + 16 = 33 exceeds 32.
        assertThrows(IllegalArgumentException.class, () -> sprite("{'uv':[0,0,32,8],'border':[17,0,16,0]}"));
        // The second and fourth insets are checked against the height: 4 + 5 = 9 exceeds 8.
        assertThrows(IllegalArgumentException.class, () -> sprite("{'uv':[0,0,32,8],'border':[0,4,0,5]}"));
        assertThrows(IllegalArgumentException.class, () -> sprite("{'uv':[0,0,32,8],'border':[0,-1,0,0]}"));
        // A sprite with no uv fails, with only a RuntimeException checked here.
        assertThrows(RuntimeException.class, () -> sprite("{'border':1}"));
    }

    @Test
    void parseColor() {
        // Six hex digits get an opaque alpha byte, so #ff8800 becomes 0xFFFF8800.
        assertEquals(0xFFFF8800, GuiThemeLoader.parseColor("#ff8800"));
        // Surrounding spaces are trimmed and the 0X prefix is accepted in upper case.
        assertEquals(0xFFFF8800, GuiThemeLoader.parseColor(" 0XFF8800 "));
        // Eight digits keep their own alpha, here 0x80.
        assertEquals(0x80FF0000, GuiThemeLoader.parseColor("80FF0000"));
        // Null, a five-digit value, non-hex text and values with a leading sign all yield null
        // rather than a color.
        for (String junk : new String[] {null, "#12345", "zzzzzz", "-00001", "+fffff"}) {
            assertNull(GuiThemeLoader.parseColor(junk), String.valueOf(junk));
        }
    }

    @Test
    void buildFromLayersAppliesActiveLayersInOrder() {
        // The second layer needs a mod the predicate rejects, so it is skipped whole: its #999999
        // title and its removal of "well" never apply.
        GuiTheme theme = GuiThemeLoader.buildFromLayers(List.of(
                json("{'texture':'pack:a.png','sprites':{'panel':{'uv':[0,0,16,16],'border':4},"
                        + "'custom':{'uv':[0,0,4,4]}},'colors':{'title':'#111111','row_text':'#222222'},"
                        + "'title_shadow':true}"),
                json("{'conditions':{'mods_loaded':['absent']},'colors':{'title':'#999999'},"
                        + "'sprites':{'well':{'remove':true}}}"),
                json("{'sprites':{'custom':{'remove':true}},'colors':{'title':'#333333',"
                        + "'row_text':'junk'},'row_text_shadow':false}")),
                Set.of(), mod -> false);

        // The panel sprite names no texture, so it takes its layer's top-level 'pack:a.png'.
        assertEquals(ResourceLocation.fromNamespaceAndPath("pack", "a.png"), theme.sprite("panel").texture());
        assertFalse(theme.sprites().containsKey("custom"));
        assertTrue(theme.sprites().containsKey("well"));
        // The third layer overrides the title, but its 'junk' row_text is dropped, so row_text
        // keeps #222222 from the first layer.
        assertEquals(0xFF333333, theme.color(ThemeColor.TITLE));
        assertEquals(0xFF222222, theme.color(ThemeColor.ROW_TEXT));
        // title_shadow set by the first layer survives because later layers do not mention it.
        assertTrue(theme.titleShadow());
        assertFalse(theme.rowTextShadow());
        // Building from layers leaves the default theme's sprites unchanged.
        assertEquals(GuiTheme.DEFAULT_TEXTURE, GuiTheme.defaultTheme().sprite("panel").texture());
    }

    @Test
    void reloadSkipsAMalformedLayerAndKeepsLaterOnes(@TempDir Path dir) throws IOException {
        // Marks somemod as loaded so that the last layer's mods_loaded condition passes.
        ModList.setLoadedMods(List.of("somemod"));
        List<PackResources> packs = new ArrayList<>();
        // Layer two is unterminated JSON, and layer three has a valid title but an object for
        // row_text; both are skipped whole, so the #444444 title never applies.
        String[] layers = {
            "{'colors':{'title':'#111111'}}",
            "{'colors':{'title':'#222222'",
            "{'colors':{'title':'#444444','row_text':{}}}",
            "{'conditions':{'packs_enabled':['first.zip'],'mods_loaded':['somemod']},"
                    + "'colors':{'row_text':'#333333'}}"};
        String[] ids = {"first", "broken", "half", "third"};
        // Each layer goes into its own pack directory with the id as the pack name, and the packs
        // list keeps this order.
        for (int i = 0; i < layers.length; i++) {
            Path file = dir.resolve(ids[i]).resolve("assets/sophisticatedtab/gui/theme.json");
            Files.createDirectories(file.getParent());
            Files.writeString(file, layers[i].replace('\'', '"'));
            packs.add(new PathPackResources(ids[i], dir.resolve(ids[i])));
        }

        // Reload installs the built theme so that GuiTheme.get() returns it.
        new GuiThemeLoader().reload(new MultiPackResourceManager(packs));

        GuiTheme theme = GuiTheme.get();
        assertEquals(0xFF111111, theme.color(ThemeColor.TITLE));
        // The last layer's condition 'first.zip' matches the pack id "first" without the suffix.
        assertEquals(0xFF333333, theme.color(ThemeColor.ROW_TEXT));
    }
}
