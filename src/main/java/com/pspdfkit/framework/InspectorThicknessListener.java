/*
 * Applies a slider value as the annotation's line width through AnnotationPersister.setLineWidth.
 * The selected annotation is saved through the factory's controller only when that call returns
 * true, and a thickness event is then sent with the raw integer value.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.SliderPickerInspectorView;

public final class InspectorThicknessListener implements SliderPickerInspectorView.SliderPickerListener {
    final AnnotationEditingInspectorViewFactory owner;
    final Annotation annotation;

    public InspectorThicknessListener(final AnnotationEditingInspectorViewFactory owner, final Annotation annotation) {
        this.owner = owner;
        this.annotation = annotation;
    }

    @Override
    public final void onValuePicked(final SliderPickerInspectorView view, final int value) {
        if (AnnotationPersister.setLineWidth(this.annotation, value)) {
            this.owner.controller.saveCurrentlySelectedAnnotation();
            SdkGlobals.getEventStore().event("change_property_in_inspector").addAnnotationData(this.annotation).addProperty("action", "thickness").addProperty("value", value).send();
        }
    }
}
