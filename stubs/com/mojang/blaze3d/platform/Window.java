/*
 * Stand-in for Minecraft's Window (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Holds the GUI-scaled size of the game window; there is no real window. Not the real class.
 */
package com.mojang.blaze3d.platform;

/** The game window, reduced to its GUI-scaled size. */
public class Window {
    private int guiScaledWidth;
    private int guiScaledHeight;

    public Window(int guiScaledWidth, int guiScaledHeight) {
        this.guiScaledWidth = guiScaledWidth;
        this.guiScaledHeight = guiScaledHeight;
    }

    public int getGuiScaledWidth() {
        return guiScaledWidth;
    }

    public int getGuiScaledHeight() {
        return guiScaledHeight;
    }

    /** Stand-in only: changes the GUI-scaled size. */
    public void setGuiScaledSize(int w, int h) {
        this.guiScaledWidth = w;
        this.guiScaledHeight = h;
    }
}
