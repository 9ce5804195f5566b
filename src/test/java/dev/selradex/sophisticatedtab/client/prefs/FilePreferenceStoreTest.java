/*
 * FilePreferenceStore: atomic replace through a temp file (and its cleanup when the move fails),
 * the quarantine name from the injected clock, backups that are never overwritten, and the sweep
 * of temp files older than an hour.
 */
package dev.selradex.sophisticatedtab.client.prefs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.FileTime;
import java.time.Duration;
import java.time.Instant;
import java.util.List;
import java.util.Optional;
import java.util.stream.Stream;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FilePreferenceStoreTest {

    /**
     * A fixed instant for the injected clock, so the quarantine name and the temp-file ages are
     * measured against it rather than the real time.
     */
    private static final Instant NOW = Instant.parse("2024-05-06T07:08:09Z");

    @TempDir
    Path dir;
    private Path file;
    private FilePreferenceStore store;

    @BeforeEach
    void setUp() {
        file = dir.resolve("prefs.json");
        store = new FilePreferenceStore(file, () -> NOW);
    }

    private List<String> names() throws IOException {
        try (Stream<Path> files = Files.list(dir)) {
            return files.map(p -> p.getFileName().toString()).sorted().toList();
        }
    }

    /**
     * Writes a file containing its own name and sets its modified time, so the sweep's age
     * threshold can be placed exactly.
     */
    private Path file(String name, Instant modified) throws IOException {
        Path path = Files.writeString(dir.resolve(name), name);
        Files.setLastModifiedTime(path, FileTime.from(modified));
        return path;
    }

    @Test
    void writeReplacesTheFileAndLeavesNoTemp() throws IOException {
        store.write("first");
        store.write("second");
        assertEquals(Optional.of("second"), store.read());
        // Only the target remains after two writes, so each temp file was moved into place.
        assertEquals(List.of("prefs.json"), names());
    }

    @Test
    void failedMoveRemovesTheTempAndRethrows() throws IOException {
        // A non-empty directory at the target path makes the move fail; only that directory may
        // remain, so the temp file must be deleted before the IOException propagates.
        Files.createDirectories(file.resolve("child"));   // target is a non-empty directory
        assertThrows(IOException.class, () -> store.write("x"));
        assertEquals(List.of("prefs.json"), names());
    }

    @Test
    void quarantineMovesTheFileToATimestampedName() throws IOException {
        // With no file present, nothing is moved and no name is returned.
        assertEquals(Optional.empty(), store.quarantine());
        store.write("{broken");
        // The name is the file name, ".broken.", then the clock's instant with colons replaced by
        // hyphens: 07:08:09 becomes 07-08-09.
        String broken = "prefs.json.broken.2024-05-06T07-08-09Z";
        assertEquals(Optional.of(broken), store.quarantine());
        assertEquals(List.of(broken), names());
        assertEquals("{broken", Files.readString(dir.resolve(broken)));
    }

    @Test
    void backupIsNeverOverwritten() throws IOException {
        store.write("one");
        store.backup("pre-v3");
        store.write("two");
        // The second backup with the same tag leaves the first copy, "one", in place.
        store.backup("pre-v3");
        assertEquals("one", Files.readString(dir.resolve("prefs.json.bak.pre-v3")));

        // The "/" becomes "_", so the backup lands beside the file as prefs.json.bak.x_y.
        store.backup("x/y");   // separators in the tag stay inside the name
        assertEquals("two", Files.readString(dir.resolve("prefs.json.bak.x_y")));
    }

    @Test
    void writeSweepsOnlyTempFilesOlderThanAnHour() throws IOException {
        // Sixty-one minutes old is removed and fifty-nine kept, so the cut-off lies at one hour; a
        // thirty-day-old quarantine file survives because only temp names are swept.
        Path stale = file("prefs.json.tmp.dead", NOW.minus(Duration.ofMinutes(61)));
        Path fresh = file("prefs.json.tmp.live", NOW.minus(Duration.ofMinutes(59)));
        Path broken = file("prefs.json.broken.old", NOW.minus(Duration.ofDays(30)));
        store.write("x");
        assertFalse(Files.exists(stale));
        assertTrue(Files.exists(fresh));
        assertTrue(Files.exists(broken));
    }
}
