package dev.selradex.sophisticatedtab.client.prefs;

import java.util.Locale;

/**
 * How backpack tabs are laid out on the host's row. The stored value is the constant's name.
 */
public enum TabLayoutMode {
    ADAPTIVE;

    /**
     * The constant named by {@code raw}, ignoring case and surrounding spaces, or {@code fallback}
     * when {@code raw} is null or names none.
     */
    public static TabLayoutMode parse(String raw, TabLayoutMode fallback) {
        if (raw == null) {
            return fallback;
        }
        String wanted = raw.trim().toUpperCase(Locale.ROOT);
        for (TabLayoutMode mode : values()) {
            if (mode.name().equals(wanted)) {
                return mode;
            }
        }
        return fallback;
    }
}
