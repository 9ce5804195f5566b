/*
 * Stand-in for Minecraft's Player (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * The local player: an id, an inventory, the open container menu, and chat messages routed to Minecraft's chat log.
 * Not the real class.
 */
package net.minecraft.world.entity.player;

import java.util.UUID;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;

/** A player with an inventory and an open container menu. */
public class Player {
    public AbstractContainerMenu containerMenu;
    public final InventoryMenu inventoryMenu = new InventoryMenu();
    private final UUID id;
    private final Inventory inventory = new Inventory();

    public Player(UUID id) {
        this.id = id;
        this.containerMenu = inventoryMenu;
    }

    public UUID getUUID() {
        return id;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public void closeContainer() {
        containerMenu = inventoryMenu;
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == this) {
            mc.setScreen(null);
        }
    }

    public void displayClientMessage(Component message, boolean overlay) {
        Minecraft.getInstance().chatLog.add(message);
    }
}
