/*
 * Adds to DocumentEditingManager the one call that starts document editing mode with a given
 * controller.
 */
package com.pspdfkit.framework;

import com.pspdfkit.ui.special_mode.controller.DocumentEditingController;
import com.pspdfkit.ui.special_mode.manager.DocumentEditingManager;

public interface DocumentEditingModeController extends DocumentEditingManager {
    void enterDocumentEditingMode(DocumentEditingController controller);
}
