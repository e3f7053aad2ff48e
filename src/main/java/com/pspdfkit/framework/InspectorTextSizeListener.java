/*
 * Applies a slider value as the annotation's text size through AnnotationPersister.setTextSize.
 * The selected annotation is saved through the factory's controller only when that call returns
 * true, and a text_Size event is then sent with the raw integer value.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.SliderPickerInspectorView;

public final class InspectorTextSizeListener implements SliderPickerInspectorView.SliderPickerListener {
    final AnnotationEditingInspectorViewFactory owner;
    final Annotation annotation;

    public InspectorTextSizeListener(final AnnotationEditingInspectorViewFactory owner, final Annotation annotation) {
        this.owner = owner;
        this.annotation = annotation;
    }

    @Override
    public final void onValuePicked(final SliderPickerInspectorView view, final int value) {
        if (AnnotationPersister.setTextSize(this.annotation, value)) {
            this.owner.controller.saveCurrentlySelectedAnnotation();
            SdkGlobals.getEventStore().event("change_property_in_inspector").addAnnotationData(this.annotation).addProperty("action", "text_Size").addProperty("value", value).send();
        }
    }
}
