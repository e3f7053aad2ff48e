/*
 * Listener for the line-end fill color picker. It writes the picked color with setFillColor, the
 * same setter the fill color listener uses, then saves the selected annotation on every pick and
 * logs a line_ends_fill_color analytics event.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;

public final class InspectorLineEndsFillColorListener implements ColorPickerInspectorView.ColorPickerListener {
    final AnnotationEditingInspectorViewFactory owner;
    final Annotation annotation;

    public InspectorLineEndsFillColorListener(final AnnotationEditingInspectorViewFactory owner, final Annotation annotation) {
        this.owner = owner;
        this.annotation = annotation;
    }

    @Override
    public final void onColorPicked(final ColorPickerInspectorView view, final int color) {
        this.annotation.setFillColor(color);
        this.owner.controller.saveCurrentlySelectedAnnotation();
        SdkGlobals.getEventStore().event("change_property_in_inspector").addAnnotationData(this.annotation).addProperty("action", "line_ends_fill_color").addProperty("value", InputFilters.getAnalyticsValue(color)).send();
    }
}
