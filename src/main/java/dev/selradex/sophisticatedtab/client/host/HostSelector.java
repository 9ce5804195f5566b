/*
 * Maps the two presence flags and an optional override string to a Selection. The Selection
 * carries the chosen host, whether both hosts were present, and a readable reason. The override is
 * consulted only when both hosts are loaded; otherwise the single present host wins, or NONE if
 * neither is present.
 */
package dev.selradex.sophisticatedtab.client.host;

import java.util.Locale;

/**
 * Pure selection logic for determining which host owns the active tab UI when
 * tab presence has been resolved. No mod-presence queries here — callers supply
 * the booleans.
 */
public final class HostSelector {
    private HostSelector() {
    }

    public record Selection(HostKind selected, boolean bothPresent, String detail) {
    }

    public static Selection select(boolean hasLegendaryTabs, boolean hasModTabs, String overrideProperty) {
        if (!hasLegendaryTabs && !hasModTabs) {
            return new Selection(HostKind.NONE, false, "Neither Legendary Tabs nor Mod Tabs is loaded.");
        }

        if (hasLegendaryTabs && !hasModTabs) {
            return new Selection(HostKind.LEGENDARY_TABS, false,
                    "Selected Legendary Tabs (only supported tab host present).");
        }

        // This is reached only with Mod Tabs present and Legendary Tabs absent, because both other
        // single-or-none cases returned above.
        if (!hasLegendaryTabs) {
            return new Selection(HostKind.MOD_TABS, false,
                    "Selected Mod Tabs (only supported tab host present).");
        }

        // A null override becomes empty and falls through to the default. For example, " Mod_Tabs
        // " normalizes to "mod_tabs" and selects Mod Tabs.
        String normalized = overrideProperty == null ? "" : overrideProperty.trim().toLowerCase(Locale.ROOT);
        if ("modtabs".equals(normalized) || "mod_tabs".equals(normalized)) {
            return new Selection(HostKind.MOD_TABS, true,
                    "Both Legendary Tabs and Mod Tabs are loaded; selected Mod Tabs via -Dsophisticatedtab.host override.");
        }

        // Any other override text, including unrecognized values, keeps Legendary Tabs as owner.
        return new Selection(HostKind.LEGENDARY_TABS, true,
                "Both Legendary Tabs and Mod Tabs are loaded; selected Legendary Tabs as single owner and left Mod Tabs untouched.");
    }
}
