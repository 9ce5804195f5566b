package dev.selradex.sophisticatedtab.client.prefs;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.TreeMap;

/**
 * The whole client-only persisted preference document: format version, the global
 * settings (Settings-tab visibility, layout mode, the backpack max-tab setting), the
 * per-scope {@link PreferenceProfile}s, and the carried v2 legacy profiles held for
 * migration.
 *
 * <p>Immutable: every change goes through a {@code with*} copy method, so a
 * {@link PreferenceRepository} can swap the whole document at once and callers holding an
 * earlier snapshot are unaffected. Equality is structural.
 *
 * <p>{@link #readOnly()} marks a document that must not be overwritten; the
 * {@link PreferenceRepository} refuses mutations while it is set.
 */
public record PreferenceState(
        int schemaVersion,
        boolean readOnly,
        boolean settingsTabHidden,
        TabLayoutMode layoutMode,
        int maxBackpackTabs,
        Map<String, PreferenceProfile> profiles,
        Map<String, PreferenceProfile> legacyProfiles) {

    /** The current client-preference schema version. */
    public static final int SCHEMA_VERSION = 3;

    /** Upper bound for the backpack max-tab setting. */
    public static final int MAX_BACKPACK_TAB_POOL = 8;

    /** A fresh, empty, writable state. */
    public static final PreferenceState EMPTY = new PreferenceState(
            SCHEMA_VERSION, false, false, TabLayoutMode.ADAPTIVE, 0, Map.of(), Map.of());

    public PreferenceState {
        // A null layout mode normalizes to ADAPTIVE, so a partial document still yields a usable
        // state.
        layoutMode = layoutMode == null ? TabLayoutMode.ADAPTIVE : layoutMode;
        // Any value of zero or below becomes 0 (auto), and values above 8 become 8. For example,
        // -3 gives 0 and 12 gives 8.
        maxBackpackTabs = clampMaxTabs(maxBackpackTabs);
        profiles = immutableSorted(profiles);
        legacyProfiles = immutableSorted(legacyProfiles);
    }

    private static int clampMaxTabs(int raw) {
        if (raw <= 0) {
            return 0; // 0 = auto
        }
        return Math.min(raw, MAX_BACKPACK_TAB_POOL);
    }

    /**
     * Entries are sorted by key and null keys or values are dropped. Equal content then gives
     * equal maps in the same order, so serialized output is stable.
     */
    private static Map<String, PreferenceProfile> immutableSorted(Map<String, PreferenceProfile> raw) {
        if (raw == null || raw.isEmpty()) {
            return Map.of();
        }
        TreeMap<String, PreferenceProfile> sorted = new TreeMap<>();
        for (var e : raw.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                sorted.put(e.getKey(), e.getValue());
            }
        }
        // Copying the TreeMap into a LinkedHashMap keeps the sorted order in an unmodifiable view.
        return Collections.unmodifiableMap(new LinkedHashMap<>(sorted));
    }

    /** The profile for a scope key, or {@link PreferenceProfile#EMPTY} if none is stored. */
    public PreferenceProfile profile(String key) {
        if (key == null) {
            return PreferenceProfile.EMPTY;
        }
        return profiles.getOrDefault(key, PreferenceProfile.EMPTY);
    }

    public boolean hasProfile(String key) {
        return key != null && profiles.containsKey(key);
    }

    /** Returns a copy with the profile for {@code key} replaced (removed when empty). */
    public PreferenceState withProfile(String key, PreferenceProfile profile) {
        // Null input returns this, which the repository reads as no change.
        if (key == null || profile == null) {
            return this;
        }
        PreferenceProfile existing = profiles.get(key);
        // An empty profile is never stored; passing one removes the key, so storage holds only
        // non-empty profiles.
        boolean removing = profile.isEmpty();
        if (removing && existing == null) {
            return this;
        }
        // Returning this for an equal profile is what lets the repository's identity check treat
        // it as no change.
        if (!removing && profile.equals(existing)) {
            return this;
        }
        var next = new LinkedHashMap<>(profiles);
        if (removing) {
            next.remove(key);
        } else {
            next.put(key, profile);
        }
        return new PreferenceState(schemaVersion, readOnly, settingsTabHidden,
                layoutMode, maxBackpackTabs, next, legacyProfiles);
    }

    /** Returns a copy with the Settings-tab visibility replaced. */
    public PreferenceState withSettingsTabHidden(boolean hidden) {
        if (hidden == settingsTabHidden) {
            return this;
        }
        return new PreferenceState(schemaVersion, readOnly, hidden,
                layoutMode, maxBackpackTabs, profiles, legacyProfiles);
    }

    /** Returns a copy with the layout mode replaced. */
    public PreferenceState withLayoutMode(TabLayoutMode mode) {
        if (mode == null || mode == layoutMode) {
            return this;
        }
        return new PreferenceState(schemaVersion, readOnly, settingsTabHidden,
                mode, maxBackpackTabs, profiles, legacyProfiles);
    }

    /** Returns a copy with the backpack max-tab setting replaced (clamped; 0 = auto). */
    public PreferenceState withMaxBackpackTabs(int max) {
        // Comparing after clamping means that, when the cap is 8, setting 9 or 20 is a no-op with
        // no revision bump.
        int clamped = clampMaxTabs(max);
        if (clamped == maxBackpackTabs) {
            return this;
        }
        return new PreferenceState(schemaVersion, readOnly, settingsTabHidden,
                layoutMode, clamped, profiles, legacyProfiles);
    }

    /** Returns a copy with the legacy v2 profile carry-over replaced. */
    public PreferenceState withLegacyProfiles(Map<String, PreferenceProfile> legacy) {
        // This always builds a new instance, even for an equal map, so it never takes the no-op
        // path.
        return new PreferenceState(schemaVersion, readOnly, settingsTabHidden,
                layoutMode, maxBackpackTabs, profiles, legacy);
    }

    /** Returns a read-only copy carrying the loaded document's version. */
    public PreferenceState asReadOnly(int loadedVersion) {
        // Keeps the loaded document's version instead of SCHEMA_VERSION, so the version that was
        // read is preserved.
        return new PreferenceState(loadedVersion, true, settingsTabHidden,
                layoutMode, maxBackpackTabs, profiles, legacyProfiles);
    }

    /** The carried v2 profile for a key, or {@link PreferenceProfile#EMPTY}. */
    public PreferenceProfile legacyProfile(String key) {
        if (key == null) {
            return PreferenceProfile.EMPTY;
        }
        return legacyProfiles.getOrDefault(key, PreferenceProfile.EMPTY);
    }

    @Override
    public boolean equals(Object o) {
        // Map equality ignores order; since the maps are normalized, comparison is structural over
        // every field.
        return o instanceof PreferenceState other
                && schemaVersion == other.schemaVersion
                && readOnly == other.readOnly
                && settingsTabHidden == other.settingsTabHidden
                && layoutMode == other.layoutMode
                && maxBackpackTabs == other.maxBackpackTabs
                && profiles.equals(other.profiles)
                && legacyProfiles.equals(other.legacyProfiles);
    }

    @Override
    public int hashCode() {
        return Objects.hash(schemaVersion, readOnly, settingsTabHidden, layoutMode, maxBackpackTabs,
                profiles, legacyProfiles);
    }
}
