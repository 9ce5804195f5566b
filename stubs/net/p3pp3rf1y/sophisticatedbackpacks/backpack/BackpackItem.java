/*
 * Stand-in for Sophisticated Backpacks' BackpackItem (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * An item that knows how many inventory slots its backpack has. Not the real class.
 */
package net.p3pp3rf1y.sophisticatedbackpacks.backpack;

import net.minecraft.world.item.Item;

/** A backpack item with a fixed number of inventory slots. */
public class BackpackItem extends Item {
    private final int numberOfSlots;

    public BackpackItem(String name, int numberOfSlots) {
        super(name);
        this.numberOfSlots = numberOfSlots;
    }

    public int getNumberOfSlots() {
        return numberOfSlots;
    }
}
