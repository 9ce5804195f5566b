/*
 * Covers TabRowRefresher on the stand-in Legendary Tabs host: no resize after the baseline, one for a changed strip,
 * one for a request, none while a tab drag is active (StandIn.assertRowRefreshes).
 */
package dev.selradex.sophisticatedtab.client.compat.legendarytabs;

import dev.selradex.sophisticatedtab.client.StandIn;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TabRowRefresherTest {

    @Test
    void resizesOnlyForAChangedStripOrARequest(@TempDir Path gameDir) throws Exception {
        StandIn.assertRowRefreshes(StandIn.boot(gameDir, "legendarytabs"), TabRowRefresher::requestRefresh);
    }
}
