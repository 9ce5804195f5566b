/*
 * Stand-in for Minecraft's Item (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * An item type known by its display name; equal only to itself. Not the real class.
 */
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

/** An item type. */
public class Item {
    private final String name;

    public Item(String name) {
        this.name = name;
    }

    public Component getDescription() {
        return Component.literal(name);
    }

    @Override
    public String toString() {
        return name;
    }
}
