package com.pspdfkit.ui.special_mode.manager;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;

/**
 * Registers the listeners of form element events.
 */
public interface FormManager {

    /**
     * Selection, deselection, updates and mode changes each have their own listener and register
     * pair.
     */
    interface OnFormElementSelectedListener {
        void onFormElementSelected(FormElement formElement);
    }

    interface OnFormElementDeselectedListener {
        void onFormElementDeselected(FormElement formElement, boolean reselected);
    }

    interface OnFormElementUpdatedListener {
        void onFormElementUpdated(FormElement formElement);
    }

    interface OnFormElementEditingModeChangeListener {
        void onEnterFormElementEditingMode(FormEditingController controller);

        void onChangeFormElementEditingMode(FormEditingController controller);

        void onExitFormElementEditingMode(FormEditingController controller);
    }

    /**
     * Returns true when the listener handled the click.
     */
    interface OnFormElementClickedListener {
        boolean onFormElementClicked(FormElement formElement);
    }

    /**
     * Each register has a matching unregister; a listener stays until it is unregistered.
     */
    void registerFormElementSelectedListener(OnFormElementSelectedListener listener);

    void unregisterFormElementSelectedListener(OnFormElementSelectedListener listener);

    void registerFormElementDeselectedListener(OnFormElementDeselectedListener listener);

    void unregisterFormElementDeselectedListener(OnFormElementDeselectedListener listener);

    void registerFormElementUpdatedListener(OnFormElementUpdatedListener listener);

    void unregisterFormElementUpdatedListener(OnFormElementUpdatedListener listener);

    void registerFormElementEditingModeChangeListener(OnFormElementEditingModeChangeListener listener);

    void unregisterFormElementEditingModeChangeListener(OnFormElementEditingModeChangeListener listener);

    /**
     * Clicked listeners can claim a click by returning true.
     */
    void registerFormElementClickedListener(OnFormElementClickedListener listener);

    void unregisterFormElementClickedListener(OnFormElementClickedListener listener);
}
