/*
 * Declares the text-selection-mode callbacks on top of TextSelectionManager: starting and stopping
 * with a controller, and a yes-or-no check before a selection changes from one value to another.
 */
package com.pspdfkit.framework;

import com.pspdfkit.datastructures.TextSelection;
import com.pspdfkit.ui.special_mode.controller.TextSelectionController;
import com.pspdfkit.ui.special_mode.manager.TextSelectionManager;

public interface TextSelectionModeManager extends TextSelectionManager {
    boolean shouldChangeTextSelection(TextSelection oldSelection, TextSelection newSelection);

    void startTextSelection(TextSelectionController textSelectionController);

    void stopTextSelection(TextSelectionController textSelectionController);
}
