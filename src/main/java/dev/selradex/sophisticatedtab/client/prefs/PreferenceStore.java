package dev.selradex.sophisticatedtab.client.prefs;

import java.io.IOException;
import java.util.Optional;

/**
 * Persistence seam for the client preference document.
 *
 * <p>An abstraction over storage so the save scheduler can run against other
 * implementations. Implementations perform blocking I/O on whatever thread calls them;
 * the {@link PreferenceSaveScheduler} decides which thread that is.
 */
public interface PreferenceStore {

    /** Reads the current document, or empty when there is none. */
    Optional<String> read() throws IOException;

    /**
     * Persists {@code document}. Throws {@link IOException} on failure; the caller keeps
     * its in-memory state.
     */
    void write(String document) throws IOException;

    /**
     * Moves the current file aside. Returns the quarantine location, or empty when there
     * was nothing to move.
     */
    Optional<String> quarantine() throws IOException;

    /**
     * Makes a backup copy of the current preferences file, tagged with {@code label}.
     * Throws {@link IOException} on failure.
     */
    void backup(String label) throws IOException;

    /** A short, human-readable description of where state is persisted (diagnostics). */
    String describe();
}
