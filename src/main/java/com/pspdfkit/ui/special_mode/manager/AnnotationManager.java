package com.pspdfkit.ui.special_mode.manager;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController;

/**
 * Registers the listeners of annotation events: selection, changes and the annotation modes.
 */
public interface AnnotationManager {

    /**
     * Asked first with onPrepareAnnotationSelection; onAnnotationSelected follows only if
     * selection goes ahead.
     */
    interface OnAnnotationSelectedListener {
        /**
         * Returns false to keep the annotation from being selected.
         */
        boolean onPrepareAnnotationSelection(AnnotationSelectionController controller, Annotation annotation, boolean annotationCreated);

        void onAnnotationSelected(Annotation annotation, boolean annotationCreated);
    }

    interface OnAnnotationDeselectedListener {
        void onAnnotationDeselected(Annotation annotation, boolean reselected);
    }

    interface OnAnnotationUpdatedListener {
        void onAnnotationUpdated(Annotation annotation);
    }

    /**
     * Enter, change and exit each get the same controller type; the settings are read from it.
     */
    interface OnAnnotationCreationModeChangeListener {
        void onEnterAnnotationCreationMode(AnnotationCreationController controller);

        void onChangeAnnotationCreationMode(AnnotationCreationController controller);

        void onExitAnnotationCreationMode(AnnotationCreationController controller);
    }

    interface OnAnnotationCreationModeSettingsChangeListener {
        void onAnnotationCreationModeSettingsChange(AnnotationCreationController controller);
    }

    /**
     * The editing toolbar listens here to add and remove itself with the mode.
     */
    interface OnAnnotationEditingModeChangeListener {
        void onEnterAnnotationEditingMode(AnnotationEditingController controller);

        void onChangeAnnotationEditingMode(AnnotationEditingController controller);

        void onExitAnnotationEditingMode(AnnotationEditingController controller);
    }

    /**
     * Each register has a matching unregister; a listener stays until it is unregistered.
     */
    void registerAnnotationSelectedListener(OnAnnotationSelectedListener listener);

    void unregisterAnnotationSelectedListener(OnAnnotationSelectedListener listener);

    void registerAnnotationDeselectedListener(OnAnnotationDeselectedListener listener);

    void unregisterAnnotationDeselectedListener(OnAnnotationDeselectedListener listener);

    void registerAnnotationUpdatedListener(OnAnnotationUpdatedListener listener);

    void unregisterAnnotationUpdatedListener(OnAnnotationUpdatedListener listener);

    void registerAnnotationCreationModeChangeListener(OnAnnotationCreationModeChangeListener listener);

    void unregisterAnnotationCreationModeChangeListener(OnAnnotationCreationModeChangeListener listener);

    void registerAnnotationCreationModeSettingsChangeListener(OnAnnotationCreationModeSettingsChangeListener listener);

    void unregisterAnnotationCreationModeSettingsChangeListener(OnAnnotationCreationModeSettingsChangeListener listener);

    void registerAnnotationEditingModeChangeListener(OnAnnotationEditingModeChangeListener listener);

    void unregisterAnnotationEditingModeChangeListener(OnAnnotationEditingModeChangeListener listener);
}
