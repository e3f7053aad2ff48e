/*
 * Applies a picked border style preset to one annotation, changing the border style and the dash
 * array independently. Each part that changes is set and logged as its own analytics event. The
 * annotation is then saved once through the factory's controller, and only if at least one part
 * changed.
 */
package com.pspdfkit.framework;

import android.text.TextUtils;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.ui.inspector.views.BorderStylePickerInspectorView;
import com.pspdfkit.ui.inspector.views.BorderStylePreset;

import java.util.Collections;

public final class InspectorBorderStyleListener implements BorderStylePickerInspectorView.BorderStylePickerListener {
    final AnnotationEditingInspectorViewFactory owner;
    final Annotation annotation;

    public InspectorBorderStyleListener(final AnnotationEditingInspectorViewFactory owner, final Annotation annotation) {
        this.owner = owner;
        this.annotation = annotation;
    }

    @Override
    public final void onBorderStylePicked(final BorderStylePickerInspectorView view, final BorderStylePreset preset) {
        // Either branch sets this, so one save covers both changes; a preset matching both the
        // current style and the current dash array leaves the annotation unchanged and unsaved.
        boolean match = false;
        if (this.annotation.getBorderStyle() != preset.getBorderStyle()) {
            this.annotation.setBorderStyle(preset.getBorderStyle());
            SdkGlobals.getEventStore().event("change_property_in_inspector").addAnnotationData(this.annotation).addProperty("action", "border_style").addProperty("value", preset.getBorderStyle().name()).send();
            match = true;
        }
        // Taken only when the preset's dash array differs from the current one; no dash array
        // reads as an empty one.
        if (!this.annotation.getBorderDashArray().equals(preset.getDashArray() != null ? preset.getDashArray() : Collections.<Integer>emptyList())) {
            this.annotation.setBorderDashArray(preset.getDashArray());
            // A dash array of [3, 2] is logged as "3,2"; a preset without a dash array logs the
            // text "null".
            SdkGlobals.getEventStore().event("change_property_in_inspector").addAnnotationData(this.annotation).addProperty("action", "border_dash_array").addProperty("value", preset.getDashArray() != null ? TextUtils.join(",", preset.getDashArray().toArray()) : "null").send();
            match = true;
        }
        if (match) {
            this.owner.controller.saveCurrentlySelectedAnnotation();
        }
    }
}
