/*
 * PreferenceSaveScheduler: the debounce window, coalescing bursts and in-flight writes, backoff
 * with the one-time sustained-failure error, the migration backup, executor rejection, the
 * flushBlocking timeout, and read-only sessions never writing.
 */
package dev.selradex.sophisticatedtab.client.prefs;

import static dev.selradex.sophisticatedtab.client.prefs.PreferenceSaveScheduler.BASE_BACKOFF_TICKS;
import static dev.selradex.sophisticatedtab.client.prefs.PreferenceSaveScheduler.DEBOUNCE_TICKS;
import static dev.selradex.sophisticatedtab.client.prefs.PreferenceSaveScheduler.MAX_BACKOFF_TICKS;
import static dev.selradex.sophisticatedtab.client.prefs.PreferenceSaveScheduler.SUSTAINED_FAILURE_THRESHOLD;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;
import org.junit.jupiter.api.Test;

class PreferenceSaveSchedulerTest {

    /**
     * In-memory store whose write and backup can be made to throw IOException via failing and
     * failBackup. attempts counts every write call, failed ones included, while written keeps only
     * documents that were stored.
     */
    private static final class FakeStore implements PreferenceStore {
        final List<String> written = new ArrayList<>();
        int attempts;
        int backups;
        boolean failing;
        boolean failBackup;

        @Override
        public Optional<String> read() {
            return Optional.empty();
        }

        @Override
        public void write(String document) throws IOException {
            // Counted before the failure check so that failed writes also advance attempts;
            // ticksUntilAttempt waits on this count.
            attempts++;
            if (failing) {
                throw new IOException("disk full");
            }
            written.add(document);
        }

        @Override
        public Optional<String> quarantine() {
            return Optional.empty();
        }

        @Override
        public void backup(String label) throws IOException {
            // Counted before throwing, so a failed backup still shows up in backups.
            backups++;
            if (failBackup) {
                throw new IOException("no backup");
            }
        }

        @Override
        public String describe() {
            return "fake";
        }
    }

    /**
     * Keeps each message in a list per level and drops the cause, so tests can count how often
     * each level fired.
     */
    private static final class Recorder implements PreferenceDiagnostics {
        final List<String> infos = new ArrayList<>();
        final List<String> warns = new ArrayList<>();
        final List<String> errors = new ArrayList<>();

        @Override
        public void info(String message) {
            infos.add(message);
        }

        @Override
        public void warn(String message, Throwable cause) {
            warns.add(message);
        }

        @Override
        public void error(String message, Throwable cause) {
            errors.add(message);
        }
    }

    private final PreferenceRepository repo = new PreferenceRepository();
    private final FakeStore store = new FakeStore();
    private final Recorder diagnostics = new Recorder();
    /**
     * Serves as a manual executor through queue::add: a submitted write sits here until the test
     * polls and runs it, which models a write still in flight.
     */
    private final Deque<Runnable> queue = new ArrayDeque<>();

    /**
     * Runnable::run makes the write happen inside the tick that starts it, queue::add defers it,
     * and a throwing lambda rejects it.
     */
    private PreferenceSaveScheduler scheduler(Executor executor) {
        return new PreferenceSaveScheduler(repo, store, executor, diagnostics);
    }

    private static void tick(PreferenceSaveScheduler scheduler, int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    /** Ticks until the store has seen {@code attempt} writes; returns the ticks taken. */
    private int ticksUntilAttempt(PreferenceSaveScheduler scheduler, int attempt) {
        // Counts the ticks until the target attempt; returns 0 if the store has already reached
        // it. The bound of 2 * MAX_BACKOFF_TICKS fails the test instead of looping forever if the
        // scheduler stops writing.
        int ticks = 0;
        while (store.attempts < attempt) {
            assertTrue(++ticks <= 2 * MAX_BACKOFF_TICKS, "no write attempt");
            scheduler.tick();
        }
        return ticks;
    }

    private PreferenceState written(int index) {
        // Decodes the index-th stored document back into a state, so assertions check content
        // rather than JSON text.
        return PreferencesCodec.parse(store.written.get(index)).state();
    }

    @Test
    void writesAfterDebounceQuietTicksAndAChangeRestartsTheWindow() {
        PreferenceSaveScheduler scheduler = scheduler(Runnable::run);
        repo.setSettingsTabHidden(true);
        tick(scheduler, DEBOUNCE_TICKS);   // sees the change, then one quiet tick short
        repo.setMaxBackpackTabs(3);
        // The second change restarts the quiet window, so another DEBOUNCE_TICKS ticks still leave
        // the store untouched.
        tick(scheduler, DEBOUNCE_TICKS);
        assertEquals(0, store.attempts);

        // One more quiet tick closes the window, and the inline executor writes at once.
        tick(scheduler, 1);
        assertEquals(1, store.attempts);
        tick(scheduler, 1);                // applies the outcome
        // Pending changes clear only once the outcome is applied, a tick after the write.
        assertFalse(scheduler.hasPendingChanges());
    }

    @Test
    void burstsCoalesceAndNothingIsQueuedWhileAWriteIsInFlight() {
        PreferenceSaveScheduler scheduler = scheduler(queue::add);
        repo.setSettingsTabHidden(true);
        // The test expects these changes, made 5 ticks apart, to end in one queued write that
        // carries the last value, 4.
        tick(scheduler, 5);
        repo.setMaxBackpackTabs(2);
        tick(scheduler, 5);
        repo.setMaxBackpackTabs(4);
        tick(scheduler, DEBOUNCE_TICKS + 1);
        assertEquals(1, queue.size());

        repo.setMaxBackpackTabs(5);
        // A change made while the first write is unrun gets no second task, even after three whole
        // windows.
        tick(scheduler, 3 * DEBOUNCE_TICKS);
        assertEquals(1, queue.size());
        queue.poll().run();
        assertEquals(4, written(0).maxBackpackTabs());

        tick(scheduler, 1);                // applies the outcome and queues the newer state
        queue.poll().run();
        assertEquals(5, written(1).maxBackpackTabs());
        // The second document still carries the earlier flag, so each write stores the whole
        // state.
        assertTrue(written(1).settingsTabHidden());
        // With that write applied, the test expects nothing further to be queued.
        tick(scheduler, 3 * DEBOUNCE_TICKS);
        assertTrue(queue.isEmpty());
    }

    @Test
    void failuresBackOffAndRaiseTheSustainedErrorOnce() {
        PreferenceSaveScheduler scheduler = scheduler(Runnable::run);
        store.failing = true;
        repo.setSettingsTabHidden(true);
        // The first attempt comes after the debounce window; every later gap is a backoff.
        ticksUntilAttempt(scheduler, 1);
        // A failure is applied on the tick after the write, which is the first backoff tick.
        assertEquals(BASE_BACKOFF_TICKS + 1, ticksUntilAttempt(scheduler, 2));
        // The backoff doubles: with BASE_BACKOFF_TICKS = b, the gap from attempt 1 to 2 is b + 1
        // ticks and from attempt 2 to 3 it is 2b + 1.
        assertEquals(2 * BASE_BACKOFF_TICKS + 1, ticksUntilAttempt(scheduler, 3));
        ticksUntilAttempt(scheduler, SUSTAINED_FAILURE_THRESHOLD);
        // No error has been recorded up to the attempt that reaches the threshold.
        assertTrue(diagnostics.errors.isEmpty());
        ticksUntilAttempt(scheduler, SUSTAINED_FAILURE_THRESHOLD + 2);
        // Two attempts later there is exactly one error and, over all the failures, one warning,
        // so neither repeats on each further failure.
        assertEquals(1, diagnostics.errors.size());
        assertEquals(1, diagnostics.warns.size());
        // The unsaved state stays pending for as long as writes keep failing.
        assertTrue(scheduler.hasPendingChanges());

        store.failing = false;
        ticksUntilAttempt(scheduler, SUSTAINED_FAILURE_THRESHOLD + 3);
        // The successful write is applied on the next tick, which clears pending changes and
        // records one info message.
        tick(scheduler, 1);
        assertFalse(scheduler.hasPendingChanges());
        assertEquals(1, diagnostics.infos.size());
    }

    @Test
    void migrationBackupIsTakenOnceAndItsFailureOnlyWarns() {
        // Loads a state that holds a legacy profile; the test expects the saves after it to take
        // exactly one backup in total.
        repo.load(PreferenceState.EMPTY.withLegacyProfiles(
                Map.of("v2:a", PreferenceProfile.of(List.of(new UUID(0, 1)), List.of(), ""))), true);
        PreferenceSaveScheduler scheduler = scheduler(Runnable::run);
        store.failBackup = true;
        // With the inline executor, flushBlocking(0) writes before it returns and reports true
        // even though the backup threw.
        assertTrue(scheduler.flushBlocking(0));
        repo.setSettingsTabHidden(true);
        assertTrue(scheduler.flushBlocking(0));
        // A later save takes no second backup, both documents are stored, and the failed backup
        // leaves a single warning.
        assertEquals(1, store.backups);
        assertEquals(2, store.written.size());
        assertEquals(1, diagnostics.warns.size());
    }

    @Test
    void aRejectingExecutorFallsBackToAWriteOnTheCallingThread() {
        // Every submit throws RejectedExecutionException.
        PreferenceSaveScheduler scheduler = scheduler(task -> {
            throw new RejectedExecutionException();
        });
        repo.setSettingsTabHidden(true);
        // The test expects the write to happen anyway within these ticks and pending changes to
        // clear.
        tick(scheduler, DEBOUNCE_TICKS + 1);
        assertEquals(1, store.written.size());
        assertFalse(scheduler.hasPendingChanges());

        repo.setMaxBackpackTabs(2);        // the slot was released
        // A second successful write shows that a rejected task does not keep the write slot.
        tick(scheduler, DEBOUNCE_TICKS + 1);
        assertEquals(2, store.written.size());
    }

    @Test
    void flushTimesOutWhileAWriteHoldsTheSlot() throws InterruptedException {
        PreferenceSaveScheduler scheduler = scheduler(queue::add);
        repo.setSettingsTabHidden(true);
        // Queues the write without running it, so it keeps holding the slot.
        tick(scheduler, DEBOUNCE_TICKS + 1);
        // A 20 ms flush cannot finish while the queued write is unrun: it returns false, records
        // one warning and leaves changes pending.
        assertFalse(scheduler.flushBlocking(20));
        assertEquals(1, diagnostics.warns.size());
        assertTrue(scheduler.hasPendingChanges());

        // The queued write finishes while the flush waits; it already covers the state.
        Runnable write = queue.poll();
        // Runs the queued write 100 ms later on another thread, so it finishes while the flush
        // below is waiting.
        Thread io = new Thread(() -> {
            try {
                Thread.sleep(100);
            } catch (InterruptedException ignored) {
            }
            write.run();
        });
        io.start();
        // The flush returns true once that write completes; the 10 s limit only bounds the wait.
        assertTrue(scheduler.flushBlocking(10_000));
        io.join();
        // The flush wrote nothing of its own, since the completed write already held the current
        // state.
        assertEquals(1, store.written.size());
        repo.setMaxBackpackTabs(2);
        // The queue is not polled here, yet the test expects flushBlocking to store a second
        // document within 20 ms.
        assertTrue(scheduler.flushBlocking(20));
        assertEquals(2, store.written.size());
        assertFalse(scheduler.hasPendingChanges());
    }

    @Test
    void readOnlySessionNeverWrites() {
        PreferenceSaveScheduler scheduler = scheduler(Runnable::run);
        // Loaded after the scheduler started, so the revision is ahead of the persisted one.
        repo.load(PreferenceState.EMPTY.asReadOnly(4), false);
        // The load counts as a pending change, but neither ticks nor a flush make any write
        // attempt, and the flush still reports true.
        assertTrue(scheduler.hasPendingChanges());
        tick(scheduler, 3 * DEBOUNCE_TICKS);
        assertTrue(scheduler.flushBlocking(0));
        assertEquals(0, store.attempts);
    }
}
