/*
 * Declares the form-mode callbacks on top of FormManager: starting, resuming and stopping editing
 * through a controller, selecting and deselecting elements, a selectability check, and update
 * notices.
 */
package com.pspdfkit.framework;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;
import com.pspdfkit.ui.special_mode.manager.FormManager;

public interface FormModeManager extends FormManager {
    boolean canSelectFormElement(FormElement formElement);

    void notifyFormElementUpdated(FormElement formElement);

    void resumeFormEditing(FormEditingController formEditingController);

    void selectFormElement(FormElement formElement);

    void notifyFormElementDeselected(FormElement formElement, boolean reselected);

    void startFormEditing(FormEditingController formEditingController);

    void stopFormEditing(FormEditingController formEditingController);
}
