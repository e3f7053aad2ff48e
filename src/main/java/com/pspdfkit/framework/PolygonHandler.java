/*
 * Tool handler for polygon annotations. It plugs into the shape tool base by supplying a
 * PolygonShape built from the controller's current color, fill color, thickness, border style and
 * dash array, and it reports the polygon mode and tool.
 */
package com.pspdfkit.framework;

import android.support.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public final class PolygonHandler extends ShapeToolHandler {

    public PolygonHandler(ToolManager toolManager) {
        super(toolManager);
    }

    @Override
    protected AnnotationShape createAnnotationState() {
        return new PolygonShape(controller.getColor(), controller.getFillColor(),
                                controller.getThickness(), controller.getBorderStyle(), controller.getBorderDashArray());
    }

    @NonNull
    @Override
    public InteractionMode getMode() {
        return InteractionMode.POLYGON_ANNOTATIONS;
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.POLYGON;
    }
}
