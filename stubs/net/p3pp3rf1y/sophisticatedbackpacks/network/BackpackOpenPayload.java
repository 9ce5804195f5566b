/*
 * Stand-in for Sophisticated Backpacks' BackpackOpenPayload (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Asks the "server" to open the backpack in a given slot; the stand-in server opens a BackpackScreen on the client. Not the real class.
 */
package net.p3pp3rf1y.sophisticatedbackpacks.network;

import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContainer;
import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContext;
import net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider;

/** Request to open the backpack at a slot of an inventory handler. */
public record BackpackOpenPayload(int slotIndex, String identifier, String handlerName) implements CustomPacketPayload {
    static {
        PacketDistributor.registerServerHandler(BackpackOpenPayload.class, BackpackOpenPayload::handleOnServer);
    }

    private static void handleOnServer(BackpackOpenPayload payload) {
        Player player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        ItemStack stack = PlayerInventoryProvider.get()
                .getStack(player, payload.handlerName(), payload.identifier(), payload.slotIndex());
        if (!(stack.getItem() instanceof BackpackItem)) {
            return;
        }
        BackpackContext context = new BackpackContext.Item(payload.handlerName(), payload.identifier(), payload.slotIndex());
        BackpackContainer container = new BackpackContainer(context);
        player.containerMenu = container;
        Minecraft.getInstance().setScreen(new BackpackScreen(container, player.getInventory(), stack.getHoverName()));
    }
}
