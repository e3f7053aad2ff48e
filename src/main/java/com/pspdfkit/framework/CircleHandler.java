package com.pspdfkit.framework;

import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Handles circle annotation creation: a drag draws the ellipse filling its bounds.
 */
public final class CircleHandler extends DrawingTool {

    public CircleHandler(ToolManager toolManager) {
        super(toolManager);
    }

    @Override
    protected DrawingShape createShape() {
        // Each drag gets a new shape with the controller's current colours, thickness and border,
        // so a change takes effect from the next drag.
        return new ShapeAnnotationTool(controller.getColor(), controller.getFillColor(),
                controller.getThickness(), controller.getBorderStyle(),
                controller.getBorderDashArray(), ShapeAnnotationTool.ShapeType.CIRCLE);
    }

    @Override
    protected Paint createFillPaint() {
        // Circles get a fill paint, where the base tool has none.
        return ShapeStroke.createFillPaint();
    }

    @NonNull
    @Override
    public InteractionMode getMode() {
        return InteractionMode.CIRCLE_ANNOTATIONS;
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.CIRCLE;
    }
}
