package com.pspdfkit.ui.special_mode.controller;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.PdfFragment;
import com.pspdfkit.ui.special_mode.manager.AnnotationManager;

/**
 * Controls the editing of the selected annotation; handed to the mode's listeners.
 */
public interface AnnotationEditingController {

    /**
     * May be null; the editing toolbar checks before reading flags.
     */
    Annotation getCurrentlySelectedAnnotation();

    AnnotationManager getAnnotationManager();

    void deleteCurrentlySelectedAnnotation();

    void saveCurrentlySelectedAnnotation();

    PdfFragment getFragment();

    /**
     * Whether the selected annotation has properties an inspector edits.
     */
    boolean shouldDisplayPicker();

    void toggleAnnotationInspector();

    /**
     * The editing toolbar binds its inspector on entering the mode and unbinds it on exit.
     */
    void bindAnnotationInspectorController(AnnotationInspectorController controller);

    void unbindAnnotationInspectorController();
}
