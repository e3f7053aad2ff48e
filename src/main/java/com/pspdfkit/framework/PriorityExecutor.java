package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/**
 * A named thread that runs queued work one task at a time: the highest priority first and, within
 * a priority, in the order it was queued.
 */
public final class PriorityExecutor {
    private final ThreadPoolExecutor executor;
    private final AtomicLong sequence = new AtomicLong();

    public PriorityExecutor(final String threadName) {
        // One thread, and tasks beyond the running one wait in a queue ordered by Task.compareTo.
        executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>(),
                new ThreadFactory() {
                    @Override
                    public Thread newThread(@NonNull Runnable runnable) {
                        Thread thread = new Thread(runnable, threadName);
                        thread.setDaemon(true);
                        return thread;
                    }
                });
    }

    /**
     * Work subscribed on the returned scheduler runs on this thread with the given priority.
     */
    public Scheduler getScheduler(final int priority) {
        return Schedulers.from(new Executor() {
            @Override
            public void execute(@NonNull Runnable command) {
                // Each task gets the next sequence number, because the priority queue gives equal
                // priorities in no set order.
                executor.execute(new Task(command, priority, sequence.getAndIncrement()));
            }
        });
    }

    /** Queued work still runs; work given afterwards is refused. */
    public void shutdown() {
        executor.shutdown();
    }

    /**
     * Wraps the command so the priority queue can compare it.
     */
    private static final class Task implements Runnable, Comparable<Task> {
        private final Runnable command;
        private final int priority;
        private final long order;

        Task(Runnable command, int priority, long order) {
            this.command = command;
            this.priority = priority;
            this.order = order;
        }

        @Override
        public void run() {
            command.run();
        }

        @Override
        public int compareTo(@NonNull Task other) {
            if (priority != other.priority) {
                // A higher priority sorts first.
                return priority > other.priority ? -1 : 1;
            }
            return Long.compare(order, other.order);
        }
    }
}
