/*
 * Fans out annotation selection, update, creation-mode and editing-mode events to registered
 * listeners kept in six lists, one per listener type. Register and unregister calls only add to or
 * remove from the matching list. Each notify method first calls ThreadUtils.checkMainThread and
 * then calls every listener of its list in iteration order. The selected-listener list serves
 * twice: once for selection events and once for the veto query shouldSelectAnnotation, where any
 * listener can block a selection. Creation start, stop and resume share one list, while creation
 * settings changes go to a separate one.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

import java.util.Iterator;

public final class AnnotationEventDispatcher implements AnnotationModeManager {
    /**
     * Receives both onAnnotationSelected and onPrepareAnnotationSelection calls, so one
     * registration covers the selection event and the veto in shouldSelectAnnotation.
     */
    private final ObservableList<AnnotationManager.OnAnnotationSelectedListener> selectedListeners = new ObservableList();
    private final ObservableList<AnnotationManager.OnAnnotationDeselectedListener> deselectedListeners = new ObservableList();
    private final ObservableList<AnnotationManager.OnAnnotationUpdatedListener> updatedListeners = new ObservableList();
    /**
     * Shared by startAnnotationCreation, stopAnnotationCreation and resumeAnnotationCreation,
     * which call the enter, exit and change callbacks of the same listeners.
     */
    private final ObservableList<AnnotationManager.OnAnnotationCreationModeChangeListener> creationModeListeners = new ObservableList();
    /**
     * Kept apart from creationModeListeners: only updateAnnotationCreation notifies these, and
     * creation start, stop or resume never reaches them.
     */
    private final ObservableList<AnnotationManager.OnAnnotationCreationModeSettingsChangeListener> creationModeSettingsListeners = new ObservableList();
    /**
     * Shared by the three editing methods, in the same way as the creation-mode list.
     */
    private final ObservableList<AnnotationManager.OnAnnotationEditingModeChangeListener> editingModeListeners = new ObservableList();

    @Override
    public final void registerAnnotationSelectedListener(AnnotationManager.OnAnnotationSelectedListener listener) {
        // Registration only appends to the list. The dispatch methods below read it, and the other
        // register and unregister methods work the same way on their own lists.
        this.selectedListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationSelectedListener(AnnotationManager.OnAnnotationSelectedListener listener) {
        // A listener removed here is no longer reached by setAnnotationSelected or by
        // shouldSelectAnnotation.
        this.selectedListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationDeselectedListener(AnnotationManager.OnAnnotationDeselectedListener listener) {
        this.deselectedListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationDeselectedListener(AnnotationManager.OnAnnotationDeselectedListener listener) {
        this.deselectedListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationUpdatedListener(AnnotationManager.OnAnnotationUpdatedListener listener) {
        this.updatedListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationUpdatedListener(AnnotationManager.OnAnnotationUpdatedListener listener) {
        this.updatedListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationCreationModeChangeListener(AnnotationManager.OnAnnotationCreationModeChangeListener listener) {
        this.creationModeListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationCreationModeChangeListener(AnnotationManager.OnAnnotationCreationModeChangeListener listener) {
        this.creationModeListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationCreationModeSettingsChangeListener(AnnotationManager.OnAnnotationCreationModeSettingsChangeListener listener) {
        this.creationModeSettingsListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationCreationModeSettingsChangeListener(AnnotationManager.OnAnnotationCreationModeSettingsChangeListener listener) {
        this.creationModeSettingsListeners.remove(listener);
    }

    @Override
    public final void registerAnnotationEditingModeChangeListener(AnnotationManager.OnAnnotationEditingModeChangeListener listener) {
        this.editingModeListeners.add(listener);
    }

    @Override
    public final void unregisterAnnotationEditingModeChangeListener(AnnotationManager.OnAnnotationEditingModeChangeListener listener) {
        this.editingModeListeners.remove(listener);
    }

    @Override
    public final void setAnnotationSelected(Annotation annotation, boolean wasShown) {
        // Dispatch is meant for the UI thread. The same check with the same message opens every
        // notify method below, so listeners are called on that thread.
        ThreadUtils.checkMainThread("Annotation listeners touched on non ui thread.");
        // Listeners are called in the list's iteration order, each with the same annotation and
        // flag. An empty list makes the call a no-op.
        Iterator it = this.selectedListeners.iterator();
        while (it.hasNext()) {
            ((AnnotationManager.OnAnnotationSelectedListener) it.next()).onAnnotationSelected(annotation, wasShown);
        }
    }

    @Override
    public final void deselectAnnotation(Annotation annotation, boolean continueInEditMode) {
        ThreadUtils.checkMainThread("Annotation listeners touched on non ui thread.");
        // continueInEditMode is passed through unchanged. The method only notifies listeners and
        // keeps no selection state of its own.
        Iterator it = this.deselectedListeners.iterator();
        while (it.hasNext()) {
            ((AnnotationManager.OnAnnotationDeselectedListener) it.next()).onAnnotationDeselected(annotation, continueInEditMode);
        }
    }

    @Override
    public final void notifyAnnotationUpdated(Annotation annotation) {
        ThreadUtils.checkMainThread("Annotation listeners touched on non ui thread.");
        // Every updated listener hears of each change, with no filtering by annotation.
        Iterator it = this.updatedListeners.iterator();
        while (it.hasNext()) {
            ((AnnotationManager.OnAnnotationUpdatedListener) it.next()).onAnnotationUpdated(annotation);
        }
    }

    @Override
    public final void startAnnotationCreation(AnnotationCreationController controller) {
        ThreadUtils.checkMainThread("Annotation listeners touched on non ui thread.");
        // Enter, exit and change all go to the same creationModeListeners, so one listener sees
        // the whole creation cycle for a controller.
        Iterator it = this.creationModeListeners.iterator();
        while (it.hasNext()) {
            ((AnnotationManager.OnAnnotationCreationModeChangeListener) it.next()).onEnterAnnotationCreationMode(controller);
        }
    }

    @Override
    public final void stopAnnotationCreation(AnnotationCreationController controller) {
        ThreadUtils.checkMainThread("Annotation listeners touched on non ui thread.");
        Iterator it = this.creationModeListeners.iterator();
        while (it.hasNext()) {
            ((AnnotationManager.OnAnnotationCreationModeChangeListener) it.next()).onExitAnnotationCreationMode(controller);
        }
    }

    @Override
    public final void resumeAnnotationCreation(AnnotationCreationController controller) {
        ThreadUtils.checkMainThread("Annotation listeners touched on non ui thread.");
        // Resume maps to onChangeAnnotationCreationMode, so listeners get a change callback rather
        // than a second enter callback.
        Iterator it = this.creationModeListeners.iterator();
        while (it.hasNext()) {
            ((AnnotationManager.OnAnnotationCreationModeChangeListener) it.next()).onChangeAnnotationCreationMode(controller);
        }
    }

    @Override
    public final void updateAnnotationCreation(AnnotationCreationController controller) {
        ThreadUtils.checkMainThread("Annotation listeners touched on non ui thread.");
        // Settings changes reach only creationModeSettingsListeners, not the mode listeners.
        Iterator it = this.creationModeSettingsListeners.iterator();
        while (it.hasNext()) {
            ((AnnotationManager.OnAnnotationCreationModeSettingsChangeListener) it.next()).onAnnotationCreationModeSettingsChange(controller);
        }
    }

    @Override
    public final void startAnnotationEditing(AnnotationEditingController controller) {
        ThreadUtils.checkMainThread("Annotation listeners touched on non ui thread.");
        // Same pattern as creation: start, stop and resume call enter, exit and change on
        // editingModeListeners.
        Iterator it = this.editingModeListeners.iterator();
        while (it.hasNext()) {
            ((AnnotationManager.OnAnnotationEditingModeChangeListener) it.next()).onEnterAnnotationEditingMode(controller);
        }
    }

    @Override
    public final void stopAnnotationEditing(AnnotationEditingController controller) {
        ThreadUtils.checkMainThread("Annotation listeners touched on non ui thread.");
        Iterator it = this.editingModeListeners.iterator();
        while (it.hasNext()) {
            ((AnnotationManager.OnAnnotationEditingModeChangeListener) it.next()).onExitAnnotationEditingMode(controller);
        }
    }

    @Override
    public final void resumeAnnotationEditing(AnnotationEditingController controller) {
        ThreadUtils.checkMainThread("Annotation listeners touched on non ui thread.");
        // Resume again maps to the change callback.
        Iterator it = this.editingModeListeners.iterator();
        while (it.hasNext()) {
            ((AnnotationManager.OnAnnotationEditingModeChangeListener) it.next()).onChangeAnnotationEditingMode(controller);
        }
    }

    /**
     * Asks each selected listener whether the annotation may be selected. The answer is true only
     * if no listener refuses.
     */
    @Override
    public final boolean shouldSelectAnnotation(AnnotationSelectionController controller, Annotation annotation, boolean withEditRecognizer) {
        ThreadUtils.checkMainThread("Annotation listeners touched on non ui thread.");
        Iterator it = this.selectedListeners.iterator();
        while (it.hasNext()) {
            // Stops at the first refusal. With three listeners where the second returns false, the
            // third is never asked and false comes back at once.
            if (!((AnnotationManager.OnAnnotationSelectedListener) it.next()).onPrepareAnnotationSelection(controller, annotation, withEditRecognizer)) {
                return false;
            }
        }
        // Reached when every listener agreed or when none is registered, so an empty list allows
        // selection.
        return true;
    }
}
