package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Controls entering annotation creation mode and leaving the currently active mode.
 */
public interface AnnotationModeController {

    /**
     * Enter annotation creation mode.
     * @param annotationTool The annotation tool for the annotation to be created.
     */
    void enterAnnotationCreationMode(@NonNull AnnotationTool annotationTool);

    /**
     * Request exiting of the currently active mode.
     */
    void exitCurrentlyActiveMode();
}
