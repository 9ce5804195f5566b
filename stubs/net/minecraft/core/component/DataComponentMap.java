/*
 * Stand-in for Minecraft's DataComponentMap (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * An immutable snapshot of a stack's data components, compared by content. Not the real class.
 */
package net.minecraft.core.component;

import java.util.Map;

/** An immutable map from component types to values. */
public final class DataComponentMap {
    private final Map<DataComponentType<?>, Object> values;

    public DataComponentMap(Map<DataComponentType<?>, Object> values) {
        this.values = Map.copyOf(values);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) values.get(type);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DataComponentMap other && values.equals(other.values);
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }
}
