/*
 * Stand-in for Legendary Tabs' DataDrivenTabBase (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * A tab declared by Legendary Tabs' data files; its target mod is not part of the stand-in host, so it does nothing. Not the real class.
 */
package sfiomn.legendarytabs.api.tabs_menu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** A tab defined by data rather than code. */
public class DataDrivenTabBase extends TabBase {
    private final Component tooltip;

    public DataDrivenTabBase(String id, Component tooltip) {
        super(id);
        this.tooltip = tooltip;
    }

    @Override
    public void openTargetScreen(Player player) {
    }

    @Override
    public boolean isCurrentlyUsed(Screen currentScreen) {
        return false;
    }

    @Override
    public Component getTooltip() {
        return tooltip;
    }

    @Override
    public void render(GuiGraphics graphics, int x, int y) {
    }
}
