package com.pspdfkit.ui.special_mode.controller;

/**
 * Shows and hides the property inspector of the annotation being edited.
 */
public interface AnnotationInspectorController {

    boolean hasAnnotationInspector();

    void toggleAnnotationInspector(boolean animate);
}
