/*
 * Covers HostManager's missing-host notice: nothing is sent unless marked, a marked notice waits
 * for a player, is sent once, and is never sent again even when marked again.
 */
package dev.selradex.sophisticatedtab.client.host;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

class HostManagerTest {

    @Test
    void missingHostNoticeIsShownOnceWhenAPlayerExists() {
        Minecraft mc = Minecraft.getInstance();
        Player player = new Player(UUID.randomUUID());

        mc.player = player;
        HostManager.notifyMissingHostIfPending();
        assertEquals(0, mc.chatLog.size());

        HostManager.markMissingHostNoticePending();
        mc.player = null;
        HostManager.notifyMissingHostIfPending();
        assertEquals(0, mc.chatLog.size());

        mc.player = player;
        HostManager.notifyMissingHostIfPending();
        assertEquals(1, mc.chatLog.size());
        HostManager.notifyMissingHostIfPending();
        HostManager.markMissingHostNoticePending();
        HostManager.notifyMissingHostIfPending();
        assertEquals(1, mc.chatLog.size());
        assertEquals("message.sophisticatedtab.missing_host", ((Component.Translatable) mc.chatLog.get(0)).key());
    }
}
