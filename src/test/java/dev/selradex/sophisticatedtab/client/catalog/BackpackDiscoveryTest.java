/*
 * Covers the ambiguity marking in BackpackDiscovery.scan: two carried backpacks sharing a contents
 * UUID both lose their preferred identity and that UUID is reported as a duplicate, while other
 * backpacks stay identified.
 */
package dev.selradex.sophisticatedtab.client.catalog;

import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.init.ModItems;
import net.p3pp3rf1y.sophisticatedcore.init.ModCoreDataComponents;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Backpacks are placed in inventory slots 0 to 2, so entry order follows the slots.
 */
class BackpackDiscoveryTest {

    /**
     * The stack gets an explicit STORAGE_UUID component, so two stacks can be made to share one
     * contents UUID.
     */
    private static ItemStack backpack(net.minecraft.world.item.Item item, UUID contents) {
        ItemStack stack = new ItemStack(item);
        stack.set(ModCoreDataComponents.STORAGE_UUID.get(), contents);
        return stack;
    }

    @Test
    void backpacksSharingAContentsUuidBecomeAmbiguous() {
        UUID shared = UUID.randomUUID();
        UUID own = UUID.randomUUID();
        Player player = new Player(UUID.randomUUID());
        player.getInventory().setItem(0, backpack(ModItems.BACKPACK, shared));
        player.getInventory().setItem(1, backpack(ModItems.IRON_BACKPACK, shared));
        player.getInventory().setItem(2, backpack(ModItems.GOLD_BACKPACK, own));

        BackpackDiscovery.Result result = BackpackDiscovery.scan(player);

        List<BackpackEntry> entries = result.entries();
        // The first two share a UUID and are marked ambiguous; the gold one with its own UUID is
        // not.
        assertEquals(List.of(true, true, false), entries.stream().map(BackpackEntry::ambiguous).toList());
        // An ambiguous entry's uuid() is empty, so it has no preferred identity, while the third
        // keeps its own.
        assertEquals(List.of(Optional.empty(), Optional.empty(), Optional.of(own)),
                entries.stream().map(BackpackEntry::uuid).toList());
        // The shared value stays readable through rawUuid even after the preferred identity is
        // dropped.
        assertEquals(Optional.of(shared), entries.get(1).rawUuid());
        // The shared UUID is reported once though two entries carry it.
        assertEquals(Set.of(shared), result.duplicateUuids());
    }
}
