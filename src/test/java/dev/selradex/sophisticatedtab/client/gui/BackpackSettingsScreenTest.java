/*
 * The settings screen, opened from the settings tab on the Legendary Tabs row: hiding and moving
 * backpacks, the refused move, the footer's reset order, show all, clean unused, settings-tab and
 * max-tab buttons, scrolling a long list with the wheel and the thumb, and the empty list. The
 * points clicked are the screen's layout in the stand-in's 640x360 window: rows from y 110 every
 * 18 pixels, their up/down controls at x 373/387 and toggles at x 422, footer buttons at y 245
 * (x 220, 319, 418) and 259 (x 245, 394), the scrollbar thumb at x 461.
 */
package dev.selradex.sophisticatedtab.client.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selradex.sophisticatedtab.client.StandIn;
import dev.selradex.sophisticatedtab.client.prefs.BackpackTabPreferences;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class BackpackSettingsScreenTest {

    private static int rowY(int row) {
        return 110 + 18 * row + 9;
    }

    private static UUID id(String name) {
        return StandIn.carried(name).uuid().orElseThrow();
    }

    /** The backpack names the screen drew, in order. */
    private static List<String> listed(String screenText) {
        return List.of(screenText.substring(screenText.indexOf("text: ")).split(" \\| ")).stream()
                .filter(t -> t.endsWith("Backpack")).toList();
    }

    @Test
    void settingsChangeTheRowAndAreSaved(@TempDir Path gameDir) throws Exception {
        Launcher launcher = StandIn.boot(gameDir, "legendarytabs");
        String shown = StandIn.click(launcher, "Backpack Tab Settings");
        assertInstanceOf(BackpackSettingsScreen.class, Minecraft.getInstance().screen);
        assertEquals(List.of("Backpack", "Iron Backpack", "Gold Backpack"), listed(shown));

        long revision = BackpackTabPreferences.revision();
        launcher.execute("click 373 " + rowY(0));
        assertEquals(revision, BackpackTabPreferences.revision());
        launcher.execute("click 373 " + rowY(2));
        launcher.execute("click 422 " + rowY(1));
        String after = launcher.execute("tick");
        assertEquals(List.of("Backpack", "Iron Backpack", "Gold Backpack"), listed(after));
        assertEquals(List.of("Inventory", "Backpack", "Iron Backpack", "Backpack Tab Settings"),
                StandIn.legendaryRow());

        launcher.execute("click 220 245");
        assertTrue(BackpackTabPreferences.current().order().isEmpty());
        launcher.execute("click 319 245");
        assertTrue(BackpackTabPreferences.current().hidden().isEmpty());
        UUID iron = id("Iron Backpack");
        launcher.execute("click 422 " + rowY(1));
        launcher.execute("drop 1");
        launcher.execute("tick");
        launcher.execute("click 418 245");
        assertEquals(Set.of(), BackpackTabPreferences.current().hidden());
        BackpackTabPreferences.flush();
        assertFalse(Files.readString(gameDir.resolve("config/sophisticatedtab-client.json")).contains(iron.toString()));

        launcher.execute("click 245 259");
        launcher.execute("tick");
        assertFalse(StandIn.legendaryRow().contains("Backpack Tab Settings"));
        launcher.execute("click 245 259");
        launcher.execute("click 394 259");
        launcher.execute("click 394 259");
        launcher.execute("give 1 iron");
        launcher.execute("tick");
        assertEquals(List.of("Inventory", "Backpack", "Iron Backpack", "Backpack Tab Settings"),
                StandIn.legendaryRow());

        for (int slot = 2; slot < 11; slot++) {
            launcher.execute("give " + slot + " backpack");
        }
        launcher.execute("tick");
        assertEquals(7, listed(launcher.execute("show")).size());
        assertEquals("Iron Backpack", listed(launcher.execute("scroll 300 " + rowY(3) + " -1")).get(0));
        launcher.execute("scroll 300 " + rowY(3) + " 1");
        launcher.execute("press 461 117");
        launcher.execute("move 461 300");
        List<String> bottom = listed(launcher.execute("release 461 300"));
        assertEquals("Gold Backpack", bottom.get(bottom.size() - 1));

        for (String slot : List.of("0", "1", "curios", "2", "3", "4", "5", "6", "7", "8", "9", "10")) {
            launcher.execute("drop " + slot);
        }
        assertTrue(launcher.execute("tick").contains("You are not carrying any backpacks."));
    }
}
