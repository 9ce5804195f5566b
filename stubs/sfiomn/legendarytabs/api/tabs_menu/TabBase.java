/*
 * Stand-in for Legendary Tabs' TabBase (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * One tab of a screen's tab row: it knows its id, target screen, tooltip and icon. Not the real class.
 */
package sfiomn.legendarytabs.api.tabs_menu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** A tab in the Legendary Tabs row. */
public abstract class TabBase {
    private final String id;

    protected TabBase(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public abstract void openTargetScreen(Player player);

    public boolean isEnabled(Player player) {
        return true;
    }

    public abstract boolean isCurrentlyUsed(Screen currentScreen);

    public abstract Component getTooltip();

    /** Draws the tab's icon; the host draws nothing else. */
    public abstract void render(GuiGraphics graphics, int x, int y);
}
