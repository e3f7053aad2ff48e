package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.inspector.views.LineEndTypePickerInspectorView;
import unnamed.LineEndPair;

/**
 * Replaces the line end and keeps the current line start as it is.
 */
public final class InspectorLineEndListener implements LineEndTypePickerInspectorView.LineEndTypePickerListener {
    final AnnotationEditingInspectorViewFactory owner;
    final Annotation annotation;

    public InspectorLineEndListener(final AnnotationEditingInspectorViewFactory owner, final Annotation annotation) {
        this.owner = owner;
        this.annotation = annotation;
    }

    @Override
    public final void onLineEndTypePicked(final LineEndTypePickerInspectorView view, final LineEndType type) {
        final LineEndPair lineEnds = AnnotationUtils.getLineEnds2(this.annotation);
        // The second entry of the pair is passed first, so the existing start is kept and only the
        // end changes.
        if (lineEnds != null && AnnotationUtils.setLineEnds2(this.annotation, (LineEndType) lineEnds.second, type)) {
            this.owner.controller.saveCurrentlySelectedAnnotation();
            SdkGlobals.getEventStore().createEvent("change_property_in_inspector").addAnnotation(this.annotation).addProperty("action", "line_ends").addProperty("value", String.format("%s,%s", ((LineEndType) lineEnds.second).name(), type.name())).send();
        }
    }
}
