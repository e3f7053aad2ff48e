/*
 * Keeps a duplicate-free collection of items in a copy-on-write list and calls an optional change
 * callback whenever add, remove or clear actually changes it. Each mutation holds the list's
 * monitor, so the change and its notification run together, before any other mutation. Iteration
 * runs over a snapshot.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import edu.umd.cs.findbugs.annotations.SuppressWarnings;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

@SuppressWarnings(justification = "We know that we're synchonizing on a concurrent collection, still has to be done to keep other datastructures consistent.", value = "JLM_JSR166_UTILCONCURRENT_MONITORENTER")
public final class ObservableList<T> implements Iterable<T> {
    public final CopyOnWriteArrayList<T> listeners = new CopyOnWriteArrayList<>();

    @Nullable
    private final ChangeListener<T> listener;

    public interface ChangeListener<T> {
        void onChanged();
    }

    public ObservableList(@Nullable ChangeListener<T> listener) {
        this.listener = listener;
    }

    public ObservableList() {
        this(null);
    }

    /**
     * addIfAbsent keeps items unique. Adding an item that is already present leaves the list
     * unchanged and sends no notification.
     */
    public final void add(@NonNull T item) {
        synchronized (listeners) {
            if (listeners.addIfAbsent(item)) {
                notifyChanged();
            }
        }
    }

    public final void remove(@NonNull T item) {
        synchronized (listeners) {
            if (listeners.remove(item)) {
                notifyChanged();
            }
        }
    }

    /**
     * Clearing a list that is already empty sends no notification.
     */
    public final void clear() {
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                listeners.clear();
                notifyChanged();
            }
        }
    }

    @NonNull
    @Override
    public final Iterator<T> iterator() {
        // The copy-on-write iterator reads the items as they were at this moment, so later changes
        // neither show up in it nor make it throw.
        synchronized (listeners) {
            return listeners.iterator();
        }
    }

    private void notifyChanged() {
        if (listener != null) {
            listener.onChanged();
        }
    }
}
