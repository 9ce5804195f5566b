/*
 * Test access to the stand-in host: boots the mod through the stand-in launcher into a temporary
 * game folder, reads each tab host's laid-out row and clicks a tab by its tooltip.
 */
package dev.selradex.sophisticatedtab.client;

import dev.selradex.sophisticatedtab.client.catalog.BackpackCatalogService;
import dev.selradex.sophisticatedtab.client.catalog.BackpackEntry;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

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
}
