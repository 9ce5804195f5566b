/*
 * Dragging a backpack tab along the Legendary Tabs row: past another tab's middle reorders the row
 * and the saved profile; onto its own place changes and writes nothing; a plain click still opens
 * the backpack; while the mouse is down and moving the row is not rebuilt.
 */
package dev.selradex.sophisticatedtab.client.compat.legendarytabs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.selradex.sophisticatedtab.client.StandIn;
import dev.selradex.sophisticatedtab.client.prefs.BackpackTabPreferences;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.p3pp3rf1y.sophisticatedbackpacks.client.gui.BackpackScreen;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Launcher;

/**
 * Tab positions come from StandIn.centre, which answers with an "x y" string for a tooltip.
 */
class LegendaryTabsInteractionHandlerTest {

    private static int x(String tooltip) {
        return Integer.parseInt(StandIn.centre(tooltip).split(" ")[0]);
    }

    @Test
    void draggingATabReordersTheRowAndTheSavedProfile(@TempDir Path gameDir) throws Exception {
        Launcher launcher = StandIn.boot(gameDir, "legendarytabs");
        // The IDs are listed in the order expected after the drag: Iron, Gold, then Backpack.
        List<UUID> ids = List.of(StandIn.carried("Iron Backpack").uuid().orElseThrow(),
                StandIn.carried("Gold Backpack").uuid().orElseThrow(),
                StandIn.carried("Backpack").uuid().orElseThrow());
        List<ScreenEvent.Init.Post> inits = new ArrayList<>();
        // Every screen Init.Post is recorded, so a rebuild of the row during the drag would show
        // up.
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Init.Post.class, inits::add);
        // All tabs share one row, so the Backpack tab's y serves for every press, move and
        // release.
        int y = Integer.parseInt(StandIn.centre("Backpack").split(" ")[1]);

        launcher.execute("press " + x("Backpack") + " " + y);
        // Five pixels right of Gold's centre is past its middle, so the dragged tab should land
        // after Gold.
        launcher.execute("move " + (x("Gold Backpack") + 5) + " " + y);
        launcher.execute("tick");
        assertTrue(LegendaryTabsInteractionHandler.gestureActive());
        // While the gesture is active, no screen init has fired, so the row was not rebuilt
        // mid-drag.
        assertEquals(0, inits.size());
        launcher.execute("release " + (x("Gold Backpack") + 5) + " " + y);
        launcher.execute("tick");
        assertEquals(List.of("Inventory", "Iron Backpack", "Gold Backpack", "Backpack", "Backpack Tab Settings"),
                StandIn.legendaryRow());
        // Pending preferences are written out before the config file is read.
        BackpackTabPreferences.flush();
        String saved = Files.readString(gameDir.resolve("config/sophisticatedtab-client.json"));
        // Whitespace is stripped so the check does not depend on JSON formatting; the file text is
        // the failure message.
        assertTrue(saved.replaceAll("\\s", "").contains("\"orderedBackpacks\":[\"" + ids.get(0) + "\",\""
                + ids.get(1) + "\",\"" + ids.get(2) + "\"]"), saved);

        long revision = BackpackTabPreferences.revision();
        // Dragging Gold 8 pixels without passing a neighbour's middle leaves it in its own place.
        launcher.execute("press " + x("Gold Backpack") + " " + y);
        launcher.execute("move " + (x("Gold Backpack") + 8) + " " + y);
        launcher.execute("release " + (x("Gold Backpack") + 8) + " " + y);
        // After 30 ticks, an unchanged revision and file show that nothing was changed or written.
        launcher.execute("tick 30");
        assertEquals(revision, BackpackTabPreferences.revision());
        assertEquals(saved, Files.readString(gameDir.resolve("config/sophisticatedtab-client.json")));

        // After the drags, a plain click on a tab still opens that backpack's screen.
        StandIn.click(launcher, "Gold Backpack");
        assertEquals("Gold Backpack", assertInstanceOf(BackpackScreen.class, Minecraft.getInstance().screen)
                .getTitle().getString());
    }
}
