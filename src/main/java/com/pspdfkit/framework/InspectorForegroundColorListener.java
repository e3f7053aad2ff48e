/*
 * Listener for the compact color picker that sets the annotation's color, saves it through the
 * factory's controller and then logs a foreground_color event. It reports the same action key as
 * the detailed picker's listener, so both pickers look alike in analytics.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorView;

public final class InspectorForegroundColorListener implements ColorPickerInspectorView.ColorPickerListener {
    final AnnotationEditingInspectorViewFactory owner;
    final Annotation annotation;

    public InspectorForegroundColorListener(final AnnotationEditingInspectorViewFactory owner, final Annotation annotation) {
        this.owner = owner;
        this.annotation = annotation;
    }

    @Override
    public final void onColorPicked(final ColorPickerInspectorView view, final int color) {
        this.annotation.setColor(color);
        this.owner.controller.saveCurrentlySelectedAnnotation();
        SdkGlobals.getEventStore().event("change_property_in_inspector").addAnnotationData(this.annotation).addProperty("action", "foreground_color").addProperty("value", InputFilters.getAnalyticsValue(color)).send();
    }
}
