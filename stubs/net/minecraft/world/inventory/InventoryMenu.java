/*
 * Stand-in for Minecraft's InventoryMenu (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * The menu of the player's own inventory. Not the real class.
 */
package net.minecraft.world.inventory;

/** The player's inventory menu. */
public class InventoryMenu extends AbstractContainerMenu {
}
