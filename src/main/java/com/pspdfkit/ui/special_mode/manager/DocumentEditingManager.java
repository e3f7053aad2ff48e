package com.pspdfkit.ui.special_mode.manager;

import com.pspdfkit.ui.special_mode.controller.DocumentEditingController;

/**
 * Registers listeners of the document editing mode and of its page selection.
 */
public interface DocumentEditingManager {

    /**
     * Each register has a matching unregister; a listener stays until it is unregistered.
     */
    void registerDocumentEditingModeChangeListener(OnDocumentEditingModeChangeListener listener);

    void unregisterDocumentEditingModeChangeListener(OnDocumentEditingModeChangeListener listener);

    void registerDocumentEditingPageSelectionChangeListener(OnDocumentEditingPageSelectionChangeListener listener);

    void unregisterDocumentEditingPageSelectionChangeListener(OnDocumentEditingPageSelectionChangeListener listener);

    /**
     * Only entering the mode is reported here.
     */
    interface OnDocumentEditingModeChangeListener {
        void onEnterDocumentEditingMode(DocumentEditingController controller);
    }

    interface OnDocumentEditingPageSelectionChangeListener {
        /**
         * Called when the page selection changes; read the new set from getSelectedPages().
         */
        void onDocumentEditingPageSelectionChanged(DocumentEditingController controller);
    }
}
