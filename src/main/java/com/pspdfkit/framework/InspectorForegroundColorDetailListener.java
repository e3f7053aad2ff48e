/*
 * Listener for the detailed color picker. Each picked color becomes the annotation's color and is
 * saved through the factory's controller on every pick, with no comparison to the current color.
 * It is then logged as a foreground_color event, using the value from
 * InputFilters.getAnalyticsValue.
 */
package com.pspdfkit.framework;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.ColorPickerInspectorDetailView;

public final class InspectorForegroundColorDetailListener implements ColorPickerInspectorDetailView.ColorPickerListener {
    final AnnotationEditingInspectorViewFactory owner;
    final Annotation annotation;

    public InspectorForegroundColorDetailListener(final AnnotationEditingInspectorViewFactory owner, final Annotation annotation) {
        this.owner = owner;
        this.annotation = annotation;
    }

    @Override
    public final void onColorPicked(final ColorPickerInspectorDetailView view, final int color) {
        this.annotation.setColor(color);
        this.owner.controller.saveCurrentlySelectedAnnotation();
        SdkGlobals.getEventStore().event("change_property_in_inspector").addAnnotationData(this.annotation).addProperty("action", "foreground_color").addProperty("value", InputFilters.getAnalyticsValue(color)).send();
    }
}
