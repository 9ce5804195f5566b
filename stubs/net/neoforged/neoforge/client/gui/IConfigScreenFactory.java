/*
 * Stand-in for NeoForge's IConfigScreenFactory (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * The extension point through which a mod supplies its config screen to the mod list. Not the real class.
 */
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.screens.Screen;
import net.neoforged.fml.IExtensionPoint;
import net.neoforged.fml.ModContainer;

/** Creates a mod's config screen. */
@FunctionalInterface
public interface IConfigScreenFactory extends IExtensionPoint {
    Screen createScreen(ModContainer container, Screen modListScreen);
}
