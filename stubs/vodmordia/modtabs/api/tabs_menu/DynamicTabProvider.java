/*
 * Stand-in for Mod Tabs' DynamicTabProvider (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Lets other mods add tabs to a row each time a registered screen is initialised. Not the real interface.
 */
package vodmordia.modtabs.api.tabs_menu;

import java.util.List;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.world.entity.player.Player;

/** Contributes tabs to a screen's row when it is built. */
public interface DynamicTabProvider {
    void contribute(Player player, Screen screen, List<TabBase> out);
}
