package dev.selradex.sophisticatedtab.client.compat.legendarytabs;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.BackpackItem;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.BackpackWrapper;
import net.p3pp3rf1y.sophisticatedbackpacks.backpack.wrapper.IBackpackWrapper;

/**
 * Snapshot of one carried backpack: where it was found, what to show on its tab (icon +
 * tooltip), and the wrapper used to reach its contents.
 *
 * <p>Produced only from a confirmed {@link BackpackItem}.
 *
 * @param handlerName     the handler that yielded it
 * @param identifier    the slot identifier the backpack was found in
 * @param slot            the slot index within {@code identifier}
 * @param iconStack     a copy of the backpack item, rendered as the tab icon
 * @param tooltip         the backpack's display name
 * @param wrapper         the backpack wrapper
 */
public record BackpackDescriptor(
        String handlerName,
        String identifier,
        int slot,
        ItemStack iconStack,
        Component tooltip,
        IBackpackWrapper wrapper
) {
    /**
     * Builds a descriptor for {@code stack} if it is a Sophisticated Backpack.
     *
     * @return the descriptor, or empty when {@code stack} is not a backpack or does not
     *         resolve to a wrapper
     */
    public static Optional<BackpackDescriptor> from(ItemStack stack, String handlerName, String identifier, int slot) {
        // A null, empty or non-backpack stack yields no descriptor, so callers can feed every slot
        // they walk without filtering first.
        if (stack == null || stack.isEmpty() || !(stack.getItem() instanceof BackpackItem)) {
            return Optional.empty();
        }
        // The wrapper is what later reaches the contents; a stack that gives none cannot back a
        // tab and is skipped.
        IBackpackWrapper wrapper = BackpackWrapper.fromStack(stack);
        if (wrapper == null) {
            return Optional.empty();
        }
        // The icon and tooltip come from a copy, so the tab keeps showing the backpack as it was
        // when found even if the slot's stack changes later.
        ItemStack iconStack = stack.copy();
        return Optional.of(new BackpackDescriptor(handlerName, identifier, slot, iconStack, iconStack.getHoverName(), wrapper));
    }

    /** The backpack's contents identifier, or empty when the wrapper has none. */
    public Optional<UUID> uuid() {
        // Delegates straight to the wrapper, so two descriptors for the same contents report the
        // same identifier.
        return wrapper.getContentsUuid();
    }
}
