package dev.selradex.sophisticatedtab.client.prefs;

import java.util.concurrent.Executor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Debounced, coalesced, <b>asynchronous</b> preference persistence. {@link #tick()}
 * decides when to hand a serialized snapshot to the I/O executor, and the executor
 * performs the disk write.
 *
 * <p>Policy: a revision change restarts the debounce window; once the state is quiet for
 * {@value #DEBOUNCE_TICKS} ticks it is written. At most one write is in flight (a
 * single-permit gate), so bursts of mutations collapse into one write. A failure backs
 * off and is surfaced via {@link PreferenceDiagnostics}; in-memory state is never
 * discarded. {@link #flushBlocking(long)} does a bounded, blocking write.
 *
 * <p>{@link #tick()} and {@link #flushBlocking(long)} are meant to be called from a single
 * thread; the I/O executor only runs the serialized write.
 */
public final class PreferenceSaveScheduler {

    /** Writes only after this many quiet ticks. */
    static final int DEBOUNCE_TICKS = 20;

    /** Initial backoff after a failed write, in ticks. */
    static final int BASE_BACKOFF_TICKS = 40;

    /** Upper bound on the backoff, in ticks. */
    static final int MAX_BACKOFF_TICKS = 20 * 60 * 5;

    /** Consecutive failures before the one-time sustained-failure error is raised. */
    static final int SUSTAINED_FAILURE_THRESHOLD = 5;

    private final PreferenceRepository repository;
    private final PreferenceStore store;
    private final Executor ioExecutor;
    private final PreferenceDiagnostics diagnostics;

    /** Held only while a write is queued/in-flight. */
    private final Semaphore ioSlot = new Semaphore(1);

    /** Completed async-write outcome, applied on the next tick or flush. */
    private final AtomicReference<Outcome> completed = new AtomicReference<>();

    /**
     * Revision known to be on disk; it only moves forward in applyOutcome.
     */
    private long persistedRevision;
    private long lastSeenRevision;
    private int quietTicks;
    private int backoffTicks;
    private int consecutiveFailures;
    private boolean sustainedFailureReported;

    public PreferenceSaveScheduler(PreferenceRepository repository,
                                   PreferenceStore store,
                                   Executor ioExecutor,
                                   PreferenceDiagnostics diagnostics) {
        this.repository = repository;
        this.store = store;
        this.ioExecutor = ioExecutor;
        this.diagnostics = diagnostics == null ? PreferenceDiagnostics.NOOP : diagnostics;
        // The loaded revision is treated as already persisted.
        this.persistedRevision = repository.loadedRevision();
        this.lastSeenRevision = repository.revision();
    }

    /** Call after a (re)load so the scheduler tracks the freshly installed state. */
    public void markLoaded() {
        this.persistedRevision = repository.loadedRevision();
        this.lastSeenRevision = repository.revision();
        this.quietTicks = 0;
        this.backoffTicks = 0;
        this.consecutiveFailures = 0;
        this.sustainedFailureReported = false;
    }

    /** {@code true} when in-memory state is ahead of the last persisted revision. */
    public boolean hasPendingChanges() {
        return repository.revision() > persistedRevision;
    }

    public long persistedRevision() {
        return persistedRevision;
    }

    /**
     * Per-tick driver. Advances the debounce/backoff timers and, when quiet and allowed,
     * submits one coalesced write to the I/O executor. Also drains a completed async
     * write's outcome.
     */
    public void tick() {
        // Apply a finished async write first so scheduling decisions see current truth.
        drainOutcome();

        long revision = repository.revision();
        if (revision != lastSeenRevision) {
            // Mutation activity restarts the debounce window.
            lastSeenRevision = revision;
            quietTicks = 0;
        } else {
            // quietTicks can keep growing while nothing is pending; it is only compared against
            // DEBOUNCE_TICKS.
            quietTicks++;
        }

        // Timers still advance above this return, so the debounce count holds even while nothing
        // is due to be written.
        if (repository.isReadOnly() || revision <= persistedRevision) {
            return;                 // read-only never writes; nothing to persist
        }
        // During backoff the debounce is not re-checked. After the 40 ticks from a first failure,
        // a write goes out as soon as the state is also quiet.
        if (backoffTicks > 0) {
            backoffTicks--;
            return;
        }
        if (quietTicks < DEBOUNCE_TICKS) {
            return;
        }
        submitAsync();
    }

    /**
     * Synchronous best-effort flush. Acquires the in-flight slot (waiting for any queued
     * write, bounded by {@code timeoutMillis}), then writes the current snapshot on the
     * calling thread. Returns whether persisted state now matches in-memory state. On
     * timeout the pending state is left dirty and a diagnostic is emitted.
     */
    public boolean flushBlocking(long timeoutMillis) {
        drainOutcome();
        if (repository.isReadOnly()) {
            return true;            // a read-only session never writes
        }
        boolean acquired;
        try {
            // A negative timeout is treated as zero, which makes this an immediate try.
            acquired = ioSlot.tryAcquire(Math.max(0, timeoutMillis), TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            // Restores the interrupt flag so the caller can still see the interruption; the flush
            // then reports failure.
            Thread.currentThread().interrupt();
            acquired = false;
        }
        if (!acquired) {
            diagnostics.warn("Timed out waiting for a background preference write; "
                    + "pending changes remain and will be retried.", null);
            return false;
        }
        try {
            // Re-check under the slot in case the in-flight write covered our revision.
            drainOutcome();
            long revision = repository.revision();
            if (revision <= persistedRevision) {
                return true;
            }
            Outcome outcome = writeNow(revision);
            applyOutcome(outcome);
            return outcome.success();
        } finally {
            ioSlot.release();
        }
    }

    // --- internals --------------------------------------------------------------

    /** Serializes the state and hands the write to the executor, if a slot is free. */
    private void submitAsync() {
        if (!ioSlot.tryAcquire()) {
            return;                 // one already queued/in-flight; coalesce
        }
        // Serialize on the calling thread; the executor only sees the document string.
        final long revision = repository.revision();
        final String document;
        try {
            // This may consume the one-shot migration backup request; if serializing fails, that
            // backup is not requested again.
            document = serializeForWrite();
        } catch (RuntimeException e) {
            ioSlot.release();
            applyOutcome(Outcome.failure(revision, e));
            return;
        }
        try {
            ioExecutor.execute(() -> {
                Outcome result;
                try {
                    store.write(document);
                    result = Outcome.success(revision);
                } catch (Exception | LinkageError e) {
                    result = Outcome.failure(revision, e);
                }
                // The outcome is published before the slot is released, so a flush that acquires
                // the slot can drain it.
                completed.set(result);
                ioSlot.release();
            });
        } catch (RuntimeException e) {
            // Executor rejected the task: write synchronously instead, and free the slot
            // we already hold.
            Outcome sync;
            try {
                sync = writeNow(revision);
            } finally {
                // The slot is released even if writeNow throws an Error, keeping the single permit
                // available.
                ioSlot.release();
            }
            applyOutcome(sync);
        }
    }

    private Outcome writeNow(long revision) {
        try {
            store.write(serializeForWrite());
            return Outcome.success(revision);
        } catch (Exception | LinkageError e) {
            return Outcome.failure(revision, e);
        }
    }

    /**
     * Best-effort backup of the previous preferences file when the repository requests one
     * for a migration, then serializes the current state. A backup failure is warned,
     * never fatal.
     */
    private String serializeForWrite() {
        if (repository.consumeMigrationBackupRequest()) {
            try {
                // A backup failure is only a warning; the write below still goes ahead.
                store.backup("pre-v3");
            } catch (Exception e) {
                diagnostics.warn("Could not back up the previous preference file before migrating.", e);
            }
        }
        return PreferencesCodec.serialize(repository.snapshot());
    }

    private void drainOutcome() {
        // getAndSet ensures each completed outcome is applied exactly once, even with a concurrent
        // executor thread.
        Outcome outcome = completed.getAndSet(null);
        if (outcome != null) {
            applyOutcome(outcome);
        }
    }

    private void applyOutcome(Outcome outcome) {
        if (outcome.success()) {
            // Only advance persisted forward; a stale completion must not roll the revision back.
            if (outcome.revision() > persistedRevision) {
                persistedRevision = outcome.revision();
            }
            // A success after failures is reported so earlier warnings don't read as ongoing.
            if (consecutiveFailures > 0) {
                diagnostics.info("Preference file write recovered after "
                        + consecutiveFailures + " failure(s).");
            }
            consecutiveFailures = 0;
            backoffTicks = 0;
            sustainedFailureReported = false;
            return;
        }
        consecutiveFailures++;
        // Each failure resets backoff from the streak length rather than counting down from the
        // remaining ticks.
        backoffTicks = backoffFor(consecutiveFailures);
        // Failures 2 to 4 and any beyond the threshold are silent; only backoff grows.
        if (consecutiveFailures == 1) {
            // First failure: warn with the cause.
            diagnostics.warn("Could not write preferences to " + store.describe()
                    + "; keeping changes in memory and retrying.", outcome.cause());
        } else if (consecutiveFailures == SUSTAINED_FAILURE_THRESHOLD && !sustainedFailureReported) {
            // Sustained failure: one error, raised at most once per failure streak.
            sustainedFailureReported = true;
            diagnostics.error("Preferences have failed to save " + consecutiveFailures
                    + " times in a row (" + store.describe()
                    + "). Tab layout changes are kept in memory for this session and retried "
                    + "with a growing delay; check the file's permissions and free disk space.",
                    outcome.cause());
        }
    }

    /** Exponential backoff (in ticks), capped — failures slow but never stop future attempts. */
    static int backoffFor(int consecutiveFailures) {
        if (consecutiveFailures <= 0) {
            return 0;
        }
        // Doubling from 40: failures 1, 2, 3 give 40, 80 and 160 ticks. The 6000-tick cap
        // (20*60*5) is reached at failure 9, since 40<<8 is 10240. The shift is capped at 16 so
        // the long can't overflow.
        long ticks = (long) BASE_BACKOFF_TICKS << Math.min(consecutiveFailures - 1, 16);
        return (int) Math.min(ticks, MAX_BACKOFF_TICKS);
    }

    private record Outcome(boolean success, long revision, Throwable cause) {
        static Outcome success(long revision) {
            return new Outcome(true, revision, null);
        }

        static Outcome failure(long revision, Throwable cause) {
            return new Outcome(false, revision, cause);
        }
    }
}
