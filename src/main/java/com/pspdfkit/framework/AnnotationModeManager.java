/*
 * Declares the annotation-mode callbacks on top of AnnotationManager. Creation and editing are
 * each driven through a controller passed to start, resume and stop methods, and creation also has
 * an update method. Selection is handled by deselectAnnotation, setAnnotationSelected and the
 * boolean check shouldSelectAnnotation. notifyAnnotationUpdated reports changes to a single
 * annotation.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationCreationController;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;
import com.pspdfkit.ui.special_mode.controller.AnnotationSelectionController;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

public interface AnnotationModeManager extends AnnotationManager {
    void deselectAnnotation(Annotation annotation, boolean continueInEditMode);

    void resumeAnnotationCreation(AnnotationCreationController annotationCreationController);

    void resumeAnnotationEditing(AnnotationEditingController annotationEditingController);

    void notifyAnnotationUpdated(Annotation annotation);

    void setAnnotationSelected(Annotation annotation, boolean wasShown);

    /**
     * Returns a boolean for the given controller, annotation and recognizer flag, so an
     * implementation can answer per annotation.
     */
    boolean shouldSelectAnnotation(AnnotationSelectionController annotationSelectionController, Annotation annotation, boolean withEditRecognizer);

    void startAnnotationCreation(AnnotationCreationController annotationCreationController);

    void startAnnotationEditing(AnnotationEditingController annotationEditingController);

    void stopAnnotationCreation(AnnotationCreationController annotationCreationController);

    void stopAnnotationEditing(AnnotationEditingController annotationEditingController);

    void updateAnnotationCreation(AnnotationCreationController annotationCreationController);
}
