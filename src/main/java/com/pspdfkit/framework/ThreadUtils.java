/*
 * Detects the main thread by comparing the calling thread's looper with the main looper, and
 * offers an executor that posts work to that thread.
 */
package com.pspdfkit.framework;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ThreadUtils {

    public static void checkMainThread(final String description) {
        // A thread without a looper gets null here, so it fails this check too.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new IllegalStateException(description);
        }
    }

    public static boolean isMainThread() {
        return (Looper.myLooper() == Looper.getMainLooper());
    }

    public final static class MainThreadExecutor implements Executor {
        private final static Handler handler = new Handler(Looper.getMainLooper());

        private MainThreadExecutor() {}

        @Override public final void execute(final Runnable command) {
            // Always queues the command, even when called on the main thread, so it runs later
            // rather than inline.
            handler.post(command);
        }
    }

    public final MainThreadExecutor executor = new MainThreadExecutor();

    public static PriorityExecutor createDispatcher(final String threadName) {
        return new PriorityExecutor(threadName);
    }

}
