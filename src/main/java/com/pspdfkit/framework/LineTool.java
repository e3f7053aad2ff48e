/*
 * Draws line annotations through the drawing base class; each stroke is a shape stroke capturing
 * the tool manager's color, fill color, thickness, border style, dash array and line ends when it
 * begins, with stroke and fill paints from the shape stroke's shared factory methods.
 */
package com.pspdfkit.framework;

import android.graphics.Paint;

import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

public final class LineTool extends DrawingTool {
    public LineTool(ToolManager toolManager) {
        super(toolManager);
    }

    @Override
    public InteractionMode getMode() {
        return InteractionMode.LINE_ANNOTATIONS;
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.LINE;
    }

    @Override
    protected ToolStroke createStroke() {
        return new ShapeStroke(toolManager.getColor(), toolManager.getFillColor(), toolManager.getThickness(), toolManager.getBorderStyle(), toolManager.getBorderDashArray(), toolManager.getLineEnds());
    }

    @Override
    protected Paint createPaint() {
        return ShapeStroke.createPaint();
    }

    @Override
    protected Paint createFillPaint() {
        return ShapeStroke.createFillPaint();
    }
}
