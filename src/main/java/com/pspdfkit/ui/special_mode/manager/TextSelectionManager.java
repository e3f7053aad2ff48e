package com.pspdfkit.ui.special_mode.manager;

import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;

/**
 * Registers the listeners of the text selection mode and of changes of the selected text.
 */
public interface TextSelectionManager {

    /**
     * Only entering and leaving the mode; changes of the text are reported by
     * OnTextSelectionChangeListener.
     */
    interface OnTextSelectionModeChangeListener {
        void onEnterTextSelectionMode(TextSelectionController controller);

        void onExitTextSelectionMode(TextSelectionController controller);
    }

    interface OnTextSelectionChangeListener {
        /**
         * Returns false to keep the selection from changing.
         */
        boolean onTextSelectionChange(TextSelection currentSelection, TextSelection newSelection);
    }

    /**
     * Each register has a matching unregister; a listener stays until it is unregistered.
     */
    void registerTextSelectionModeChangeListener(OnTextSelectionModeChangeListener listener);

    void unregisterTextSelectionModeChangeListener(OnTextSelectionModeChangeListener listener);

    void registerTextSelectionChangeListener(OnTextSelectionChangeListener listener);

    void unregisterTextSelectionChangeListener(OnTextSelectionChangeListener listener);
}
