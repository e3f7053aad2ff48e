/*
 * Dispatches text-selection events to two listener lists: one for entering and leaving selection
 * mode, one for approving selection changes. Start and stop notify the mode list, while
 * shouldChangeTextSelection polls the change list and returns a combined answer. Each dispatch
 * runs the thread check first; register and unregister only edit the lists.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

/**
 * Concrete text-selection mode manager implementation which is only responsible for dispatching events to registered
 * listeners.
 */
public final class TextSelectionListenerDispatcher implements TextSelectionModeManager {
    /**
     * Mode listeners hear about start and stop only; shouldChangeTextSelection never consults
     * them.
     */
    private final ObservableList<TextSelectionManager.OnTextSelectionModeChangeListener> modeChangeListeners = new ObservableList<>();
    private final ObservableList<TextSelectionManager.OnTextSelectionChangeListener> selectionChangeListeners = new ObservableList<>();

    @Override
    public final void startTextSelection(@NonNull final TextSelectionController textSelectionController) {
        ThreadUtils.checkMainThread("Text selection listeners touched on non ui thread.");

        for (TextSelectionManager.OnTextSelectionModeChangeListener listener : modeChangeListeners) {
            listener.onEnterTextSelectionMode(textSelectionController);
        }
    }

    @Override
    public final void stopTextSelection(@NonNull final TextSelectionController textSelectionController) {
        ThreadUtils.checkMainThread("Text selection listeners touched on non ui thread.");

        for (TextSelectionManager.OnTextSelectionModeChangeListener listener : modeChangeListeners) {
            listener.onExitTextSelectionMode(textSelectionController);
        }
    }

    /**
     * Every change listener must agree. The first one returning false ends the loop and the change
     * is refused, so listeners after it are not asked. Example: answers true, false, true give
     * false after two calls.
     */
    @Override
    public final boolean shouldChangeTextSelection(@NonNull final TextSelection oldSelection, @NonNull final TextSelection newSelection) {
        ThreadUtils.checkMainThread("Text selection listeners touched on non ui thread.");

        for (TextSelectionManager.OnTextSelectionChangeListener listener : selectionChangeListeners) {
            if (!listener.onTextSelectionChange(oldSelection, newSelection)) {
                return false;
            }
        }

        // Reached when no listener objected, including when none is registered, so an empty list
        // allows every change.
        return true;
    }

    @Override
    public final void registerTextSelectionModeChangeListener(@NonNull final TextSelectionManager.OnTextSelectionModeChangeListener listener) {
        modeChangeListeners.add(listener);
    }

    @Override
    public final void unregisterTextSelectionModeChangeListener(@NonNull final TextSelectionManager.OnTextSelectionModeChangeListener listener) {
        modeChangeListeners.remove(listener);
    }

    @Override
    public final void registerTextSelectionChangeListener(@NonNull final TextSelectionManager.OnTextSelectionChangeListener listener) {
        selectionChangeListeners.add(listener);
    }

    @Override
    public final void unregisterTextSelectionChangeListener(@NonNull final TextSelectionManager.OnTextSelectionChangeListener listener) {
        selectionChangeListeners.remove(listener);
    }
}
