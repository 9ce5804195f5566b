/*
 * Stand-in for Mod Tabs' TabRenderer (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * Builds a tab's look from layers and draws them in order; the background layer draws nothing here. Not the real class.
 */
package vodmordia.modtabs.api.tabs_menu;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** Builder that draws a tab's background and icons. */
public final class TabRenderer {
    private final List<Layer> layers = new ArrayList<>();

    private TabRenderer() {
    }

    public static TabRenderer builder() {
        return new TabRenderer();
    }

    public TabRenderer withBackground() {
        // The stand-in draws no tab background.
        return this;
    }

    public TabRenderer withItemIcon(ItemStack stack, int dx, int dy) {
        layers.add((g, x, y, renderItem) -> {
            if (renderItem) {
                g.renderItem(stack, x + dx, y + dy);
            }
        });
        return this;
    }

    public TabRenderer withTextureIcon(ResourceLocation tex, int dx, int dy, int w, int h) {
        layers.add((g, x, y, renderItem) -> g.blit(tex, x + dx, y + dy, 0f, 0f, w, h, w, h));
        return this;
    }

    public void render(GuiGraphics g, int x, int y, boolean renderItem, boolean inverted) {
        // Inverted tabs look the same in the stand-in.
        for (Layer layer : layers) {
            layer.draw(g, x, y, renderItem);
        }
    }

    private interface Layer {
        void draw(GuiGraphics g, int x, int y, boolean renderItem);
    }
}
