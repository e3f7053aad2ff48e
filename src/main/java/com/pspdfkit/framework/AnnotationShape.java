package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BorderStyle;

import java.util.ArrayList;
import java.util.List;

/**
 * A shape of points placed by taps and drags, in the page view's pixels divided by the scale (the
 * page's zoom), with its colour, fill colour and line (width in PDF points, style, dashes).
 */
public abstract class AnnotationShape {
    /**
     * Points are in view pixels divided by the scale, so they stay put on the page when the zoom
     * changes.
     */
    protected final List<PointF> points = new ArrayList<>();
    protected boolean closed;
    protected int color;
    protected int fillColor;
    /**
     * The width is in PDF points.
     */
    protected int lineWidth;
    protected BorderStyle lineStyle;
    protected List<Integer> dashArray;

    protected AnnotationShape(int color, int fillColor, int lineWidth, BorderStyle lineStyle, List<Integer> dashArray) {
        this.color = color;
        this.fillColor = fillColor;
        this.lineWidth = lineWidth;
        this.lineStyle = lineStyle;
        this.dashArray = dashArray;
    }

    /**
     * Draws the points scaled by the scale, with paints set up for the shape.
     */
    protected abstract void draw(Canvas canvas, Paint strokePaint, Paint fillPaint, float scale);

    /**
     * Takes the page's PDF-to-view matrix and zoom before drawing.
     */
    protected void updateScale(Matrix matrix, float scale) {
    }

    /**
     * The points on the page, in PDF points.
     */
    protected List<PointF> transformPoints(Matrix matrix, float scale) {
        List<PointF> pagePoints = new ArrayList<>(points.size());
        for (PointF point : points) {
            // At scale 2 the point (50, 20) is view pixel (100, 40). It is then mapped back by the
            // inverse of the PDF-to-view matrix.
            PointF pagePoint = new PointF(point.x * scale, point.y * scale);
            MatrixUtils.mapPointInverse(pagePoint, matrix);
            pagePoints.add(pagePoint);
        }
        return pagePoints;
    }

    public abstract Annotation createAnnotation(int page, Matrix matrix, float scale);

    /**
     * Takes the annotation's colours; whether they changed.
     */
    public boolean updateFromAnnotation(Annotation annotation, Matrix matrix, float scale) {
        // The comparison is made before the colours are overwritten. Only colour and fill colour
        // count as a change.
        boolean changed = color != annotation.getColor() || fillColor != annotation.getFillColor();
        color = annotation.getColor();
        fillColor = annotation.getFillColor();
        return changed;
    }
}
