/*
 * Draws a polygon made of the inherited points and turns it into a PolygonAnnotation. draw fills
 * the closed shape, and only when more than two points exist. It then rebuilds the same path for
 * the outline, which is closed only when the closed flag is set. Both steps scale the path into
 * strokePath whenever the scale is not 1. createAnnotation maps the points back through the
 * inverse matrix and copies color, width, style, dash pattern and fill.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.PolygonAnnotation;

import java.util.List;

/**
 * Shape implementation for drawing polygons.
 */
public final class PolygonShape extends AnnotationShape {
    /**
     * Reused on every draw for both the fill and the outline path, so draws must not run on this
     * shape concurrently.
     */
    protected final Path fillPath = new Path();
    /**
     * Despite its name, this holds the scaled copy of whichever path is being drawn.
     */
    protected final Path strokePath = new Path();
    protected final Matrix scaleMatrix = new Matrix();


    public PolygonShape(int strokeColor, int fillColor, int strokeWidth, BorderStyle borderStyle, List<Integer> dashPattern) {
        super(strokeColor, fillColor, strokeWidth, borderStyle, dashPattern);
    }

    public PolygonShape() {
        this(0, 0, 1, BorderStyle.SOLID, null);
    }

    @Override
    protected final void draw(Canvas canvas, Paint strokePaint, Paint fillPaint, float scale) {
        if (points.size() < 2) return;

        // First draw the fill.
        if (fillPaint != null && points.size() > 2) {
            Path path = buildPath(this.fillPath);
            path.close();
            // With EVEN_ODD, regions a self-crossing outline encloses an even number of times are
            // left unfilled.
            path.setFillType(Path.FillType.EVEN_ODD);

            if (scale != 1f) {
                this.scaleMatrix.setScale(scale, scale);
                RectBounds.transformPath(path, this.strokePath, this.scaleMatrix);
                canvas.drawPath(this.strokePath, fillPaint);
            } else {
                canvas.drawPath(path, fillPaint);
            }
        }

        // buildPath resets fillPath, so the close() applied for the fill does not carry over to
        // the outline.
        Path path = buildPath(this.fillPath);
        if (closed)
            path.close();

        if (scale != 1f) {
            this.scaleMatrix.setScale(scale, scale);
            RectBounds.transformPath(path, this.strokePath, this.scaleMatrix);
            canvas.drawPath(this.strokePath, strokePaint);
        } else {
            canvas.drawPath(path, strokePaint);
        }
    }

    private Path buildPath(Path path) {
        if (path == null) {
            path = new Path();
        } else {
            path.reset();
        }

        path.moveTo(points.get(0).x, points.get(0).y);

        for (int i = 0; i < points.size(); i++) path.lineTo(points.get(i).x, points.get(i).y);

        return path;
    }

    @Override
    public final Annotation createAnnotation(int page, Matrix inverseMatrix, float scale) {
        final List<PointF> polygonPoints = transformPoints(inverseMatrix, scale);

        // Fewer than two mapped points give no annotation, and null is returned.
        if (polygonPoints.size() < 2) return null;

        PolygonAnnotation annotation = new PolygonAnnotation(page, polygonPoints);
        annotation.setColor(color);
        annotation.setLineWidth(lineWidth);
        annotation.setBorderStyle(lineStyle);
        if (dashArray != null) annotation.setBorderDashArray(CollectionUtils.copyList(dashArray));
        annotation.setFillColor(fillColor);

        return annotation;
    }
}
