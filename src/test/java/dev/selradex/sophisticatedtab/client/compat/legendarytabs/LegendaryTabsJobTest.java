/*
 * Backpack tabs on the Legendary Tabs row, started as the game starts the mod: one tab per carried
 * backpack in catalog order plus the settings tab, Legendary Tabs' own backpack tab dropped, a new
 * backpack's tab on the next tick, the max-tab setting, our inventory tab and the backpack's size
 * on the backpack screen, and the inventory's tabs on the settings screen's row.
 */
package dev.selradex.sophisticatedtab.client.compat.legendarytabs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selradex.sophisticatedtab.client.StandIn;
import dev.selradex.sophisticatedtab.client.gui.BackpackSettingsScreen;
import dev.selradex.sophisticatedtab.client.prefs.BackpackTabPreferences;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sfiomn.legendarytabs.api.tabs_menu.TabsMenu;
import sfiomn.legendarytabs.client.tabs_menu.InventoryTab;
import standin.Launcher;

class LegendaryTabsJobTest {

    @Test
    void rowFollowsTheCarriedBackpacksOnEveryScreen(@TempDir Path gameDir) throws Exception {
        Launcher launcher = StandIn.boot(gameDir, "legendarytabs");
        assertEquals(List.of("Inventory", "Backpack", "Iron Backpack", "Gold Backpack", "Backpack Tab Settings"),
                StandIn.legendaryRow());

        // Discovery walks the inventory before the curios slot.
        launcher.execute("give 2 diamond");
        launcher.execute("tick");
        assertEquals(List.of("Inventory", "Backpack", "Iron Backpack", "Diamond Backpack", "Gold Backpack",
                "Backpack Tab Settings"), StandIn.legendaryRow());

        BackpackTabPreferences.setMaxBackpackTabs(2);
        launcher.execute("inventory");
        assertEquals(List.of("Inventory", "Backpack", "Iron Backpack", "Backpack Tab Settings"), StandIn.legendaryRow());
        BackpackTabPreferences.setMaxBackpackTabs(0);
        launcher.execute("inventory");

        // Diamond: 108 slots in 12 columns and 9 rows.
        StandIn.click(launcher, "Diamond Backpack");
        assertInstanceOf(BackpackScreen.class, Minecraft.getInstance().screen);
        assertInstanceOf(BackToInventoryTab.class, StandIn.legendaryButtons().get(0).tab());
        assertEquals(List.of("Inventory", "Backpack", "Iron Backpack", "Diamond Backpack", "Gold Backpack",
                "Backpack Tab Settings"), StandIn.legendaryRow());
        TabsMenu.ScreenInfo info = TabsMenu.getScreenInfo(BackpackScreen.class);
        assertEquals(230, info.width.getAsInt());
        assertEquals(114 + 9 * 18, info.height.getAsInt());

        StandIn.click(launcher, "Backpack Tab Settings");
        assertInstanceOf(BackpackSettingsScreen.class, Minecraft.getInstance().screen);
        assertTrue(StandIn.legendaryButtons().get(0).tab() instanceof InventoryTab);
        assertEquals(List.of("Inventory", "Backpack", "Iron Backpack", "Diamond Backpack", "Gold Backpack",
                "Backpack Tab Settings"), StandIn.legendaryRow());
    }
}
