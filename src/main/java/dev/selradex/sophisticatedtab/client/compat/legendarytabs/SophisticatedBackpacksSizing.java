/*
 * Reports a player's backpack screen width and height by passing a resolved StorageLayout and the
 * current GUI-scaled height to StorageLayoutMath.
 */
package dev.selradex.sophisticatedtab.client.compat.legendarytabs;

import dev.selradex.sophisticatedtab.client.catalog.BackpackCatalogService;
import dev.selradex.sophisticatedtab.client.catalog.StorageLayout;
import dev.selradex.sophisticatedtab.client.catalog.StorageLayoutMath;

import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.player.Player;

public final class SophisticatedBackpacksSizing {

    private SophisticatedBackpacksSizing() {
    }

    public static int getWidth(Player player) {
        return StorageLayoutMath.width(resolveLayout(player), viewportHeight());
    }

    public static int getHeight(Player player) {
        return StorageLayoutMath.height(resolveLayout(player), viewportHeight());
    }

    /**
     * Prefers the layout of the backpack open in the current screen. Otherwise it uses the primary
     * layout from the player's catalog snapshot.
     */
    private static StorageLayout resolveLayout(Player player) {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null) {
            Optional<StorageLayout> openLayout = BackpackCatalogService.openBackpackLayout(mc.screen, player);
            if (openLayout.isPresent()) {
                return openLayout.get();
            }
        }
        return BackpackCatalogService.snapshot(player).primaryLayout();
    }

    /**
     * With the 366 fallback, StorageLayoutMath fits (366 - 114) / 18 = 14 rows, so only layouts
     * with more than 14 rows get the scrollbar width.
     */
    private static int viewportHeight() {
        Minecraft mc = Minecraft.getInstance();
        if (mc != null && mc.getWindow() != null) {
            return mc.getWindow().getGuiScaledHeight();
        }
        // Fallback scaled height when no window is available
        return 366;
    }
}
