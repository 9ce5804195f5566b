/*
 * Stand-in for Minecraft's ItemStack (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * An item, a count and a set of data components; EMPTY stands for "nothing". Not the real class.
 */
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

/** A stack of items with data components. */
public final class ItemStack {
    private static final Item AIR = new Item("Air");
    public static final ItemStack EMPTY = new ItemStack(AIR, 0);

    private final Item item;
    private final int count;
    private final Map<DataComponentType<?>, Object> components = new HashMap<>();

    public ItemStack(Item item) {
        this(item, 1);
    }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() {
        return item == AIR || count <= 0;
    }

    public Item getItem() {
        return item;
    }

    public int getCount() {
        return count;
    }

    public ItemStack copy() {
        if (isEmpty()) {
            return EMPTY;
        }
        ItemStack copy = new ItemStack(item, count);
        copy.components.putAll(components);
        return copy;
    }

    public Component getHoverName() {
        Component name = get(DataComponents.CUSTOM_NAME);
        return name != null ? name : item.getDescription();
    }

    public DataComponentMap getComponents() {
        return new DataComponentMap(components);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) {
        return (T) components.get(type);
    }

    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, T value) {
        if (this == EMPTY) {
            throw new UnsupportedOperationException("ItemStack.EMPTY cannot hold components");
        }
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }
}
