/*
 * Stand-in for Minecraft's GuiGraphics (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Records what would be drawn instead of drawing pixels; blits fail loudly on textures the resource manager lacks.
 * Not the real class.
 */
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A drawing context that records text, blits and items in order. */
public class GuiGraphics {
    private final List<String> text = new ArrayList<>();
    private final List<String> other = new ArrayList<>();

    public GuiGraphics() {
    }

    public void blit(ResourceLocation texture, int x, int y, int width, int height, float u, float v, int uWidth,
            int vHeight, int textureWidth, int textureHeight) {
        recordBlit(texture);
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height, int textureWidth,
            int textureHeight) {
        recordBlit(texture);
    }

    public int drawString(Font f, String text, int x, int y, int color, boolean dropShadow) {
        this.text.add(text);
        return x + f.width(text);
    }

    public int drawString(Font f, Component text, int x, int y, int color, boolean dropShadow) {
        return drawString(f, text.getString(), x, y, color, dropShadow);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        other.add("item " + stack.getHoverName().getString());
    }

    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** Stand-in only: the strings passed to drawString, in order. */
    public List<String> drawnText() {
        return List.copyOf(text);
    }

    /** Stand-in only: the blits and items, in order. */
    public List<String> drawnOther() {
        return List.copyOf(other);
    }

    private void recordBlit(ResourceLocation texture) {
        if (Minecraft.getInstance().getResourceManager().getResource(texture).isEmpty()) {
            throw new IllegalStateException("Missing texture " + texture);
        }
        other.add("blit " + texture);
    }
}
