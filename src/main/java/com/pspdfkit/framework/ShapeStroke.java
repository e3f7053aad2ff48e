package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;

import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;

import java.util.List;

import unnamed.LineEndPair;

/**
 * A drag drawn as a straight line from its first point to its last, with the line's style.
 */
public final class ShapeStroke extends InkStroke {
    final int fillColor;
    final BorderStyle borderStyle;
    final List<Integer> dashArray;
    final LineEndPair<LineEndType, LineEndType> lineEnds;

    public ShapeStroke(int color, int fillColor, float lineWidth, BorderStyle borderStyle, List<Integer> dashArray,
                       LineEndPair<LineEndType, LineEndType> lineEnds) {
        super(color, lineWidth);
        this.fillColor = fillColor;
        this.borderStyle = borderStyle;
        this.dashArray = dashArray;
        this.lineEnds = lineEnds;
    }

    public static Paint createPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        // Butt caps end the line exactly at its points.
        paint.setStrokeCap(Paint.Cap.BUTT);
        return paint;
    }

    public static Paint createFillPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }

    @Override
    protected void configurePaint(Paint paint, Matrix matrix) {
        super.configurePaint(paint, matrix);
        // Any other case clears the effect, because the same paint is used for other strokes.
        if (borderStyle == BorderStyle.DASHED && dashArray != null && dashArray.size() >= 2) {
            // Intervals must come in on/off pairs: an odd last value is dropped, so 3, 2, 1
            // becomes 3, 2.
            float[] intervals = new float[dashArray.size() - dashArray.size() % 2];
            for (int i = 0; i < intervals.length; i++) {
                // Dash lengths are in page units and are scaled to the view.
                intervals[i] = MatrixUtils.mapScale(dashArray.get(i), matrix);
            }
            paint.setPathEffect(new DashPathEffect(intervals, 0));
        } else {
            paint.setPathEffect(null);
        }
    }

    @Override
    public void draw(Canvas canvas, Paint paint, Paint fillPaint, Matrix matrix, float scale) {
        // Points between the first and the last are not drawn.
        if (points.size() > 1) {
            configurePaint(paint, matrix);
            PointF start = points.get(0);
            PointF end = points.get(points.size() - 1);
            canvas.drawLine(start.x * scale, start.y * scale, end.x * scale, end.y * scale, paint);
        }
    }

    /**
     * The line on the page; null for a drag that did not move.
     */
    public LineAnnotation toLineAnnotation(int pageIndex, Matrix pageMatrix, float zoom) {
        List<PointF> pagePoints = toPagePoints(pageMatrix, zoom);
        // Returns null when the first and last page points are the same.
        if (pagePoints.size() < 2 || pagePoints.get(0).equals(pagePoints.get(pagePoints.size() - 1))) {
            return null;
        }
        LineAnnotation line = new LineAnnotation(pageIndex, pagePoints.get(0), pagePoints.get(pagePoints.size() - 1));
        line.setColor(color);
        line.setFillColor(fillColor);
        line.setLineWidth(lineWidth);
        line.setLineEnds(lineEnds.first, lineEnds.second);
        line.setBorderStyle(borderStyle);
        if (dashArray != null) {
            line.setBorderDashArray(CollectionUtils.copyList(dashArray));
        }
        return line;
    }
}
