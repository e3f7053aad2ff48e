/*
 * Holds five separate listener lists for form elements (selected, deselected, updated,
 * editing-mode change and clicked) and forwards each event to the matching list. Registering and
 * unregistering only change a list and run no thread check. Every dispatch method first calls
 * ThreadUtils.checkMainThread and then walks its list in iteration order. The three editing calls,
 * start, stop and resume, share the editing-mode list and differ only in which callback they
 * invoke. canSelectFormElement is the one method that returns a listener's answer instead of only
 * broadcasting.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.forms.FormElement;
import com.pspdfkit.ui.special_mode.controller.FormEditingController;
import com.pspdfkit.ui.special_mode.manager.FormManager;

/**
 * Concrete form mode manager implementation, which has only dispatching responsibilities.
 */
public final class FormManagerImpl implements FormModeManager {
    /**
     * Each event kind has its own list, so a listener registered for selection is never called for
     * deselection, updates or clicks.
     */
    private final ObservableList<FormManager.OnFormElementSelectedListener> selectedListeners = new ObservableList<>();
    private final ObservableList<FormManager.OnFormElementDeselectedListener> deselectedListeners = new ObservableList<>();
    private final ObservableList<FormManager.OnFormElementUpdatedListener> updatedListeners = new ObservableList<>();
    private final ObservableList<FormManager.OnFormElementEditingModeChangeListener> editingModeListeners = new ObservableList<>();
    /**
     * This is the list that canSelectFormElement consults for its answer.
     */
    private final ObservableList<FormManager.OnFormElementClickedListener> clickedListeners = new ObservableList<>();

    @Override
    public final void registerFormElementSelectedListener(
            @NonNull final FormManager.OnFormElementSelectedListener listener
    ) {
        selectedListeners.add(listener);
    }

    @Override
    public final void unregisterFormElementSelectedListener(
            @NonNull final FormManager.OnFormElementSelectedListener listener
    ) {
        selectedListeners.remove(listener);
    }

    @Override
    public final void registerFormElementDeselectedListener(
            @NonNull final FormManager.OnFormElementDeselectedListener listener
    ) {
        deselectedListeners.add(listener);
    }

    @Override
    public final void unregisterFormElementDeselectedListener(
            @NonNull final FormManager.OnFormElementDeselectedListener listener
    ) {
        deselectedListeners.remove(listener);
    }

    @Override
    public final void registerFormElementUpdatedListener(
            @NonNull final FormManager.OnFormElementUpdatedListener listener
    ) {
        updatedListeners.add(listener);
    }

    @Override
    public final void unregisterFormElementUpdatedListener(
            @NonNull final FormManager.OnFormElementUpdatedListener listener
    ) {
        updatedListeners.remove(listener);
    }

    @Override
    public final void registerFormElementEditingModeChangeListener(
            @NonNull final FormManager.OnFormElementEditingModeChangeListener listener
    ) {
        editingModeListeners.add(listener);
    }

    @Override
    public final void unregisterFormElementEditingModeChangeListener(
            @NonNull final FormManager.OnFormElementEditingModeChangeListener listener
    ) {
        editingModeListeners.remove(listener);
    }

    @Override
    public final void registerFormElementClickedListener(
            @NonNull final FormManager.OnFormElementClickedListener listener) {
        clickedListeners.add(listener);
    }

    @Override
    public final void unregisterFormElementClickedListener(
            @NonNull final FormManager.OnFormElementClickedListener listener) {
        clickedListeners.remove(listener);
    }

    /**
     * Selecting here only tells the selected listeners; this class records no state about which
     * element is selected.
     */
    @Override
    public final void selectFormElement(@NonNull final FormElement formElement) {
        ThreadUtils.checkMainThread("Form listeners touched on non ui thread.");

        for (FormManager.OnFormElementSelectedListener listener : selectedListeners) {
            listener.onFormElementSelected(formElement);
        }
    }

    @Override
    public final void notifyFormElementDeselected(
            @NonNull final FormElement formElement,
            final boolean reselected) {
        // The reselected flag is passed through unchanged to each listener; this class never reads
        // it.
        ThreadUtils.checkMainThread("Form listeners touched on non ui thread.");

        for (FormManager.OnFormElementDeselectedListener listener : deselectedListeners) {
            listener.onFormElementDeselected(formElement, reselected);
        }
    }

    @Override
    public final void notifyFormElementUpdated(@NonNull final FormElement formElement) {
        ThreadUtils.checkMainThread("Form listeners touched on non ui thread.");

        for (FormManager.OnFormElementUpdatedListener listener : updatedListeners) {
            listener.onFormElementUpdated(formElement);
        }
    }

    /**
     * Asks the click listeners in iteration order and stops at the first that returns true, so
     * later listeners are not called. Example: with answers false, true, false the third listener
     * is skipped and the result is true.
     */
    @Override
    public final boolean canSelectFormElement(@NonNull final FormElement formElement) {
        ThreadUtils.checkMainThread("Form listeners touched on non ui thread.");

        for (FormManager.OnFormElementClickedListener listener : clickedListeners) {
            if (listener.onFormElementClicked(formElement)) {
                return true;
            }
        }
        // Reached when the list is empty or no listener returned true, so with no click listeners
        // selection is refused.
        return false;
    }

    /**
     * Start, stop and resume all notify the same editing-mode list; only the callback differs:
     * enter, exit or change.
     */
    @Override
    public final void startFormEditing(@NonNull final FormEditingController formEditingController) {
        ThreadUtils.checkMainThread("Form listeners touched on non ui thread.");

        for (FormManager.OnFormElementEditingModeChangeListener listener : editingModeListeners) {
            listener.onEnterFormElementEditingMode(formEditingController);
        }
    }

    @Override
    public final void stopFormEditing(@NonNull final FormEditingController formEditingController) {
        ThreadUtils.checkMainThread("Form listeners touched on non ui thread.");

        for (FormManager.OnFormElementEditingModeChangeListener listener : editingModeListeners) {
            listener.onExitFormElementEditingMode(formEditingController);
        }
    }

    /**
     * Resume maps to onChangeFormElementEditingMode, so listeners receive the change callback, not
     * the enter callback.
     */
    @Override
    public final void resumeFormEditing(@NonNull final FormEditingController formEditingController) {
        ThreadUtils.checkMainThread("Form listeners touched on non ui thread.");

        for (FormManager.OnFormElementEditingModeChangeListener listener : editingModeListeners) {
            listener.onChangeFormElementEditingMode(formEditingController);
        }
    }
}
