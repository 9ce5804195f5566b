/*
 * Owns the client's one preference repository, its JSON file in the game's config folder, the
 * debounced save scheduler with its single daemon I/O thread, and the scope the player is in. load
 * reads the file through PreferencesCodec: a corrupt file is quarantined and the game starts from
 * defaults, a newer schema is kept read-only, and a migratable or normalized file is loaded as
 * needing a rewrite. Every mutation acts on the current scope and only bumps the revision; the
 * scheduler writes on a later tick. A scope change invalidates the catalog, since the revision
 * alone does not change with the scope.
 */
package dev.selradex.sophisticatedtab.client.prefs;

import dev.selradex.sophisticatedtab.client.catalog.BackpackCatalogService;

import java.io.IOException;
import java.nio.file.Path;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Static facade over the client's preferences for the current scope.
 */
public final class BackpackTabPreferences {
    private static final Logger LOG = LoggerFactory.getLogger("sophisticatedtab/prefs");

    /** How long a logout waits for the file to be written. */
    private static final long FLUSH_TIMEOUT_MILLIS = 2000L;

    private static final PreferenceDiagnostics LOGGING = new PreferenceDiagnostics() {
        @Override
        public void info(String message) {
            LOG.info(message);
        }

        @Override
        public void warn(String message, Throwable cause) {
            LOG.warn(message, cause);
        }

        @Override
        public void error(String message, Throwable cause) {
            LOG.error(message, cause);
        }
    };

    /** Writes run here, off the client thread; daemon, so it never holds the game open. */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor(task -> {
        Thread thread = new Thread(task, "sophisticatedtab-prefs-io");
        thread.setDaemon(true);
        return thread;
    });

    /** Empty and writable until load runs, so early reads see defaults. */
    private static PreferenceRepository repository = new PreferenceRepository();
    /** Null until load runs; nothing is saved before that. */
    private static PreferenceSaveScheduler scheduler;
    private static ScopeKey scope = ScopeKey.UNKNOWN;

    private BackpackTabPreferences() {
    }

    /** Reads {@code file} into a fresh repository and starts saving to it. */
    public static void load(Path file) {
        FilePreferenceStore store = new FilePreferenceStore(file);
        PreferenceRepository loaded = new PreferenceRepository();
        try {
            Optional<String> document = store.read();
            if (document.isPresent()) {
                install(loaded, store, PreferencesCodec.parse(document.get()));
            }
        } catch (IOException e) {
            LOG.warn("Could not read preferences from {}; starting from defaults.", store.describe(), e);
        }
        PreferenceRepository.ReadOnlyNotice.setReporter(BackpackTabPreferences::tellReadOnly);
        repository = loaded;
        scheduler = new PreferenceSaveScheduler(loaded, store, IO, LOGGING);
        scheduler.markLoaded();
        BackpackCatalogService.invalidate();
    }

    private static void install(PreferenceRepository target, PreferenceStore store,
                                PreferencesCodec.ParseOutcome outcome) throws IOException {
        for (String line : outcome.diagnostics()) {
            LOG.info("Preferences: {}", line);
        }
        switch (outcome.status()) {
            case CORRUPT -> {
                // The broken file is moved aside for inspection, and the game starts from defaults.
                LOG.warn("Preference file {} is unreadable; moved it to {}.", store.describe(),
                        store.quarantine().orElse("nowhere"));
                target.load(PreferenceState.EMPTY, false);
            }
            case MIGRATABLE, NORMALIZED -> target.load(outcome.state(), true);
            // A future-schema state arrives read-only, so it is never written.
            case FUTURE_SCHEMA, OK -> target.load(outcome.state(), false);
        }
    }

    private static void tellReadOnly() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null) {
            mc.player.displayClientMessage(Component.translatable("message.sophisticatedtab.prefs_read_only"), false);
        }
    }

    /** Per client tick: lets the scheduler write once changes have settled. */
    public static void tick() {
        if (scheduler != null) {
            scheduler.tick();
        }
    }

    /** Writes pending changes now, waiting a bounded time. */
    public static void flush() {
        if (scheduler != null && !scheduler.flushBlocking(FLUSH_TIMEOUT_MILLIS)) {
            LOG.warn("Preferences were not fully saved; they stay in memory and are retried.");
        }
    }

    public static ScopeKey scope() {
        return scope;
    }

    /** Switches the scope that reads and mutations use; null means unknown. */
    public static void setScope(ScopeKey next) {
        ScopeKey resolved = next == null ? ScopeKey.UNKNOWN : next;
        if (!resolved.equals(scope)) {
            scope = resolved;
            BackpackCatalogService.invalidate();
        }
    }

    public static long revision() {
        return repository.revision();
    }

    /** The current scope's profile. */
    public static PreferenceProfile current() {
        return repository.profileFor(scope);
    }

    public static boolean isSettingsTabHidden() {
        return repository.isSettingsTabHidden();
    }

    public static boolean setSettingsTabHidden(boolean hidden) {
        return repository.setSettingsTabHidden(hidden);
    }

    /** The backpack max-tab setting, 0 meaning auto. */
    public static int maxBackpackTabs() {
        return repository.maxBackpackTabs();
    }

    public static boolean setMaxBackpackTabs(int max) {
        return repository.setMaxBackpackTabs(max);
    }

    public static boolean setHidden(UUID id, boolean hidden) {
        return repository.setHidden(scope, id, hidden);
    }

    public static boolean reorderVisible(UUID moving, int boundary, List<UUID> identifiedVisible) {
        return repository.reorderVisible(scope, moving, boundary, identifiedVisible);
    }

    public static boolean moveWithinVisible(UUID moving, int delta, List<UUID> identifiedVisible) {
        return repository.moveWithinVisible(scope, moving, delta, identifiedVisible);
    }

    public static boolean resetOrder() {
        return repository.resetOrder(scope);
    }

    public static boolean resetHidden() {
        return repository.resetHidden(scope);
    }

    public static boolean cleanUnused(Collection<UUID> carried) {
        return repository.cleanUnused(scope, carried);
    }
}
