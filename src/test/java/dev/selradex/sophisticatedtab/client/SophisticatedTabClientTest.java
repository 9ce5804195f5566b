/*
 * The start with no tab host loaded: the mod comes up, tells the player once that a tab host is
 * missing, and keeps its settings screen reachable as the mod's config screen.
 */
package dev.selradex.sophisticatedtab.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;

import dev.selradex.sophisticatedtab.client.gui.BackpackSettingsScreen;

import java.nio.file.Path;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class SophisticatedTabClientTest {

    @Test
    void withoutHostTheNoticeIsPostedOnceAndTheConfigScreenOpens(@TempDir Path gameDir) throws Exception {
        Launcher launcher = StandIn.boot(gameDir);
        launcher.execute("tick 5");
        launcher.execute("login server example.com");
        launcher.execute("tick 5");

        String notice = Component.translatable("message.sophisticatedtab.missing_host").getString();
        assertEquals(1, Minecraft.getInstance().chatLog.stream().filter(m -> m.getString().equals(notice)).count());
        launcher.execute("config");
        assertInstanceOf(BackpackSettingsScreen.class, Minecraft.getInstance().screen);
    }
}
