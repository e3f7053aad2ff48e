/*
 * Tool handler for polyline annotations. It works like the polygon handler, except that its shape
 * also carries the controller's line ends.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public final class PolylineHandler extends ShapeToolHandler {

    public PolylineHandler(ToolManager toolManager) {
        super(toolManager);
    }

    @Override
    protected AnnotationShape createAnnotationState() {
        return new PolylineShape(controller.getColor(), controller.getFillColor(), controller.getThickness(),
                                 controller.getBorderStyle(), controller.getBorderDashArray(), controller.getLineEnds());
    }

    @Override
    protected boolean hasStateChanged() {
        // Besides the base checks, a missing shape counts as a change, and so do line ends that
        // differ from the controller's current setting, so switching only the line-end style is
        // detected.
        return super.hasStateChanged()
            || annotationState == null
            || !((PolylineShape) annotationState).getLineEnds().equals(controller.getLineEnds());
    }

    @NonNull
    @Override
    public InteractionMode getMode() {
        return InteractionMode.POLYLINE_ANNOTATIONS;
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.POLYLINE;
    }
}
