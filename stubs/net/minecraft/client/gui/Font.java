/*
 * Stand-in for Minecraft's Font (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * A fixed-width font: every character is 6 px wide, lines are 9 px high. Not the real class.
 */
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

/** Measures text with a fixed 6 px per character. */
public class Font {
    public final int lineHeight = 9;

    public int width(String s) {
        return s.length() * 6;
    }

    public int width(Component c) {
        return width(c.getString());
    }
}
