/*
 * Test access to the stand-in host: boots the mod through the stand-in launcher into a temporary
 * game folder, reads each tab host's laid-out row and clicks a tab by its tooltip.
 */
package dev.selradex.sophisticatedtab.client;

import dev.selradex.sophisticatedtab.client.catalog.BackpackCatalogService;
import dev.selradex.sophisticatedtab.client.catalog.BackpackEntry;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import standin.Launcher;

public final class StandIn {
    private StandIn() {
    }

    public static Launcher boot(Path gameDir, String... args) throws Exception {
        System.setProperty("standin.gameDir", gameDir.toString());
        return Launcher.boot(args);
    }

    public static List<sfiomn.legendarytabs.api.tabs_menu.TabsMenu.TabButton> legendaryButtons() {
        return sfiomn.legendarytabs.api.tabs_menu.TabsMenu.getTabButtons(Minecraft.getInstance().screen);
    }

    public static List<String> legendaryRow() {
        return legendaryButtons().stream().map(b -> b.tab().getTooltip().getString()).toList();
    }

    public static List<vodmordia.modtabs.api.tabs_menu.TabsMenu.TabButton> modTabsButtons() {
        return vodmordia.modtabs.api.tabs_menu.TabsMenu.getTabButtons(Minecraft.getInstance().screen);
    }

    public static List<String> modTabsRow() {
        return modTabsButtons().stream().map(b -> b.tab().getTooltip().getString()).toList();
    }

    /** The centre of the tab with this tooltip on whichever host's row has it, as "X Y". */
    public static String centre(String tooltip) {
        for (var b : legendaryButtons()) {
            if (b.tab().getTooltip().getString().equals(tooltip)) {
                return (b.x() + b.width() / 2) + " " + (b.y() + b.height() / 2);
            }
        }
        for (var b : modTabsButtons()) {
            if (b.tab().getTooltip().getString().equals(tooltip)) {
                return (b.x() + b.width() / 2) + " " + (b.y() + b.height() / 2);
            }
        }
        throw new AssertionError("no tab " + tooltip);
    }

    public static String click(Launcher launcher, String tooltip) {
        return launcher.execute("click " + centre(tooltip));
    }

    /** The carried backpack with this name. */
    public static BackpackEntry carried(String name) {
        return BackpackCatalogService.allCarried(Minecraft.getInstance().player).stream()
                .filter(e -> e.displayName().getString().equals(name)).findFirst().orElseThrow();
    }

    /**
     * A host's row refresher, booted on that host: the baseline taken at screen init (which also
     * drops a pending request) means no resize on the next tick, a changed strip resizes once,
     * requestRefresh forces one resize, and nothing happens while a tab drag is active. Resizes are
     * counted as ScreenEvent.Init.Post posts.
     */
    public static void assertRowRefreshes(Launcher launcher, Runnable requestRefresh) {
        AtomicInteger inits = new AtomicInteger();
        NeoForge.EVENT_BUS.addListener(ScreenEvent.Init.Post.class, event -> inits.incrementAndGet());

        // The strip changes while no screen is open; a request is pending when the inventory opens.
        launcher.execute("key esc");
        launcher.execute("give 2 diamond");
        launcher.execute("tick");
        requestRefresh.run();
        launcher.execute("inventory");
        inits.set(0);
        launcher.execute("tick");
        assertEquals(0, inits.get(), "baseline taken at init");

        launcher.execute("give 3 netherite");
        launcher.execute("tick 2");
        assertEquals(1, inits.get(), "changed strip");

        requestRefresh.run();
        launcher.execute("tick 2");
        assertEquals(2, inits.get(), "requested refresh");

        // Drag the first backpack tab, found in the printed row, and change the strip meanwhile.
        Matcher tab = Pattern.compile("\\n  Backpack +x=(\\d+) y=(\\d+)").matcher(launcher.execute("show"));
        assertTrue(tab.find());
        String at = (Integer.parseInt(tab.group(1)) + 5) + " " + (Integer.parseInt(tab.group(2)) + 5);
        launcher.execute("press " + at);
        launcher.execute("move " + at.replaceFirst("^\\d+", "400"));
        launcher.execute("give 4 gold");
        requestRefresh.run();
        launcher.execute("tick");
        assertEquals(2, inits.get(), "gesture active");
    }
}
