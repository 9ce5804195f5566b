/*
 * PreferencesCodec: the parse statuses (CORRUPT, FUTURE_SCHEMA, MIGRATABLE, NORMALIZED, OK),
 * the MAX_PROFILES and MAX_IDS_PER_ARRAY caps, and a serialize -> parse round trip.
 */
package dev.selradex.sophisticatedtab.client.prefs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import dev.selradex.sophisticatedtab.client.prefs.PreferencesCodec.ParseOutcome;
import dev.selradex.sophisticatedtab.client.prefs.PreferencesCodec.Status;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import org.junit.jupiter.api.Test;

class PreferencesCodecTest {

    private static final String ID = "00000000-0000-0000-0000-000000000001";
    /**
     * A is parsed from the same text that the JSON fixtures embed, so the parsed IDs compare equal
     * to it; B is a second, distinct ID.
     */
    private static final UUID A = UUID.fromString(ID);
    private static final UUID B = new UUID(0, 2);

    @Test
    void unreadableRootIsCorrupt() {
        // One input is not JSON at all and one is valid JSON whose root is an array; both count as
        // CORRUPT and yield the EMPTY state.
        for (String json : new String[] {"{not json", "[1, 2]"}) {
            ParseOutcome out = PreferencesCodec.parse(json);
            assertEquals(Status.CORRUPT, out.status(), json);
            assertEquals(PreferenceState.EMPTY, out.state(), json);
        }
    }

    @Test
    void newerSchemaLoadsReadOnlyAndKeepsItsVersion() {
        // Version 4 is ahead of the schema, so the state is read-only and keeps version 4, while
        // its profiles are still read.
        ParseOutcome out = PreferencesCodec.parse("""
                {"version": 4,
                 "profiles": {"v3:a": {"hiddenBackpacks": ["%s"]}},
                 "legacyProfiles": {"v2:a": {"hiddenBackpacks": ["%s"]}}}
                """.formatted(ID, ID));
        assertEquals(Status.FUTURE_SCHEMA, out.status());
        assertTrue(out.state().readOnly());
        assertEquals(4, out.state().schemaVersion());
        assertEquals(Set.of(A), out.state().profile("v3:a").hidden());
    }

    @Test
    void legacyProfilesFromBothSectionsAreMigratable() {
        // There is no version member; a "v2:" key under profiles and an unprefixed key under
        // legacyProfiles both end up in legacyProfiles.
        ParseOutcome out = PreferencesCodec.parse("""
                {"profiles": {"v2:a": {"orderedBackpacks": ["%s", "not-a-uuid"]}},
                 "legacyProfiles": {"b": {"hiddenBackpacks": ["%s"]}}}
                """.formatted(ID, ID));
        // Status is MIGRATABLE rather than NORMALIZED even though "not-a-uuid" is dropped from the
        // order below.
        assertEquals(Status.MIGRATABLE, out.status());
        assertFalse(out.state().readOnly());
        assertEquals(Map.of(), out.state().profiles());
        assertEquals(Set.of("v2:a", "b"), out.state().legacyProfiles().keySet());
        assertEquals(List.of(A), out.state().legacyProfile("v2:a").order());
    }

    @Test
    void droppedDataIsReportedAsNormalized() {
        // The number 7 and the non-UUID string are dropped, and only A survives in the order.
        PreferenceState badIds = normalized("""
                {"profiles": {"v3:a": {"orderedBackpacks": ["%s", "nope", 7]}}}""".formatted(ID));
        assertEquals(List.of(A), badIds.profile("v3:a").order());

        // The test expects this scope key to be dropped, leaving no profiles.
        PreferenceState unknownScope = normalized("""
                {"profiles": {"v3:unknown": {"hiddenBackpacks": ["%s"]}}}""".formatted(ID));
        assertEquals(Map.of(), unknownScope.profiles());

        // A profile whose value is not an object is dropped, while its sibling is kept.
        PreferenceState malformed = normalized("""
                {"profiles": {"v3:a": "oops", "v3:b": {"hiddenBackpacks": ["%s"]}}}""".formatted(ID));
        assertEquals(Set.of("v3:b"), malformed.profiles().keySet());

        // A fractional version is ignored (treated as 3), not taken as a future schema.
        assertFalse(normalized("{\"version\": 4.5}").readOnly());
    }

    /**
     * Asserts the NORMALIZED status, with the JSON as the failure message, and returns the parsed
     * state.
     */
    private static PreferenceState normalized(String json) {
        ParseOutcome out = PreferencesCodec.parse(json);
        assertEquals(Status.NORMALIZED, out.status(), json);
        return out.state();
    }

    @Test
    void profilesAndIdsAreCapped() {
        JsonObject profiles = new JsonObject();
        // The loop runs while i <= MAX_PROFILES, giving MAX_PROFILES + 1 profiles; parsing keeps
        // exactly MAX_PROFILES and reports NORMALIZED.
        for (int i = 0; i <= PreferencesCodec.MAX_PROFILES; i++) {
            profiles.add("v3:s" + i, profileJson("hiddenBackpacks", 1));
        }
        JsonObject root = new JsonObject();
        root.add("profiles", profiles);
        ParseOutcome manyProfiles = PreferencesCodec.parse(root.toString());
        assertEquals(Status.NORMALIZED, manyProfiles.status());
        assertEquals(PreferencesCodec.MAX_PROFILES, manyProfiles.state().profiles().size());

        JsonObject one = new JsonObject();
        one.add("v3:a", profileJson("orderedBackpacks", PreferencesCodec.MAX_IDS_PER_ARRAY + 1));
        // Replaces the profiles member of the same root with a single profile holding
        // MAX_IDS_PER_ARRAY + 1 IDs.
        root.add("profiles", one);
        ParseOutcome manyIds = PreferencesCodec.parse(root.toString());
        assertEquals(Status.NORMALIZED, manyIds.status());
        assertEquals(PreferencesCodec.MAX_IDS_PER_ARRAY, manyIds.state().profile("v3:a").order().size());
    }

    private static JsonObject profileJson(String member, int idCount) {
        JsonArray ids = new JsonArray();
        for (int i = 0; i < idCount; i++) {
            // new UUID(1, i) gives each entry a distinct ID, so only the cap can shorten the
            // array.
            ids.add(new UUID(1, i).toString());
        }
        JsonObject profile = new JsonObject();
        profile.add(member, ids);
        return profile;
    }

    @Test
    void serializedStateParsesBackUnchanged() {
        PreferenceState state = new PreferenceState(3, false, true, TabLayoutMode.ADAPTIVE, 5,
                Map.of("v3:example.com", PreferenceProfile.of(List.of(B, A), List.of(A), "example.com"),
                        "v3:World", PreferenceProfile.of(List.of(A), List.of(), "")),
                Map.of());
        // A serialized state parses back as OK with no diagnostics and compares equal to the
        // original.
        ParseOutcome out = PreferencesCodec.parse(PreferencesCodec.serialize(state));
        assertEquals(Status.OK, out.status());
        assertEquals(List.of(), out.diagnostics());
        assertEquals(state, out.state());

        PreferenceState withLegacy = state.withLegacyProfiles(
                Map.of("v2:old", PreferenceProfile.of(List.of(), List.of(B), "")));
        // Legacy profiles also survive the round trip; only the state is compared here.
        assertEquals(withLegacy, PreferencesCodec.parse(PreferencesCodec.serialize(withLegacy)).state());
    }
}
