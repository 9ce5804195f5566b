/*
 * Opening a backpack from its tab: the second tab opens the second backpack and alone shows as
 * current; a backpack moved to another slot since the row was built still opens by its UUID; a
 * dropped backpack's tab opens nothing and leaves the row; a linked backpack opens by its endpoint.
 */
package dev.selradex.sophisticatedtab.client.backpack;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.selradex.sophisticatedtab.client.StandIn;
import dev.selradex.sophisticatedtab.client.catalog.BackpackTarget;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class BackpackOpenCoordinatorTest {

    private static BackpackTarget openTarget() {
        BackpackScreen screen = assertInstanceOf(BackpackScreen.class, Minecraft.getInstance().screen);
        return BackpackContextAccess.itemTarget(screen.getMenu().getBackpackContext()).orElseThrow();
    }

    @Test
    void tabsOpenTheirBackpackWhereverItIsNow(@TempDir Path gameDir) throws Exception {
        Launcher launcher = StandIn.boot(gameDir, "legendarytabs");
        StandIn.click(launcher, "Iron Backpack");
        assertEquals(new BackpackTarget("main", "main", 1), openTarget());
        List<String> current = StandIn.legendaryButtons().stream()
                .filter(b -> b.tab().isCurrentlyUsed(Minecraft.getInstance().screen))
                .map(b -> b.tab().getTooltip().getString()).toList();
        assertEquals(List.of("Iron Backpack"), current);

        launcher.execute("inventory");
        Inventory inventory = launcher.player().getInventory();
        inventory.setItem(7, inventory.getItem(1));
        inventory.setItem(1, ItemStack.EMPTY);
        StandIn.click(launcher, "Iron Backpack");
        assertEquals(new BackpackTarget("main", "main", 7), openTarget());

        launcher.execute("inventory");
        launcher.execute("drop curios");
        StandIn.click(launcher, "Gold Backpack");
        assertInstanceOf(InventoryScreen.class, Minecraft.getInstance().screen);
        launcher.execute("tick");
        assertFalse(StandIn.legendaryRow().contains("Gold Backpack"));

        launcher.execute("give 3 diamond linked");
        launcher.execute("tick");
        StandIn.click(launcher, "Diamond Backpack");
        assertEquals(new BackpackTarget("main", "main", 3), openTarget());
    }
}
