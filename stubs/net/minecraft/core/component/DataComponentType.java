/*
 * Stand-in for Minecraft's DataComponentType (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * A named key for an item stack data component; equal only to itself. Not the real class.
 */
package net.minecraft.core.component;

/** The type (key) of a data component holding a value of type T. */
public final class DataComponentType<T> {
    private final String name;

    public DataComponentType(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
