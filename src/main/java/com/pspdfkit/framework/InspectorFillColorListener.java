/*
 * Writes each picked color as the annotation's fill color, saves the selected annotation through
 * the factory's controller and then logs a fill_color analytics event. The save happens on every
 * pick, even when the color equals the current one.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;

public final class InspectorFillColorListener implements ColorPickerInspectorView.ColorPickerListener {
    final AnnotationEditingInspectorViewFactory owner;
    final Annotation annotation;

    public InspectorFillColorListener(final AnnotationEditingInspectorViewFactory owner, final Annotation annotation) {
        this.owner = owner;
        this.annotation = annotation;
    }

    @Override
    public final void onColorPicked(final ColorPickerInspectorView view, final int color) {
        this.annotation.setFillColor(color);
        this.owner.controller.saveCurrentlySelectedAnnotation();
        SdkGlobals.getEventStore().event("change_property_in_inspector").addAnnotationData(this.annotation).addProperty("action", "fill_color").addProperty("value", InputFilters.getAnalyticsValue(color)).send();
    }
}
