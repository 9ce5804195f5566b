package dev.selradex.sophisticatedtab.client.prefs;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Instant;
import java.util.Optional;
import java.util.function.Supplier;

/**
 * {@link PreferenceStore} backed by a single file.
 *
 * <ul>
 *   <li><b>Atomic-ish writes</b> write to a temp file in the same directory, then move onto
 *       the target. An {@code ATOMIC_MOVE} is tried first; where the filesystem does not
 *       support it, a plain {@code REPLACE_EXISTING} move is used instead.</li>
 *   <li><b>Quarantine</b> moves the target aside to {@code <name>.broken.<timestamp>} rather
 *       than deleting it, so a malformed file is both isolated and inspectable.</li>
 *   <li><b>Backup</b> copies the file to {@code <name>.bak.<tag>} and never overwrites an
 *       existing backup with the same tag.</li>
 * </ul>
 *
 * <p>All file I/O is blocking.
 */
public final class FilePreferenceStore implements PreferenceStore {

    private static final String TMP_SUFFIX = ".tmp";
    private static final String BROKEN_SUFFIX = ".broken.";
    private static final String BACKUP_SUFFIX = ".bak.";

    // Temp files older than this are treated as leftovers and swept before a write.
    private static final long STALE_TMP_AGE_MILLIS = 60L * 60L * 1000L;

    private final Path file;
    private final Supplier<Instant> clock;
    // Process id in hex, so temp files of different processes don't collide.
    private final String tmpDiscriminator;

    public FilePreferenceStore(Path file) {
        this(file, Instant::now);
    }

    /** Injectable clock so quarantine naming is testable. */
    public FilePreferenceStore(Path file, Supplier<Instant> clock) {
        this.file = file;
        this.clock = clock;
        // The pid in hex, e.g. 4660 gives "1234", so the temp file becomes "<name>.tmp.1234".
        this.tmpDiscriminator = Long.toHexString(ProcessHandle.current().pid());
    }

    @Override
    public Optional<String> read() throws IOException {
        if (!Files.isRegularFile(file)) {
            return Optional.empty();
        }
        return Optional.of(Files.readString(file, StandardCharsets.UTF_8));
    }

    @Override
    public void write(String content) throws IOException {
        Path parent = file.getParent();
        if (parent != null) {
            Files.createDirectories(parent);
            // The sweep runs before our own temp is written, and our temp is new, so it is never
            // older than the cutoff.
            cleanStaleTempFiles(parent);
        }
        // One temp name per process: two concurrent writes from the same process share it and can
        // overwrite each other's temp.
        Path tmp = file.resolveSibling(file.getFileName() + TMP_SUFFIX + "." + tmpDiscriminator);
        Files.writeString(tmp, content, StandardCharsets.UTF_8);
        try {
            // The temp sits in the same directory as the target so the move is a rename on one
            // filesystem, which is what makes ATOMIC_MOVE possible.
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        } catch (AtomicMoveNotSupportedException e) {
            // Filesystem can't rename atomically; fall back to a plain replacing move.
            Files.move(tmp, file, StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // Remove the orphaned temp file; a cleanup failure is attached to the original one.
            try {
                Files.deleteIfExists(tmp);
            } catch (IOException suppressed) {
                e.addSuppressed(suppressed);
            }
            throw e;
        }
    }

    @Override
    public Optional<String> quarantine() throws IOException {
        if (!Files.isRegularFile(file)) {
            return Optional.empty();
        }
        // The timestamp has ':' replaced, e.g. "prefs.json.broken.2000-01-01T00-00-00Z" style
        // names.
        Path broken = file.resolveSibling(file.getFileName() + BROKEN_SUFFIX + timestamp());
        // A second quarantine with the same timestamp replaces the earlier one.
        Files.move(file, broken, StandardCopyOption.REPLACE_EXISTING);
        return Optional.of(broken.getFileName().toString());
    }

    @Override
    public void backup(String tag) throws IOException {
        if (!Files.isRegularFile(file)) {
            return;
        }
        // Allowlist the tag's characters so it can't introduce path separators into the name.
        String safeTag = tag == null || tag.isBlank()
                ? "backup"
                : tag.replaceAll("[^A-Za-z0-9._-]", "_");
        Path backup = file.resolveSibling(file.getFileName() + BACKUP_SUFFIX + safeTag);
        // First snapshot wins: an existing backup for this tag is kept.
        if (Files.exists(backup)) {
            return;
        }
        // Files.exists and copy are not one step; a backup created in between makes copy throw
        // FileAlreadyExistsException.
        Files.copy(file, backup);
    }

    @Override
    public String describe() {
        return file.toString();
    }

    private String timestamp() {
        // Filesystem-safe: ISO-8601 instants contain ':' which Windows rejects.
        return clock.get().toString().replace(':', '-');
    }

    // Deletes "<name>.tmp*" files older than the cutoff; never touches .broken/.bak files.
    private void cleanStaleTempFiles(Path parent) {
        String prefix = file.getFileName() + TMP_SUFFIX;
        // A temp file is swept only if modified strictly more than an hour before the clock's
        // current time.
        long cutoff = clock.get().toEpochMilli() - STALE_TMP_AGE_MILLIS;
        // The glob is "<name>.tmp*", so only this store's temps match, never its .broken or .bak
        // siblings.
        try (DirectoryStream<Path> stream = Files.newDirectoryStream(parent, prefix + "*")) {
            for (Path candidate : stream) {
                try {
                    if (Files.getLastModifiedTime(candidate).toMillis() < cutoff) {
                        Files.deleteIfExists(candidate);
                    }
                } catch (IOException ignored) {
                    // Best-effort sweep: a temp that can't be inspected or deleted is skipped.
                }
            }
        } catch (IOException | RuntimeException ignored) {
            // Directory listing is advisory; the write proceeds regardless.
        }
    }
}
