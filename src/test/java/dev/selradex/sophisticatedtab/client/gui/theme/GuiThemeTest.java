/*
 * Covers GuiTheme: sprite lookups that fall back through the alias chain (also for a token a
 * layer removed), color fallbacks, and the nine-slice draw, whose insets shrink when the target is
 * smaller than the borders (the right side takes the rounding loss) and whose empty pieces are
 * skipped.
 */
package dev.selradex.sophisticatedtab.client.gui.theme;

import com.google.gson.JsonParser;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PathPackResources;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

class GuiThemeTest {

    /** Records each blit as "x,y wxh <- u,v uWxvH". */
    private static final class Recorder extends GuiGraphics {
        final List<String> blits = new ArrayList<>();

        @Override
        public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                         int uWidth, int vHeight, int textureWidth, int textureHeight) {
            super.blit(texture, x, y, width, height, u, v, uWidth, vHeight, textureWidth, textureHeight);
            blits.add(x + "," + y + " " + width + "x" + height + " <- " + (int) u + "," + (int) v + " "
                    + uWidth + "x" + vHeight);
        }
    }

    @Test
    void spriteLookupFollowsAliasesAndColorsFallBack() {
        String layer = "{sprites:{row_hover:{remove:true},row_muted_hover:{remove:true},eye_visible:{remove:true}}}";
        GuiTheme theme = GuiThemeLoader.buildFromLayers(
                List.of(JsonParser.parseString(layer).getAsJsonObject()), Set.of(), mod -> false);

        assertSame(theme.sprites().get("row"), theme.sprite("row_muted_hover"));
        assertNull(theme.sprite("eye_visible"));
        assertFalse(theme.draw(new GuiGraphics(), "eye_visible", 0, 0, 10, 10));

        GuiTheme bare = new GuiTheme(Map.of(), Map.of("title", 0xFF010203), false, false);
        assertEquals(0xFF010203, bare.color(ThemeColor.TITLE));
        assertEquals(ThemeColor.UUID_TEXT.fallback(), bare.color(ThemeColor.UUID_TEXT));
    }

    @Test
    void nineSliceShrinksBordersToSmallTargets() {
        Minecraft.getInstance().setResourceManager(new MultiPackResourceManager(
                List.of(new PathPackResources("mod", Path.of("src/main/resources")))));
        GuiTheme theme = GuiTheme.defaultTheme();

        // panel: 32x32 at atlas (0,0) with 8-pixel borders, drawn 11 wide and 10 high.
        Recorder small = new Recorder();
        assertTrue(theme.draw(small, "panel", 100, 50, 11, 10));
        assertEquals(List.of(
                "100,50 5x5 <- 0,0 5x5", "105,50 6x5 <- 26,0 6x5",
                "100,55 5x5 <- 0,27 5x5", "105,55 6x5 <- 26,27 6x5"), small.blits);

        Recorder empty = new Recorder();
        assertFalse(theme.draw(empty, "panel", 0, 0, 0, 10));
        assertEquals(List.of(), empty.blits);
    }
}
