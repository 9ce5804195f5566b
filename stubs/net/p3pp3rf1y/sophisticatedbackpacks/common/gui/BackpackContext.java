/*
 * Stand-in for Sophisticated Backpacks' BackpackContext (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Says where an open backpack lives (handler, identifier, slot) and resolves its wrapper from there. Not the real class.
 */
package net.p3pp3rf1y.sophisticatedbackpacks.common.gui;

import net.minecraft.world.entity.player.Player;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.util.PlayerInventoryProvider;

/** Where an open backpack comes from. */
public abstract class BackpackContext {
    public abstract IBackpackWrapper getBackpackWrapper(Player player);

    /** A backpack carried in one of the player's inventory handlers. */
    public static class Item extends BackpackContext {
        private final String handlerName;
        private final String identifier;
        private final int backpackSlotIndex;

        public Item(String handlerName, String identifier, int backpackSlotIndex) {
            this.handlerName = handlerName;
            this.identifier = identifier;
            this.backpackSlotIndex = backpackSlotIndex;
        }

        public int getBackpackSlotIndex() {
            return backpackSlotIndex;
        }

        @Override
        public IBackpackWrapper getBackpackWrapper(Player player) {
            return BackpackWrapper.fromStack(
                    PlayerInventoryProvider.get().getStack(player, handlerName, identifier, backpackSlotIndex));
        }
    }

    /** A backpack opened from inside another carried backpack; the stand-in resolves it like its outer Item. */
    public static class ItemSubBackpack extends Item {
        private final int subBackpackSlotIndex;

        public ItemSubBackpack(String handlerName, String identifier, int backpackSlotIndex, int subBackpackSlotIndex) {
            super(handlerName, identifier, backpackSlotIndex);
            this.subBackpackSlotIndex = subBackpackSlotIndex;
        }
    }
}
