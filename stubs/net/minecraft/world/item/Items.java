/*
 * Stand-in for Minecraft's Items (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * The vanilla items the mod and the stand-in tabs use. Not the real class.
 */
package net.minecraft.world.item;

/** Vanilla item constants. */
public final class Items {
    public static final Item CHEST = new Item("Chest");

    private Items() {
    }
}
