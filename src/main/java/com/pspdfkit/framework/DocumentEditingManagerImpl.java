/*
 * Keeps two listener lists for document editing and forwards events to them. One list holds
 * mode-change listeners and the other holds page-selection listeners. Register and unregister
 * calls only add to or remove from a list. enterDocumentEditingMode and
 * notifyDocumentEditingPageSelectionChanged run ThreadUtils.checkMainThread first, then call each
 * listener of their own list in iteration order with the given controller. No other state is kept.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.DocumentEditingController;
import com.pspdfkit.ui.special_mode.manager.DocumentEditingManager;

public final class DocumentEditingManagerImpl implements DocumentEditingModeController {

    /**
     * Public, unlike the page-selection list, so code outside this class can reach the mode
     * listeners directly.
     */
    public final ObservableList<DocumentEditingManager.OnDocumentEditingModeChangeListener> modeChangeListeners = new ObservableList<>();

    private final ObservableList<OnDocumentEditingPageSelectionChangeListener> pageSelectionChangeListeners = new ObservableList<>();

    @Override
    public final void registerDocumentEditingModeChangeListener(@NonNull final OnDocumentEditingModeChangeListener listener) {
        modeChangeListeners.add(listener);
    }

    @Override
    public final void unregisterDocumentEditingModeChangeListener(@NonNull final OnDocumentEditingModeChangeListener listener) {
        modeChangeListeners.remove(listener);
    }

    @Override
    public final void registerDocumentEditingPageSelectionChangeListener(@NonNull final OnDocumentEditingPageSelectionChangeListener listener) {
        pageSelectionChangeListeners.add(listener);
    }

    @Override
    public final void unregisterDocumentEditingPageSelectionChangeListener(@NonNull final OnDocumentEditingPageSelectionChangeListener listener) {
        pageSelectionChangeListeners.remove(listener);
    }

    @Override
    public final void enterDocumentEditingMode(@NonNull final DocumentEditingController documentEditingController) {
        // The thread check runs before any listener is notified; entering does nothing beyond
        // notifying, so with no listeners registered the call has no other effect.
        ThreadUtils.checkMainThread("Document Editing listeners touched on non ui thread.");

        for (OnDocumentEditingModeChangeListener listener : modeChangeListeners) {
            listener.onEnterDocumentEditingMode(documentEditingController);
        }
    }

    /**
     * This broadcast goes only to the page-selection list; mode-change listeners are not told
     * about selection changes.
     */
    public final void notifyDocumentEditingPageSelectionChanged(@NonNull final DocumentEditingController documentEditingController) {
        ThreadUtils.checkMainThread("Document Editing listeners touched on non ui thread.");

        for (OnDocumentEditingPageSelectionChangeListener listener : pageSelectionChangeListeners) {
            listener.onDocumentEditingPageSelectionChanged(documentEditingController);
        }
    }

}
