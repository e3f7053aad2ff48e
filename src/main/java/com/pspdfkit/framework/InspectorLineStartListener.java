package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.inspector.views.LineEndTypePickerInspectorView;
import unnamed.LineEndPair;

/**
 * Replaces the line start and keeps the current line end as it is.
 */
public final class InspectorLineStartListener implements LineEndTypePickerInspectorView.LineEndTypePickerListener {
    final AnnotationEditingInspectorViewFactory owner;
    final Annotation annotation;

    public InspectorLineStartListener(final AnnotationEditingInspectorViewFactory owner, final Annotation annotation) {
        this.owner = owner;
        this.annotation = annotation;
    }

    @Override
    public final void onLineEndTypePicked(final LineEndTypePickerInspectorView view, final LineEndType type) {
        final LineEndPair lineEnds = AnnotationUtils.getLineEnds2(this.annotation);
        // The first entry of the pair is passed as the second argument, and the event lists the
        // new start before it.
        if (lineEnds != null && AnnotationUtils.setLineEnds2(this.annotation, type, (LineEndType) lineEnds.first)) {
            this.owner.controller.saveCurrentlySelectedAnnotation();
            SdkGlobals.getEventStore().createEvent("change_property_in_inspector").addAnnotation(this.annotation).addProperty("action", "line_ends").addProperty("value", String.format("%s,%s", type.name(), ((LineEndType) lineEnds.first).name())).send();
        }
    }
}
