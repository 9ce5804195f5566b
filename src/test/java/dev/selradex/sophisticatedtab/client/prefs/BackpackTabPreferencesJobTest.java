/*
 * Preferences kept per server and world: a hide on one server and a reorder in one world land in
 * one file about a second of ticks later and are there after a restart; a corrupt file is moved
 * aside; a newer schema stays untouched and the player is told once; a v2 profile is carried to
 * its v3 key with a backup of the old file.
 */
package dev.selradex.sophisticatedtab.client.prefs;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selradex.sophisticatedtab.client.StandIn;
import dev.selradex.sophisticatedtab.client.catalog.BackpackCatalogService;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

class BackpackTabPreferencesJobTest {

    private static String restartAndShow(Path gameDir, String input) throws IOException, InterruptedException {
        Process game = new ProcessBuilder("java", "-Dstandin.gameDir=" + gameDir,
                "-cp", System.getProperty("java.class.path"), "standin.Launcher", "legendarytabs")
                .redirectError(ProcessBuilder.Redirect.DISCARD).start();
        game.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        game.getOutputStream().close();
        String output = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, game.waitFor());
        return output;
    }

    private static List<String> siblings(Path file, String infix) throws IOException {
        try (Stream<Path> files = Files.list(file.getParent())) {
            return files.map(p -> p.getFileName().toString()).filter(n -> n.contains(infix)).toList();
        }
    }

    @Test
    void preferencesAreKeptPerScopeAndSurviveBadFiles(@TempDir Path gameDir) throws Exception {
        Launcher launcher = StandIn.boot(gameDir, "legendarytabs");
        Path file = gameDir.resolve("config/sophisticatedtab-client.json");
        UUID iron = StandIn.carried("Iron Backpack").uuid().orElseThrow();
        UUID gold = StandIn.carried("Gold Backpack").uuid().orElseThrow();

        launcher.execute("login server Example.com:25565");
        assertTrue(BackpackTabPreferences.setHidden(iron, true));
        launcher.execute("tick 15");
        assertFalse(Files.exists(file));
        launcher.execute("login world Home");
        assertTrue(BackpackTabPreferences.reorderVisible(gold, 0,
                BackpackCatalogService.identifiedVisible(Minecraft.getInstance().player)));
        launcher.execute("tick 25");
        // Waits for the write the ticks handed to the I/O thread.
        BackpackTabPreferences.flush();
        String saved = Files.readString(file);
        assertTrue(saved.contains("\"v3:example.com\"") && saved.contains("\"v3:Home\""), saved);

        // The restarted game prints the screen at start, on the server, then in the world.
        String[] screens = restartAndShow(gameDir, "login server example.com\nlogin world Home\nquit\n")
                .split("screen: ");
        assertFalse(screens[2].contains("Iron Backpack"), screens[2]);
        assertTrue(screens[3].indexOf("Gold Backpack") < screens[3].indexOf("  Backpack "), screens[3]);

        Files.writeString(file, "{ not json");
        BackpackTabPreferences.load(file);
        assertFalse(Files.exists(file));
        assertEquals(1, siblings(file, ".broken.").size());
        assertEquals(PreferenceProfile.EMPTY, BackpackTabPreferences.current());

        byte[] newer = "{\"version\": 4, \"maxBackpackTabs\": 3}".getBytes(StandardCharsets.UTF_8);
        Files.write(file, newer);
        BackpackTabPreferences.load(file);
        assertFalse(BackpackTabPreferences.setHidden(iron, true));
        assertFalse(BackpackTabPreferences.setMaxBackpackTabs(5));
        launcher.execute("tick 30");
        BackpackTabPreferences.flush();
        assertArrayEquals(newer, Files.readAllBytes(file));
        String notice = Component.translatable("message.sophisticatedtab.prefs_read_only").getString();
        assertEquals(1, Minecraft.getInstance().chatLog.stream().filter(m -> m.getString().equals(notice)).count());

        Files.writeString(file, "{\"version\": 2, \"profiles\": {\"v2:Home\": {\"hiddenBackpacks\": [\"" + iron + "\"]}}}");
        BackpackTabPreferences.load(file);
        assertEquals(Set.of(iron), BackpackTabPreferences.current().hidden());
        launcher.execute("tick 25");
        BackpackTabPreferences.flush();
        assertTrue(Files.readString(file).contains("\"v3:Home\""));
        assertEquals(List.of("sophisticatedtab-client.json.bak.pre-v3"), siblings(file, ".bak."));
    }
}
