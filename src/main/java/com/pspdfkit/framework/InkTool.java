/*
 * Turns freehand strokes collected by the drawing base class into ink annotations. Each stroke
 * takes the tool manager's color and thickness when it is created; on conversion, consecutive
 * strokes sharing color and line width become lines of one annotation, and each change of either
 * starts a new annotation.
 */
package com.pspdfkit.framework;

import android.graphics.Paint;
import android.graphics.PointF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.InkAnnotation;
import com.pspdfkit.ui.special_mode.controller.AnnotationTool;

import java.util.ArrayList;
import java.util.List;

public final class InkTool extends DrawingTool {
    public InkTool(ToolManager toolManager) {
        super(toolManager);
    }

    @Override
    public InteractionMode getMode() {
        return InteractionMode.INK_ANNOTATIONS;
    }

    @Override
    public AnnotationTool getAnnotationTool() {
        return AnnotationTool.INK;
    }

    @Override
    protected Paint createPaint() {
        Paint paint = new Paint();
        // Round joins and caps give strokes smooth corners and ends.
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    @Override
    protected ToolStroke createStroke() {
        return new InkStroke(toolManager.getColor(), toolManager.getThickness());
    }

    @Override
    protected void createAnnotationsFromStrokes() {
        // A session without strokes adds nothing.
        if (!strokes.isEmpty()) {
            // Capacity covers the case of one annotation per stroke.
            final List<Annotation> annotations = new ArrayList<>(strokes.size());
            InkAnnotation currentAnnotation = null;
            List<List<PointF>> polyLines = null;

            for (InkStroke stroke : strokes) {
                // Example: strokes red/2, red/2, blue/2, red/2 yield three annotations holding 2,
                // 1 and 1 lines, since only consecutive matches are grouped.
                if (currentAnnotation == null || currentAnnotation.getColor() != stroke.color ||
                        currentAnnotation.getLineWidth() != stroke.lineWidth) {
                    currentAnnotation = new InkAnnotation(pageIndex);
                    annotations.add(currentAnnotation);
                    toolManager.applyCreationDefaults(currentAnnotation);
                    currentAnnotation.setColor(stroke.color);
                    currentAnnotation.setLineWidth(stroke.lineWidth);
                    polyLines = new ArrayList<>();
                }

                polyLines.add(stroke.toPagePoints(pageMatrix, pageZoom));
                // The same growing list is set after every stroke, so the annotation always holds
                // all its lines so far.
                currentAnnotation.setLines(polyLines);

                new StringBuilder("Lines: ").append(polyLines);
            }

            addAnnotationsToPage(annotations);

            new StringBuilder("Created ").append(annotations.size()).append(" ink annotations from the drawing session.");
        }
    }
}
