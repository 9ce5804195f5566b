/*
 * Converts between preference JSON text and PreferenceState in both directions. parse never throws
 * on bad input: it reads the root object, then the top-level settings through lenient helpers that
 * fall back to defaults, then both profile maps through readProfiles and readUuids. It returns the
 * recovered state with a Status and a list of diagnostics. Every dropped or adjusted value adds a
 * diagnostic or sets a normalized flag, and together these choose the Status. serialize builds a
 * JsonObject tree from a state and prints it with the shared GSON instance.
 */
package dev.selradex.sophisticatedtab.client.prefs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Pure-Gson translation between the on-disk JSON and {@link PreferenceState}. This class
 * never touches Forge or Minecraft types and documents the file format in one place.
 *
 * <p>The on-disk format is schema v3.
 *
 * <pre>
 * {
 *   "version": 3,
 *   "settingsTabHidden": false,
 *   "layoutMode": "ADAPTIVE",
 *   "maxBackpackTabs": 0,
 *   "profiles": {
 *     "v3:...": {
 *       "label": "Main world",
 *       "orderedBackpacks": ["uuid", ...],
 *       "hiddenBackpacks": ["uuid", ...]
 *     }
 *   },
 *   "legacyProfiles": {
 *     "...": { ...same shape... }
 *   }
 * }
 * </pre>
 */
public final class PreferencesCodec {

    /** Cap on how many profiles a single file may contain, to bound memory against hostile data. */
    static final int MAX_PROFILES = 4096;

    /** Cap on stored ids per array. */
    static final int MAX_IDS_PER_ARRAY = 4096;

    /**
     * Shared, configured Gson used only by serialize. HTML escaping is disabled, so characters
     * such as '<' in labels are written literally.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .serializeNulls()
            .create();

    /**
     * Static-only utility; instances are never created.
     */
    private PreferencesCodec() {
    }

    /** Outcome of a parse attempt, distinguishing clean loads from recoveries and failures. */
    public enum Status {
        /** Loaded cleanly at the current schema. */
        OK,
        /** Loaded, but some data was dropped or normalised. */
        NORMALIZED,
        /** Loaded legacy profiles; rewrite as v3. */
        MIGRATABLE,
        /** Declares a newer schema; load read-only and do not write. */
        FUTURE_SCHEMA,
        /** The root document could not be read. */
        CORRUPT
    }

    /** Result of {@link #parse(String)}: the recovered state plus diagnostics. */
    public record ParseOutcome(PreferenceState state, Status status, List<String> diagnostics) {
        /**
         * Corrupt outcomes are always built with PreferenceState.EMPTY, so callers can test this
         * and skip the state.
         */
        public boolean isCorrupt() {
            return status == Status.CORRUPT;
        }
    }

    /**
     * Never throws on bad input. It reports a problem through the returned Status, which is chosen
     * in the order FUTURE_SCHEMA, MIGRATABLE, NORMALIZED, OK.
     */
    public static ParseOutcome parse(String json) {
        List<String> diagnostics = new ArrayList<>();
        JsonElement root;
        try {
            // A null argument is parsed as empty text, which cannot produce a JSON object, so it
            // ends up reported as CORRUPT.
            root = JsonParser.parseString(json == null ? "" : json);
        } catch (RuntimeException e) {
            // Only the exception's simple class name is recorded, not its message.
            diagnostics.add("File is not valid JSON: " + e.getClass().getSimpleName());
            return new ParseOutcome(PreferenceState.EMPTY, Status.CORRUPT, List.copyOf(diagnostics));
        }
        if (root == null || !root.isJsonObject()) {
            diagnostics.add("Root element is not a JSON object.");
            return new ParseOutcome(PreferenceState.EMPTY, Status.CORRUPT, List.copyOf(diagnostics));
        }

        JsonObject obj = root.getAsJsonObject();
        // Returns null when the version is missing or unusable. The file is then treated as
        // current-schema rather than rejected.
        Integer declaredVersion = readVersion(obj, diagnostics);

        // For example, a declared version of 4 exceeds the current 3 and marks the load
        // future-schema. A declared version of 2 or less is read as current-schema.
        boolean futureSchema = declaredVersion != null && declaredVersion > PreferenceState.SCHEMA_VERSION;
        if (futureSchema) {
            diagnostics.add("File declares schema v" + declaredVersion
                    + ", newer than this build's v3; loading read-only so it is not downgraded.");
        }

        boolean settingsTabHidden = readBoolean(obj, "settingsTabHidden", false);
        TabLayoutMode layoutMode = TabLayoutMode.parse(readString(obj, "layoutMode"), TabLayoutMode.ADAPTIVE);
        // Unlike the version, a fractional value is accepted and truncated by readInt. No bounds
        // are applied beyond the int range.
        int maxBackpackTabs = readInt(obj, "maxBackpackTabs", 0, diagnostics);

        Map<String, PreferenceProfile> profiles = new LinkedHashMap<>();
        Map<String, PreferenceProfile> legacy = new LinkedHashMap<>();
        // Keys under "profiles" are split by prefix: a "v3:" key goes to profiles, and any other
        // key goes to legacy.
        boolean normalized = readProfiles(obj, "profiles", profiles, legacy, diagnostics);
        // Passing legacy as both targets sends every entry here to legacy, even one with a "v3:"
        // key. A key also seen under "profiles" is overwritten by this later read.
        normalized |= readProfiles(obj, "legacyProfiles", legacy, legacy, diagnostics);

        // loadedVersion only matters when futureSchema is true. In that case declaredVersion is
        // non-null, so the declared number is kept.
        int loadedVersion = declaredVersion == null ? PreferenceState.SCHEMA_VERSION : declaredVersion;
        PreferenceState state = new PreferenceState(
                futureSchema ? loadedVersion : PreferenceState.SCHEMA_VERSION,
                futureSchema,
                settingsTabHidden,
                layoutMode,
                maxBackpackTabs,
                profiles,
                legacy);

        Status status;
        if (futureSchema) {
            status = Status.FUTURE_SCHEMA;
        } else if (!legacy.isEmpty()) {
            status = Status.MIGRATABLE;
        } else if (normalized || !diagnostics.isEmpty()) {
            status = Status.NORMALIZED;
        } else {
            status = Status.OK;
        }
        return new ParseOutcome(state, status, List.copyOf(diagnostics));
    }

    private static Integer readVersion(JsonObject obj, List<String> diagnostics) {
        JsonElement e = obj.get("version");
        if (e == null || e.isJsonNull()) {
            return null;
        }
        if (!e.isJsonPrimitive()) {
            diagnostics.add("'version' is not a primitive; ignoring it.");
            return null;
        }
        JsonPrimitive p = e.getAsJsonPrimitive();
        if (!p.isNumber()) {
            diagnostics.add("'version' is not a number; ignoring it.");
            return null;
        }

        try {
            double value = p.getAsDouble();
            // Whole numbers such as 3.0 pass and become 3. A value such as 3.5 is rejected, and
            // NaN fails the equality test because it never equals itself.
            if (value != Math.rint(value) || Double.isNaN(value) || Double.isInfinite(value)) {
                diagnostics.add("'version' is not an integer; ignoring it.");
                return null;
            }
            // Guards the int cast; for example, 3e10 would otherwise not fit in an int.
            if (value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
                diagnostics.add("'version' is out of range; ignoring it.");
                return null;
            }
            return (int) value;
        } catch (RuntimeException ex) {
            diagnostics.add("'version' could not be read as a number; ignoring it.");
            return null;
        }
    }

    /**
     * Silent on a bad type: for example, the string "true" yields the fallback and adds no
     * diagnostic.
     */
    private static boolean readBoolean(JsonObject obj, String key, boolean fallback) {
        JsonElement e = obj.get(key);
        if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isBoolean()) {
            return fallback;
        }
        return e.getAsBoolean();
    }

    /**
     * Returns null for a missing or non-string member. For layoutMode, this null is passed to
     * TabLayoutMode.parse together with the ADAPTIVE fallback.
     */
    private static String readString(JsonObject obj, String key) {
        JsonElement e = obj.get(key);
        if (e == null || !e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) {
            return null;
        }
        return e.getAsString();
    }

    private static int readInt(JsonObject obj, String key, int fallback, List<String> diagnostics) {
        JsonElement e = obj.get(key);
        if (e == null || e.isJsonNull()) {
            return fallback;
        }
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) {
            diagnostics.add("'" + key + "' is not a number; using the default.");
            return fallback;
        }
        try {
            // The later int cast truncates toward zero, so 2.9 becomes 2 and -1.5 becomes -1.
            double value = e.getAsDouble();
            if (Double.isNaN(value) || Double.isInfinite(value)
                    || value > Integer.MAX_VALUE || value < Integer.MIN_VALUE) {
                diagnostics.add("'" + key + "' is out of range; using the default.");
                return fallback;
            }
            return (int) value;
        } catch (RuntimeException ex) {
            diagnostics.add("'" + key + "' could not be read; using the default.");
            return fallback;
        }
    }

    /**
     * Reads a {@code profiles} object into the appropriate map. Keys with a {@code v3:} prefix
     * go to the active map; other keys are legacy. Unknown-scope keys are dropped.
     *
     * @return {@code true} if anything was dropped or normalised.
     */
    private static boolean readProfiles(
            JsonObject root,
            String memberName,
            Map<String, PreferenceProfile> active,
            Map<String, PreferenceProfile> legacy,
            List<String> diagnostics) {
        JsonElement member = root.get(memberName);
        if (member == null || member.isJsonNull()) {
            return false;
        }
        if (!member.isJsonObject()) {
            diagnostics.add("'" + memberName + "' is not an object; ignoring it.");
            // An unusable member counts as normalization, so the Status cannot be OK.
            return true;
        }

        boolean normalized = false;
        int accepted = 0;
        int skippedUnknownScope = 0;
        int skippedMalformed = 0;
        for (Map.Entry<String, JsonElement> entry : member.getAsJsonObject().entrySet()) {
            // Only accepted profiles count toward the cap, not skipped or empty ones. The check
            // runs before the next entry is examined, so once 4096 have been accepted, any further
            // entry ends the loop.
            if (accepted >= MAX_PROFILES) {
                diagnostics.add("More than " + MAX_PROFILES + " profiles in '" + memberName
                        + "'; the rest were dropped.");
                normalized = true;
                break;
            }

            String key = entry.getKey();
            if (key == null || key.isEmpty()) {
                skippedMalformed++;
                continue;
            }

            // Ephemeral scope is read but never kept.
            if (key.equals("v3:unknown")
                    || key.equals("v2:unknown")
                    || key.equals("unknown")) {
                skippedUnknownScope++;
                continue;
            }

            if (!entry.getValue().isJsonObject()) {
                skippedMalformed++;
                continue;
            }
            JsonObject p = entry.getValue().getAsJsonObject();

            IdReadResult order = readUuids(p, "orderedBackpacks");
            IdReadResult hidden = readUuids(p, "hiddenBackpacks");
            // Invalid ids are dropped, but the profile is still kept with its remaining ids.
            normalized |= order.dropped() > 0 || hidden.dropped() > 0;

            String label = readString(p, "label");
            PreferenceProfile profile = PreferenceProfile.of(order.ids(), hidden.ids(), label);
            // An empty profile is skipped without a diagnostic and without setting normalized, and
            // it does not count toward MAX_PROFILES.
            if (profile.isEmpty()) {
                // Nothing worth keeping; treat as if it were never present.
                continue;
            }

            // The prefix test is case-sensitive, so a key such as "V3:x" is filed as legacy.
            if (key.startsWith("v3:")) {
                active.put(key, profile);
            } else {
                legacy.put(key, profile);
            }
            accepted++;
        }

        if (skippedUnknownScope > 0) {
            diagnostics.add("Dropped " + skippedUnknownScope + " ephemeral-scope profile(s) from '"
                    + memberName + "'.");
            normalized = true;
        }
        if (skippedMalformed > 0) {
            diagnostics.add("Dropped " + skippedMalformed + " malformed profile entr(ies) from '"
                    + memberName + "'.");
            normalized = true;
        }
        return normalized;
    }

    /** Result of reading a UUID array, tracking how many entries were invalid or over-cap. */
    private record IdReadResult(List<UUID> ids, int dropped) {
    }

    private static IdReadResult readUuids(JsonObject parent, String key) {
        JsonElement e = parent.get(key);
        if (e == null || !e.isJsonArray()) {
            // A missing or JSON-null member is simply empty with nothing dropped. Any other
            // non-array value, such as a string, counts as one dropped entry.
            return new IdReadResult(List.of(), (e != null && !e.isJsonNull()) ? 1 : 0);
        }
        JsonArray arr = e.getAsJsonArray();
        // The initial capacity is capped so that a huge array cannot force a large allocation up
        // front.
        List<UUID> out = new ArrayList<>(Math.min(arr.size(), MAX_IDS_PER_ARRAY));
        int dropped = 0;
        for (JsonElement element : arr) {
            if (out.size() >= MAX_IDS_PER_ARRAY) {
                // For example, an array of 5000 valid UUID strings keeps the first 4096 and adds
                // 904 to dropped.
                dropped += arr.size() - out.size();
                break;
            }
            if (element == null || !element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
                dropped++;
                continue;
            }
            try {
                // UUID.fromString throws IllegalArgumentException for text that is not a valid
                // UUID, so that entry is counted as dropped.
                out.add(UUID.fromString(element.getAsString()));
            } catch (IllegalArgumentException ex) {
                dropped++;
            }
        }
        return new IdReadResult(out, dropped);
    }

    /**
     * Always writes the current SCHEMA_VERSION, whatever version the state carries. Whether a
     * future-schema state may be written is up to the caller.
     */
    public static String serialize(PreferenceState state) {
        JsonObject root = new JsonObject();
        root.addProperty("version", PreferenceState.SCHEMA_VERSION);
        root.addProperty("settingsTabHidden", state.settingsTabHidden());
        root.addProperty("layoutMode", state.layoutMode().name());
        root.addProperty("maxBackpackTabs", state.maxBackpackTabs());
        // "profiles" is always present, even as an empty object. "legacyProfiles" is written only
        // when it has entries.
        root.add("profiles", profilesToJson(state.profiles()));

        // Legacy profiles are written back unchanged.
        if (!state.legacyProfiles().isEmpty()) {
            root.add("legacyProfiles", profilesToJson(state.legacyProfiles()));
        }
        return GSON.toJson(root);
    }

    private static JsonObject profilesToJson(Map<String, PreferenceProfile> profiles) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, PreferenceProfile> e : profiles.entrySet()) {
            PreferenceProfile profile = e.getValue();
            JsonObject p = new JsonObject();
            // An empty label is omitted, so reading the file back finds no label member.
            if (!profile.label().isEmpty()) {
                p.addProperty("label", profile.label());
            }
            JsonArray order = new JsonArray();
            for (UUID id : profile.order()) {
                order.add(id.toString());
            }
            // Both id arrays are always written, even when empty, so readUuids reads them back
            // without counting a drop.
            p.add("orderedBackpacks", order);
            JsonArray hidden = new JsonArray();
            for (UUID id : profile.hidden()) {
                hidden.add(id.toString());
            }
            p.add("hiddenBackpacks", hidden);
            // Map keys are written unchanged, so a "v3:" prefix routes the profile to the same map
            // on the next parse.
            out.add(e.getKey(), p);
        }
        return out;
    }
}
