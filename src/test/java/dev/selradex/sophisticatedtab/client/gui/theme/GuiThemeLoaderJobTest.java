/*
 * The theme from resource packs, as the game reloads them: a pack folder's theme layer, whose
 * condition names the pack, recolours the title, turns its shadow on and skins the panel with the
 * pack's own texture, which the settings screen then draws.
 */
package dev.selradex.sophisticatedtab.client.gui.theme;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selradex.sophisticatedtab.client.StandIn;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class GuiThemeLoaderJobTest {

    @Test
    void packLayerReskinsTheSettingsScreen(@TempDir Path gameDir) throws Exception {
        Path pack = gameDir.resolve("mypack");
        Path theme = pack.resolve("assets/sophisticatedtab/gui/theme.json");
        Files.createDirectories(theme.getParent());
        Files.writeString(theme, """
                {"conditions": {"packs_enabled": ["file/mypack.zip"]},
                 "texture": "mypack:textures/gui/skin.png", "texture_size": [64, 64],
                 "sprites": {"panel": {"uv": [0, 0, 32, 32], "border": 8}},
                 "colors": {"title": "#112233"}, "title_shadow": true}
                """);
        Path skin = pack.resolve("assets/mypack/textures/gui/skin.png");
        Files.createDirectories(skin.getParent());
        Files.write(skin, new byte[] {1});

        Launcher launcher = StandIn.boot(gameDir, "legendarytabs", "--pack", pack.toString());
        GuiTheme current = GuiTheme.get();
        assertEquals(0xFF112233, current.color(ThemeColor.TITLE));
        assertTrue(current.titleShadow());
        assertEquals(ResourceLocation.fromNamespaceAndPath("mypack", "textures/gui/skin.png"),
                current.sprite("panel").texture());
        assertEquals(64, current.sprite("panel").textureWidth());
        assertTrue(StandIn.click(launcher, "Backpack Tab Settings").contains("Backpack Tab Settings"));
    }
}
