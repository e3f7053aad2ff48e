/*
 * Changes only the end of an annotation's line ends when a type is picked, keeping the start read
 * from AnnotationPersister. Nothing is saved or logged when the annotation yields no line ends or
 * setLineEnds returns false. Otherwise the annotation is saved first and a line_ends event is sent
 * afterwards.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.ui.inspector.views.LineEndTypePickerInspectorView;
import unnamed.LineEndPair;

public final class InspectorLineEndListener implements LineEndTypePickerInspectorView.LineEndTypePickerListener {
    final AnnotationEditingInspectorViewFactory owner;
    final Annotation annotation;

    public InspectorLineEndListener(final AnnotationEditingInspectorViewFactory owner, final Annotation annotation) {
        this.owner = owner;
        this.annotation = annotation;
    }

    @Override
    public final void onLineEndTypePicked(final LineEndTypePickerInspectorView view, final LineEndType type) {
        final LineEndPair lineEnds = AnnotationPersister.getLineEnds(this.annotation);
        // The existing start (the pair's first entry) is kept and only the end changes.
        if (lineEnds != null && AnnotationPersister.setLineEnds(this.annotation, (LineEndType) lineEnds.first, type)) {
            this.owner.controller.saveCurrentlySelectedAnnotation();
            // The value holds the kept start's name, a comma and the picked type's name, matching
            // the start-then-end order of the setLineEnds arguments.
            SdkGlobals.getEventStore().event("change_property_in_inspector").addAnnotationData(this.annotation).addProperty("action", "line_ends").addProperty("value", String.format("%s,%s", ((LineEndType) lineEnds.first).name(), type.name())).send();
        }
    }
}
