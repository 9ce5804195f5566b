/*
 * Stand-in for Sophisticated Core's InventoryHandler (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Only knows its slot count; it holds no items. Not the real class.
 */
package net.p3pp3rf1y.sophisticatedcore.inventory;

/** A storage inventory reduced to its number of slots. */
public class InventoryHandler {
    private final int slots;

    public InventoryHandler(int slots) {
        this.slots = slots;
    }

    public int getSlots() {
        return slots;
    }
}
