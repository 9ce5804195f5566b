/*
 * Stand-in for Mod Tabs' TabBase (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * One tab of a screen's tab row: target screen, tooltip and icon drawing. Not the real class.
 */
package vodmordia.modtabs.api.tabs_menu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** A tab in the Mod Tabs row. */
public abstract class TabBase {
    public abstract void openTargetScreen(Player player);

    public abstract boolean isEnabled(Player player);

    public abstract void initTabOnScreens();

    public abstract void render(GuiGraphics g, int x, int y, boolean renderItem);

    protected abstract void renderInverted(GuiGraphics g, int x, int y, boolean renderItem);

    public abstract boolean isCurrentlyUsed(Screen currentScreen);

    public abstract Component getTooltip();
}
