package com.pspdfkit.annotations;

import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * Freehand lines. Only the members that Signature calls, until the annotation model is in the
 * build; placing on the page is not done here.
 */
public class InkAnnotation extends Annotation {
    private List<List<PointF>> lines;
    private int color;
    private float lineWidth;

    public InkAnnotation(int pageIndex) {
        super(AnnotationType.INK, pageIndex, new RectF());
    }

    public void setLines(List<List<PointF>> lines) {
        this.lines = lines;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
    }

    public void updateTransformationProperties(RectF newBoundingBox, RectF oldBoundingBox) {
    }

    public void setBoundingBox(RectF boundingBox) {
    }
}
