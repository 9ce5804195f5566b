/*
 * Stand-in for FML's FMLClientSetupEvent (stubs/): only the members Sophisticated Tab and the stand-in host call.
 * The client setup event; work enqueued on it waits until the stand-in host runs the queue. Not the real class.
 */
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;
import net.neoforged.fml.event.IModBusEvent;

/** Mod bus event for client-side setup. */
public class FMLClientSetupEvent extends Event implements IModBusEvent {
    private final Queue<Work> queue = new ArrayDeque<>();

    public FMLClientSetupEvent() {
    }

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        CompletableFuture<Void> done = new CompletableFuture<>();
        synchronized (queue) {
            queue.add(new Work(work, done));
        }
        return done;
    }

    /** Stand-in only: runs the queued work in order, emptying the queue; a failure stops the run and is rethrown. */
    public void runQueuedWork() {
        Work next;
        while ((next = poll()) != null) {
            try {
                next.task().run();
                next.done().complete(null);
            } catch (RuntimeException | Error e) {
                next.done().completeExceptionally(e);
                throw e;
            }
        }
    }

    private Work poll() {
        synchronized (queue) {
            return queue.poll();
        }
    }

    private record Work(Runnable task, CompletableFuture<Void> done) {
    }
}
