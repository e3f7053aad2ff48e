/*
 * Changes only the start of an annotation's line ends when a type is picked, keeping the end read
 * from AnnotationPersister. When the annotation has no line ends or setLineEnds reports no change,
 * nothing is saved or logged. On success the save comes before the line_ends event.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.inspector.views.LineEndTypePickerInspectorView;
import unnamed.LineEndPair;

public final class InspectorLineStartListener implements LineEndTypePickerInspectorView.LineEndTypePickerListener {
    final AnnotationEditingInspectorViewFactory owner;
    final Annotation annotation;

    public InspectorLineStartListener(final AnnotationEditingInspectorViewFactory owner, final Annotation annotation) {
        this.owner = owner;
        this.annotation = annotation;
    }

    @Override
    public final void onLineEndTypePicked(final LineEndTypePickerInspectorView view, final LineEndType type) {
        // The pair is read before setLineEnds, so the kept end comes from the state before this
        // change.
        final LineEndPair lineEnds = AnnotationPersister.getLineEnds(this.annotation);
        // The existing end (the pair's second entry) is kept, and the event lists the new start
        // before it.
        if (lineEnds != null && AnnotationPersister.setLineEnds(this.annotation, type, (LineEndType) lineEnds.second)) {
            this.owner.controller.saveCurrentlySelectedAnnotation();
            SdkGlobals.getEventStore().event("change_property_in_inspector").addAnnotationData(this.annotation).addProperty("action", "line_ends").addProperty("value", String.format("%s,%s", type.name(), ((LineEndType) lineEnds.second).name())).send();
        }
    }
}
