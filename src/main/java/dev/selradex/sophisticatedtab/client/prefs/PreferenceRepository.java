package dev.selradex.sophisticatedtab.client.prefs;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.function.UnaryOperator;

/**
 * The single authoritative, <b>client-only</b> owner of Sophisticated Tab's preference
 * state. All mutation goes through this type; nothing else writes the state.
 *
 * <p>It is handed a {@link PreferenceState} by its caller and exposes immutable snapshots
 * back.
 *
 * <p>Mutations only bump the revision and never touch disk; the
 * {@link PreferenceSaveScheduler} owns I/O. Snapshots handed out are immutable values
 * ({@link PreferenceState} / {@link PreferenceProfile}).
 *
 * <p>A state passed in flagged {@link PreferenceState#readOnly()} makes this repository
 * refuse every mutation, and the refusal is reported once per load.
 */
public final class PreferenceRepository {

    /**
     * Starts empty and writable until load installs a document; the repository never holds null
     * here.
     */
    private PreferenceState state = PreferenceState.EMPTY;

    /** Incremented on every successful mutation; the save scheduler reads it to debounce. */
    private long revision = 1L;

    /** Revision the loaded document corresponds to. */
    private long loadedRevision = 1L;

    /** One-shot backup trigger set when a legacy v2 profile is present or carried forward. */
    private boolean migrationBackupPending = false;

    /** Storage keys already checked for a legacy profile since the last load. */
    private final Set<String> migrationChecked = new HashSet<>();

    /**
     * Reset on every load, so each freshly loaded read-only document reports its refusal once.
     */
    private boolean readOnlyReported = false;

    /** Installs a freshly loaded state. */
    public void load(PreferenceState loaded, boolean needsRewrite) {
        // A null load falls back to the empty, writable state, so every later read can assume a
        // non-null state.
        this.state = loaded == null ? PreferenceState.EMPTY : loaded;
        // Clearing the per-scope migration memory lets each scope be checked for a legacy profile
        // again against the new document.
        this.migrationChecked.clear();
        this.readOnlyReported = false;
        // Only drive a backup when there are old v2 profiles to preserve.
        this.migrationBackupPending = !this.state.legacyProfiles().isEmpty();
        // Loading counts as a change of its own, so a scheduler comparing revisions sees the new
        // state even when the content is unchanged.
        this.revision++;
        // If the loaded document must be rewritten, leave it one revision behind.
        this.loadedRevision = needsRewrite && !this.state.readOnly()
                ? this.revision - 1
                : this.revision;
    }

    // --- projection feed --------------------------------------------------------

    /** Immutable snapshot of the current state. */
    public PreferenceState snapshot() {
        // No copy is needed because PreferenceState is an immutable record; later mutations swap
        // in a new instance.
        return state;
    }

    public long revision() {
        return revision;
    }

    /** Revision the loaded on-disk document corresponds to. */
    public long loadedRevision() {
        return loadedRevision;
    }

    public boolean isReadOnly() {
        return state.readOnly();
    }

    /**
     * One-shot flag the I/O layer reads to decide whether to back up the previous file
     * before writing. Consumed exactly once.
     */
    public boolean consumeMigrationBackupRequest() {
        // Reading and clearing in one step ensures that only the first write after a migration
        // backs up the old file.
        if (migrationBackupPending) {
            migrationBackupPending = false;
            return true;
        }
        return false;
    }

    // --- global mutations -------------------------------------------------------

    public boolean isSettingsTabHidden() {
        return state.settingsTabHidden();
    }

    public boolean setSettingsTabHidden(boolean hidden) {
        return apply(s -> s.withSettingsTabHidden(hidden));
    }

    public TabLayoutMode layoutMode() {
        return state.layoutMode();
    }

    public boolean setLayoutMode(TabLayoutMode mode) {
        return apply(s -> s.withLayoutMode(mode));
    }

    /** Global cap on backpack tabs (0 = auto). */
    public int maxBackpackTabs() {
        return state.maxBackpackTabs();
    }

    public boolean setMaxBackpackTabs(int max) {
        return apply(s -> s.withMaxBackpackTabs(max));
    }

    // --- scoped (signature) profile mutations ----------------------------------

    /**
     * Returns the profile for a scope, importing any legacy v2 profile for the same scope
     * the first time it is asked for. Returns {@link PreferenceProfile#EMPTY} for
     * non-persistent scopes. An import bumps the revision.
     */
    public PreferenceProfile profileFor(ScopeKey scope) {
        // Non-persistent scopes never reach storage, so they always see an empty profile and are
        // never migrated.
        if (scope == null || !scope.isPersistent()) {
            return PreferenceProfile.EMPTY;
        }
        String key = scope.toStorageKey();
        if (state.hasProfile(key)) {
            return state.profile(key);
        }
        // One-time migration: carry a v2 profile forward into the v3 namespace. Runs at most
        // once per scope per load, and only when there is legacy data to import.
        if (!state.readOnly() && migrationChecked.add(key)) {
            PreferenceProfile legacy = state.legacyProfile(scope.toLegacyV2StorageKey());
            if (!legacy.isEmpty()) {
                // The carried profile takes the current scope label, not whatever label the legacy
                // entry held.
                PreferenceProfile carried = legacy.withLabel(scope.label());
                // Stored under the v3 key, so the next call takes the hasProfile path and never
                // imports twice.
                this.state = state.withProfile(key, carried);
                this.revision++;
                // The previous file must be backed up before the next save.
                this.migrationBackupPending = true;
                return carried;
            }
        }
        return PreferenceProfile.EMPTY;
    }

    public boolean hide(ScopeKey scope, UUID id) {
        return mutateProfile(scope, p -> p.hide(id));
    }

    public boolean unhide(ScopeKey scope, UUID id) {
        return mutateProfile(scope, p -> p.unhide(id));
    }

    public boolean setHidden(ScopeKey scope, UUID id, boolean hidden) {
        return hidden ? hide(scope, id) : unhide(scope, id);
    }

    public boolean reorderVisible(ScopeKey scope, UUID moving, int boundary,
                                  List<UUID> identifiedVisible) {
        return mutateProfile(scope, p -> p.reorderVisible(moving, boundary, identifiedVisible));
    }

    public boolean moveWithinVisible(ScopeKey scope, UUID moving, int delta,
                                     List<UUID> identifiedVisible) {
        return mutateProfile(scope, p -> p.moveWithinVisible(moving, delta, identifiedVisible));
    }

    public boolean resetOrder(ScopeKey scope) {
        return mutateProfile(scope, PreferenceProfile::resetOrder);
    }

    public boolean resetHidden(ScopeKey scope) {
        return mutateProfile(scope, PreferenceProfile::resetHidden);
    }

    /** Drops what the scope's profile stores for {@code id}. */
    public boolean forget(ScopeKey scope, UUID id) {
        return mutateProfile(scope, p -> p.forget(id));
    }

    /** Keeps only the scope's entries for the UUIDs in {@code carried}. */
    public boolean cleanUnused(ScopeKey scope, Collection<UUID> carried) {
        return mutateProfile(scope, p -> p.retainOnly(carried));
    }

    // --- internals --------------------------------------------------------------

    private boolean mutateProfile(ScopeKey scope, UnaryOperator<PreferenceProfile> transform) {
        // A refused mutation returns false, exactly like a transform that changed nothing.
        if (scope == null || !scope.isPersistent() || refuseIfReadOnly()) {
            return false;
        }
        String key = scope.toStorageKey();
        // Going through profileFor means a mutation on a scope that only has legacy data first
        // imports it, and that import bumps the revision on its own.
        PreferenceProfile before = profileFor(scope);
        PreferenceProfile after = transform.apply(before);
        // The identity check skips equals when the transform returned the same instance.
        if (after == before || after.equals(before)) {
            return false;
        }
        // withProfile removes the entry when the result is empty, and returns the same state when
        // nothing changed. That case is checked next.
        PreferenceState next = state.withProfile(key, after.withLabel(scope.label()));
        if (next == state) {
            return false;
        }
        state = next;
        revision++;
        return true;
    }

    /** Applies a pure state transform; bumps the revision only on an actual change. */
    private boolean apply(UnaryOperator<PreferenceState> transform) {
        if (refuseIfReadOnly()) {
            return false;
        }
        // Change is detected by identity, so the with* methods must return this for a no-op or
        // every call would bump the revision.
        PreferenceState next = transform.apply(state);
        if (next == state) {
            return false;
        }
        this.state = next;
        this.revision++;
        return true;
    }

    /**
     * Returns {@code true} (refusing the mutation) when the state is read-only. Reports the
     * refusal once per load via the registered notice callback.
     */
    private boolean refuseIfReadOnly() {
        if (!state.readOnly()) {
            return false;
        }
        if (!readOnlyReported) {
            readOnlyReported = true;
            ReadOnlyNotice.report();
        }
        return true;
    }

    /** Settable hook so another layer can surface the read-only notice. */
    public static final class ReadOnlyNotice {
        /**
         * Starts as a no-op, so a refusal before any reporter is registered is silently dropped.
         */
        private static Runnable reporter = () -> { };

        private ReadOnlyNotice() {
        }

        /** Registers the read-only-mode notice callback; {@code null} installs a no-op. */
        public static void setReporter(Runnable r) {
            // Storing a no-op instead of null keeps report() free of null checks.
            reporter = r == null ? () -> { } : r;
        }

        static void report() {
            reporter.run();
        }
    }
}
