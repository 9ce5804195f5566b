/*
 * Covers HostSelector.select: neither host, each host alone (the override is ignored), and both
 * hosts, where only a "modtabs"/"mod_tabs" override (trimmed, any case) picks Mod Tabs.
 */
package dev.selradex.sophisticatedtab.client.host;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

class HostSelectorTest {

    @Test
    void singleOrNoHost() {
        // With neither host present the result is NONE, whatever the override says.
        assertEquals(HostKind.NONE, HostSelector.select(false, false, "modtabs").selected());
        assertEquals(HostKind.LEGENDARY_TABS, HostSelector.select(true, false, "modtabs").selected());
        // With one host present it is chosen even when the override names the other, and
        // bothPresent stays false.
        HostSelector.Selection modTabsOnly = HostSelector.select(false, true, "legendarytabs");
        assertEquals(HostKind.MOD_TABS, modTabsOnly.selected());
        assertFalse(modTabsOnly.bothPresent());
    }

    @Test
    void bothHostsUseTheNormalisedOverride() {
        // " Mod_Tabs " selects Mod Tabs only after it is trimmed and lower-cased, matching the
        // underscore form.
        for (String override : new String[] {"modtabs", " Mod_Tabs "}) {
            HostSelector.Selection selection = HostSelector.select(true, true, override);
            assertEquals(HostKind.MOD_TABS, selection.selected(), override);
            assertTrue(selection.bothPresent());
        }
        // A null override or any other value falls back to Legendary Tabs when both hosts are
        // present.
        for (String override : new String[] {null, "legendarytabs"}) {
            HostSelector.Selection selection = HostSelector.select(true, true, override);
            assertEquals(HostKind.LEGENDARY_TABS, selection.selected(), String.valueOf(override));
            assertTrue(selection.bothPresent());
        }
    }
}
