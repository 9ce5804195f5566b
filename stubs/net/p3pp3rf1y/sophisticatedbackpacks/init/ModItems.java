/*
 * Stand-in for Sophisticated Backpacks' ModItems (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Holds the five backpack tiers as plain constants. Not the real class.
 */
package net.p3pp3rf1y.sophisticatedbackpacks.init;

import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;

/** The backpack items, one per tier. */
public final class ModItems {
    public static final BackpackItem BACKPACK = new BackpackItem("Backpack", 27);
    public static final BackpackItem IRON_BACKPACK = new BackpackItem("Iron Backpack", 54);
    public static final BackpackItem GOLD_BACKPACK = new BackpackItem("Gold Backpack", 81);
    public static final BackpackItem DIAMOND_BACKPACK = new BackpackItem("Diamond Backpack", 108);
    public static final BackpackItem NETHERITE_BACKPACK = new BackpackItem("Netherite Backpack", 120);

    private ModItems() {
    }
}
