/*
 * Backpack tabs on the Mod Tabs row, started as the game starts the mod: the provider's tabs
 * without Mod Tabs' built-in backpack tab, the settings screen registered with all tabs, the row
 * rebuilt when a backpack is picked up, and a backpack tab dragged along the row.
 */
package dev.selradex.sophisticatedtab.client.compat.modtabs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.selradex.sophisticatedtab.client.StandIn;
import dev.selradex.sophisticatedtab.client.gui.BackpackSettingsScreen;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;
import vodmordia.modtabs.config.Config;

class ModTabsJobTest {

    @Test
    void rowCarriesTheBackpacksAndFollowsADrag(@TempDir Path gameDir) throws Exception {
        Launcher launcher = StandIn.boot(gameDir, "modtabs");
        assertFalse(Config.Baked.sophisticatedBackpacksTabEnabled);
        assertEquals(List.of("Inventory", "Backpack", "Iron Backpack", "Gold Backpack", "Backpack Tab Settings"),
                StandIn.modTabsRow());

        launcher.execute("give 2 diamond");
        launcher.execute("tick");
        assertEquals(List.of("Inventory", "Backpack", "Iron Backpack", "Diamond Backpack", "Gold Backpack",
                "Backpack Tab Settings"), StandIn.modTabsRow());

        String[] from = StandIn.centre("Backpack").split(" ");
        String[] past = StandIn.centre("Diamond Backpack").split(" ");
        launcher.execute("press " + from[0] + " " + from[1]);
        launcher.execute("move " + (Integer.parseInt(past[0]) + 3) + " " + past[1]);
        launcher.execute("release " + (Integer.parseInt(past[0]) + 3) + " " + past[1]);
        launcher.execute("tick");
        assertEquals(List.of("Inventory", "Iron Backpack", "Diamond Backpack", "Backpack", "Gold Backpack",
                "Backpack Tab Settings"), StandIn.modTabsRow());

        StandIn.click(launcher, "Backpack Tab Settings");
        assertInstanceOf(BackpackSettingsScreen.class, Minecraft.getInstance().screen);
        assertEquals(List.of("Inventory", "Iron Backpack", "Diamond Backpack", "Backpack", "Gold Backpack",
                "Backpack Tab Settings"), StandIn.modTabsRow());
    }
}
