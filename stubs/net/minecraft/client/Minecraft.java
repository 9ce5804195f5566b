/*
 * Stand-in for Minecraft's Minecraft (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * The client singleton: holds the player, the open screen and the world joined, and turns the launcher's input,
 * ticks and frames into the NeoForge events and screen calls the real client makes. Not the real class.
 */
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.chat.Component;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.ICancellableEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

/** The game client singleton. */
public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public Player player;
    public Screen screen;
    public final Font font = new Font();
    public final List<Component> chatLog = new ArrayList<>();

    private final Window window = new Window(640, 360);
    private ServerData currentServer;
    private IntegratedServer singleplayerServer;
    private ResourceManager resourceManager = new MultiPackResourceManager(List.of());

    private Minecraft() {
    }

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public Window getWindow() {
        return window;
    }

    public void setScreen(Screen s) {
        Screen old = screen;
        if (old != null) {
            old.removed();
        }
        screen = s;
        if (s != null) {
            s.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    /** Stand-in only: installs the resource manager (null means no packs). */
    public void setResourceManager(ResourceManager m) {
        resourceManager = m != null ? m : new MultiPackResourceManager(List.of());
    }

    /** Stand-in only: now connected to a multiplayer server. */
    public void joinServer(ServerData d) {
        currentServer = d;
        singleplayerServer = null;
    }

    /** Stand-in only: now playing a singleplayer world. */
    public void joinSingleplayer(IntegratedServer s) {
        currentServer = null;
        singleplayerServer = s;
    }

    /** Stand-in only: back to no world. */
    public void leaveWorld() {
        currentServer = null;
        singleplayerServer = null;
    }

    /** Stand-in only: one client tick. */
    public void tick() {
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
        if (screen != null) {
            screen.tick();
        }
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    /** Stand-in only: a mouse button went down. */
    public void mousePressed(double x, double y, int button) {
        if (screen != null && !canceled(new ScreenEvent.MouseButtonPressed.Pre(screen, x, y, button))) {
            screen.mouseClicked(x, y, button);
        }
    }

    /** Stand-in only: a mouse button went up. */
    public void mouseReleased(double x, double y, int button) {
        if (screen != null && !canceled(new ScreenEvent.MouseButtonReleased.Pre(screen, x, y, button))) {
            screen.mouseReleased(x, y, button);
        }
    }

    /** Stand-in only: the mouse moved with a button held. */
    public void mouseDragged(double x, double y, int button, double dragX, double dragY) {
        if (screen != null && !canceled(new ScreenEvent.MouseDragged.Pre(screen, x, y, button, dragX, dragY))) {
            screen.mouseDragged(x, y, button, dragX, dragY);
        }
    }

    /** Stand-in only: the mouse wheel turned. */
    public void mouseScrolled(double x, double y, double scrollX, double scrollY) {
        if (screen != null && !canceled(new ScreenEvent.MouseScrolled.Pre(screen, x, y, scrollX, scrollY))) {
            screen.mouseScrolled(x, y, scrollX, scrollY);
        }
    }

    /** Stand-in only: a key went down. */
    public void keyPressed(int keyCode) {
        if (screen != null) {
            screen.keyPressed(keyCode, 0, 0);
        }
    }

    /** Stand-in only: one frame. */
    public void render(GuiGraphics g, int mouseX, int mouseY) {
        Screen current = screen;
        if (current == null) {
            return;
        }
        if (!canceled(new ScreenEvent.Render.Pre(current, g, mouseX, mouseY, 0f))) {
            current.render(g, mouseX, mouseY, 0f);
        }
        NeoForge.EVENT_BUS.post(new ScreenEvent.Render.Post(current, g, mouseX, mouseY, 0f));
    }

    private static boolean canceled(ScreenEvent event) {
        return ((ICancellableEvent) NeoForge.EVENT_BUS.post(event)).isCanceled();
    }
}
