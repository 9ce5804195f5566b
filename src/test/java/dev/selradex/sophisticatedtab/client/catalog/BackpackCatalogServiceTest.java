/*
 * Covers BackpackCatalogService's cache key: the same epoch, preference revision and player give
 * the same snapshot instance (so later inventory changes are not seen), while nextEpoch, a
 * preference revision change, another player and invalidate each force a rescan.
 */
package dev.selradex.sophisticatedtab.client.catalog;

import dev.selradex.sophisticatedtab.client.prefs.BackpackTabPreferences;

import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

class BackpackCatalogServiceTest {

    @Test
    void snapshotIsCachedUntilTheKeyChanges() {
        Player player = new Player(UUID.randomUUID());
        player.getInventory().setItem(0, new ItemStack(ModItems.BACKPACK));
        BackpackCatalogSnapshot first = BackpackCatalogService.snapshot(player);
        assertEquals(1, first.discovered().size());

        player.getInventory().setItem(1, new ItemStack(ModItems.IRON_BACKPACK));
        assertSame(first, BackpackCatalogService.snapshot(player));

        BackpackCatalogService.nextEpoch();
        BackpackCatalogSnapshot afterEpoch = BackpackCatalogService.snapshot(player);
        assertEquals(2, afterEpoch.discovered().size());

        BackpackTabPreferences.setSettingsTabHidden(true);
        BackpackCatalogSnapshot afterRevision = BackpackCatalogService.snapshot(player);
        assertNotSame(afterEpoch, afterRevision);

        Player other = new Player(UUID.randomUUID());
        assertEquals(0, BackpackCatalogService.snapshot(other).discovered().size());

        BackpackCatalogSnapshot forOther = BackpackCatalogService.snapshot(other);
        BackpackCatalogService.invalidate();
        assertNotSame(forOther, BackpackCatalogService.snapshot(other));
    }
}
