/*
 * Stand-in for Minecraft's RenderSystem (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Nothing is rendered here, so the blend toggles do nothing. Not the real class.
 */
package com.mojang.blaze3d.systems;

/** Render state toggles; no-ops in the stand-in host. */
public final class RenderSystem {
    private RenderSystem() {
    }

    public static void enableBlend() {
    }

    public static void defaultBlendFunc() {
    }

    public static void disableBlend() {
    }
}
