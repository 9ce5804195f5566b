/*
 * PreferenceRepository: read-only refusal reported once per load, one-time legacy v2 import
 * with its migration backup request, no-op mutations keeping the revision, and non-persistent
 * scopes never mutating.
 */
package dev.selradex.sophisticatedtab.client.prefs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.jupiter.api.Test;

class PreferenceRepositoryTest {

    private static final UUID A = new UUID(0, 1);
    private static final UUID B = new UUID(0, 2);

    /**
     * The server name is lower-cased for the scope, which is why the legacy and v3 keys below read
     * example.com.
     */
    private final ScopeKey server = ScopeKey.server("Example.com");
    private final PreferenceRepository repo = new PreferenceRepository();

    /**
     * Builds a state holding only the given legacy profile under its v2 key.
     */
    private static PreferenceState withLegacy(String key, PreferenceProfile profile) {
        return PreferenceState.EMPTY.withLegacyProfiles(Map.of(key, profile));
    }

    @Test
    void readOnlyRefusalIsReportedOncePerLoad() {
        AtomicInteger reports = new AtomicInteger();
        PreferenceRepository.ReadOnlyNotice.setReporter(reports::incrementAndGet);
        PreferenceState readOnly = withLegacy("v2:example.com",
                PreferenceProfile.of(List.of(A), List.of(), "")).asReadOnly(4);

        // The read-only state carries a legacy profile for the same server, which must not be
        // imported either.
        repo.load(readOnly, true);
        long revision = repo.revision();
        assertEquals(revision, repo.loadedRevision());   // never marked for a rewrite
        assertFalse(repo.setSettingsTabHidden(true));
        assertFalse(repo.hide(server, B));
        assertEquals(PreferenceProfile.EMPTY, repo.profileFor(server));   // no import either
        // Two refused mutations produced a single report, the revision did not move, and the
        // snapshot is the very state that was loaded.
        assertEquals(1, reports.get());
        assertEquals(revision, repo.revision());
        assertSame(readOnly, repo.snapshot());

        // Loading again rearms the notice, so the next refusal reports a second time.
        repo.load(readOnly, false);
        assertFalse(repo.setMaxBackpackTabs(3));
        assertEquals(2, reports.get());
    }

    @Test
    void legacyProfileIsImportedOncePerScopeAndRequestsBackup() {
        repo.load(withLegacy("v2:example.com", PreferenceProfile.of(List.of(A), List.of(B), "old")), true);
        // Loading a legacy profile raises one backup request, and consuming it clears it.
        assertTrue(repo.consumeMigrationBackupRequest());
        assertFalse(repo.consumeMigrationBackupRequest());
        long loaded = repo.revision();

        // A scope without a legacy profile imports nothing, so the revision stays and no backup is
        // requested.
        assertEquals(PreferenceProfile.EMPTY, repo.profileFor(ScopeKey.world("Other")));
        assertEquals(loaded, repo.revision());
        assertFalse(repo.consumeMigrationBackupRequest());

        PreferenceProfile imported = repo.profileFor(server);
        // The import moves the v2:example.com profile to v3:example.com and replaces the label
        // "old" with the scope's name.
        assertEquals(PreferenceProfile.of(List.of(A), List.of(B), "example.com"), imported);
        assertEquals(imported, repo.snapshot().profile("v3:example.com"));
        assertEquals(loaded + 1, repo.revision());
        assertTrue(repo.consumeMigrationBackupRequest());

        // Emptied after the import: the legacy copy is not brought back.
        assertTrue(repo.resetOrder(server));
        assertTrue(repo.resetHidden(server));
        long cleared = repo.revision();
        assertEquals(PreferenceProfile.EMPTY, repo.profileFor(server));
        // An unchanged revision shows that this lookup wrote nothing back.
        assertEquals(cleared, repo.revision());
        assertFalse(repo.consumeMigrationBackupRequest());
    }

    @Test
    void noOpMutationsKeepTheRevision() {
        assertTrue(repo.hide(server, A));
        assertTrue(repo.setMaxBackpackTabs(50));   // clamped to the pool size
        long revision = repo.revision();

        assertFalse(repo.hide(server, A));
        // The settings tab already starts visible, so this mutation does not count as a change.
        assertFalse(repo.setSettingsTabHidden(false));
        // The value above the pool clamps to the same maximum that the earlier 50 already
        // produced, so nothing changes.
        assertFalse(repo.setMaxBackpackTabs(PreferenceState.MAX_BACKPACK_TAB_POOL + 1));
        assertEquals(revision, repo.revision());
    }

    @Test
    void nonPersistentScopesNeverMutate() {
        PreferenceProfile stored = PreferenceProfile.of(List.of(A), List.of(), "");
        // A profile stored under the unknown scope's key is loaded as ordinary data.
        repo.load(PreferenceState.EMPTY.withProfile("v3:unknown", stored), false);
        long revision = repo.revision();

        // The unknown scope neither reads the stored profile nor accepts changes, and the stored
        // entry stays in the snapshot as loaded.
        assertEquals(PreferenceProfile.EMPTY, repo.profileFor(ScopeKey.UNKNOWN));
        assertFalse(repo.hide(ScopeKey.UNKNOWN, B));
        assertEquals(revision, repo.revision());
        assertEquals(stored, repo.snapshot().profile("v3:unknown"));
    }
}
