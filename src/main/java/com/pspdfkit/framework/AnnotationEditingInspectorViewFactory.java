/*
 * Builds inspector views from the context, annotation preferences and annotation defaults of the
 * controller's fragment, and keeps the controller for listeners that save edits; an annotation
 * counts as supported when its type supports at least one annotation property.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationEditingController;

/**
 * Inspector view factory bound to an {@link AnnotationEditingController}, which is used to save changed annotations.
 */
public final class AnnotationEditingInspectorViewFactory extends PropertyInspectorViewFactory {

    /**
     * Listeners call saveCurrentlySelectedAnnotation on this after they change a property.
     */
    final AnnotationEditingController controller;

    public AnnotationEditingInspectorViewFactory(final AnnotationEditingController controller) {
        super(controller.getFragment().getContext(), controller.getFragment().getAnnotationPreferences(), controller.getFragment().getAnnotationDefaults());
        this.controller = controller;
    }

    public final boolean isSupported(final Annotation annotation) {
        return supportsAnyProperty(annotation.getType());
    }

}
