/*
 * Turns a Sophisticated Backpacks menu context into a BackpackTarget, but only when the context is
 * a backpack carried as an item and not one nested inside another. The handlerName and identifier
 * fields are private, so they are found by reflection once, on first use, and shared by all
 * callers. If that lookup fails, every later call returns empty.
 */
package dev.selradex.sophisticatedtab.client.backpack;

import dev.selradex.sophisticatedtab.client.catalog.BackpackTarget;

import java.lang.reflect.Field;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicBoolean;

import net.p3pp3rf1y.sophisticatedbackpacks.common.gui.BackpackContext;

public final class BackpackContextAccess {
    private static final AtomicBoolean RESOLVED = new AtomicBoolean(false);
    private static Field handlerNameField;
    private static Field identifierField;

    private BackpackContextAccess() {
    }

    /**
     * ItemSubBackpack contexts are rejected even when they also pass the Item test.
     */
    public static boolean isTopLevelCarriedItemContext(BackpackContext context) {
        return context instanceof BackpackContext.Item
                && !(context instanceof BackpackContext.ItemSubBackpack);
    }

    public static Optional<BackpackTarget> itemTarget(BackpackContext context) {
        if (!isTopLevelCarriedItemContext(context)) return Optional.empty();
        BackpackContext.Item itemContext = (BackpackContext.Item) context;
        // Resolution must run before the fields are read. A failed lookup leaves both fields null,
        // and the next check turns that into empty.
        ensureResolved();
        if (handlerNameField == null || identifierField == null) return Optional.empty();
        try {
            String handlerName = (String) handlerNameField.get(itemContext);
            String identifier = (String) identifierField.get(itemContext);
            int slot = itemContext.getBackpackSlotIndex();
            return Optional.of(new BackpackTarget(handlerName, identifier, slot));
        } catch (Throwable ignored) {
            return Optional.empty();
        }
    }

    private static void ensureResolved() {
        if (RESOLVED.get()) return;
        // This is a double check: the second RESOLVED test inside the lock stops two threads that
        // both saw false from resolving twice.
        synchronized (BackpackContextAccess.class) {
            if (RESOLVED.get()) return;
            try {
                Field handlerNameField = BackpackContext.Item.class.getDeclaredField("handlerName");
                handlerNameField.setAccessible(true);
                Field identifierField = BackpackContext.Item.class.getDeclaredField("identifier");
                identifierField.setAccessible(true);
                BackpackContextAccess.handlerNameField = handlerNameField;
                BackpackContextAccess.identifierField = identifierField;
            } catch (Throwable ignored) {
                BackpackContextAccess.handlerNameField = null;
                BackpackContextAccess.identifierField = null;
            } finally {
                // RESOLVED is set in finally, so a failed lookup is not retried. It is written
                // after the fields, so a thread that reads true also sees them.
                RESOLVED.set(true);
            }
        }
    }
}
