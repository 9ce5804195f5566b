/*
 * Stand-in for Minecraft's DataComponents (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * The vanilla data component types used here. Not the real class.
 */
package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

/** Vanilla data component type constants. */
public final class DataComponents {
    public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>("minecraft:custom_name");

    private DataComponents() {
    }
}
