package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * A freehand stroke: its points in the page view's pixels divided by the page's zoom, its colour
 * and its width in PDF points.
 */
public class InkStroke extends ToolStroke {
    public final int color;
    public final float lineWidth;
    /**
     * Points are stored in page view pixels divided by the page's zoom.
     */
    public final List<PointF> points = new ArrayList<>();

    public InkStroke(int color, float lineWidth) {
        this.color = color;
        this.lineWidth = lineWidth;
    }

    public void addPoint(PointF point) {
        points.add(point);
    }

    /**
     * The points on the page, in PDF points.
     */
    public List<PointF> toPagePoints(Matrix pageMatrix, float zoom) {
        List<PointF> pagePoints = new ArrayList<>(points.size());
        for (PointF point : points) {
            // The stored point is scaled back to view pixels before the inverse page matrix maps
            // it to PDF points. For example, at zoom 2, a stored (50, 80) becomes (100, 160).
            PointF pagePoint = new PointF(point.x * zoom, point.y * zoom);
            MatrixUtils.mapPointInverse(pagePoint, pageMatrix);
            pagePoints.add(pagePoint);
        }
        return pagePoints;
    }

    protected void configurePaint(Paint paint, Matrix matrix) {
        paint.setColor(color);
        // The width is in PDF points, so it is scaled by the matrix to pixels.
        paint.setStrokeWidth(MatrixUtils.mapScale(lineWidth, matrix));
    }

    @Override
    public void draw(Canvas canvas, Paint paint, Paint fillPaint, Matrix matrix, float scale) {
        // A stroke with no points draws nothing.
        if (points.isEmpty()) {
            return;
        }
        configurePaint(paint, matrix);
        Path path = new Path();
        path.moveTo(points.get(0).x * scale, points.get(0).y * scale);
        for (PointF point : points) {
            path.lineTo(point.x * scale, point.y * scale);
        }
        canvas.drawPath(path, paint);
    }
}
