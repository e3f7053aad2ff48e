/*
 * Tool handler for square annotations, built on the drawing tool base. It supplies a square
 * ShapeAnnotationTool from the controller's current style values, together with stroke and fill
 * paints from ShapeStroke.
 */
package com.pspdfkit.framework;

import android.graphics.Paint;
import android.support.annotation.NonNull;

import com.pspdfkit.configuration.PdfConfiguration;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

/**
 * Handles square annotation creation.
 */
public final class SquareHandler extends DrawingTool  {

    /**
     * Creates handler.
     * @param toolManager The drawing utility that owns this handler.
     */
    public SquareHandler(ToolManager toolManager) {
        super(toolManager);
        // The configuration is read once, at construction, so the guides setting in effect then
        // applies for this handler's lifetime.
        PdfConfiguration configuration = toolManager.getConfiguration();
        boolean useResizeGuides = configuration.getSelectedAnnotationResizeGuidesEnabled();
        // Resize guides are created only when the configuration enables them; otherwise this
        // constructor does not set them.
        if (useResizeGuides) {
            resizeGuides = new ResizeGuides(configuration);
        }
    }

    @Override
    protected DrawingShape createShape() {
        return new ShapeAnnotationTool(controller.getColor(), controller.getFillColor(),
                                       controller.getThickness(), controller.getBorderStyle(),
                                       controller.getBorderDashArray(), ShapeAnnotationTool.ShapeType.SQUARE);
    }

    @NonNull
    @Override
    protected Paint getPaint() {
        return ShapeStroke.createPaint();
    }

    @NonNull
    @Override
    protected Paint getFillPaint() {
        return ShapeStroke.createFillPaint();
    }

    @NonNull
    @Override
    public InteractionMode getMode() {
        return InteractionMode.SQUARE_ANNOTATIONS;
    }

    @NonNull
    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.SQUARE;
    }
}
