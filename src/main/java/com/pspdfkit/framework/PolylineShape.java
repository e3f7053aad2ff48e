/*
 * Draws a polyline with optional decorated ends and converts it to or from line and polyline
 * annotations. draw first calls computeLineEnd for each end. For closed end types, this pulls the
 * line's endpoint back by the arrow length so the stroke stops at the arrow's base. It then
 * strokes the path and calls drawLineEnd for each non-NONE end. updateScale must run before
 * drawing for the end sizes to match the current zoom. That is because scaleFactor and arrowLength
 * are derived there. The paths and the matrix are reused fields, so one shape's drawing is not
 * reentrant.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PointF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.LineAnnotation;
import com.pspdfkit.annotations.LineEndType;
import com.pspdfkit.annotations.PolylineAnnotation;

import java.util.List;

import unnamed.LineEndPair;

/**
 * Shape implementation for drawing polylines.
 */
public class PolylineShape extends AnnotationShape {
    protected final Path linePath = new Path();
    protected final Path scaledPath = new Path();
    protected final Matrix scaleMatrix = new Matrix();
    /**
     * The line width mapped through the inverse matrix and divided by the scale. It is used as the
     * line-end width instead of lineWidth.
     */
    private float scaleFactor = 1f;
    private float arrowWidth = 1.75f;
    private float arrowLength = 12f;
    /**
     * The first entry decorates the first point and the second entry decorates the last point.
     */
    protected LineEndPair<LineEndType, LineEndType> lineEnds;

    /**
     * These three fields act as outputs of computeLineEnd. draw copies them right after each call,
     * because the next call overwrites them.
     */
    private float lastX;
    private float lastY;
    private float lastAngle;

    public PolylineShape(int strokeColor, int fillColor, int strokeWidth, BorderStyle borderStyle, List<Integer> dashPattern, LineEndPair<LineEndType, LineEndType> lineEnds) {
        super(strokeColor, fillColor, strokeWidth, borderStyle, dashPattern);
        this.lineEnds = lineEnds;
    }

    public PolylineShape() {
        this(0, 0, 1, BorderStyle.SOLID, null, new LineEndPair<>(LineEndType.NONE, LineEndType.NONE));
    }

    @Override
    protected final void updateScale(Matrix inverseMatrix, float scale) {
        super.updateScale(inverseMatrix, scale);

        // Compute equivalents of scaled line width and arrow length coordinates in
        // screen scale.
        this.scaleFactor = MatrixUtils.mapScale(this.lineWidth, inverseMatrix) / scale;
        // The default arrow length of 12 is converted the same way as the line width.
        arrowLength = MatrixUtils.mapScale(12f, inverseMatrix) / scale;
    }

    @Override
    protected final void draw(Canvas canvas, Paint strokePaint, Paint fillPaint, float scale) {
        if (points.size() < 2) return;

        // Compute arrow and regular points for line ends.
        PointF startPoint = points.get(0);
        PointF nextPoint = points.get(1);
        PointF endPoint = points.get(points.size() - 1);
        PointF previousPoint = points.get(points.size() - 2);
        computeLineEnd(lineEnds.first, startPoint, nextPoint);
        float startX = lastX, startY = lastY, startAngle = lastAngle;
        computeLineEnd(lineEnds.second, endPoint, previousPoint);
        float endX = lastX, endY = lastY, endAngle = lastAngle;

        // Build the polyline path.
        linePath.reset();
        linePath.moveTo(startX, startY);

        // The two-point case: the single segment runs between the two adjusted endpoints.
        if (nextPoint == endPoint)
            linePath.lineTo(endX, endY);
        else
            linePath.lineTo(nextPoint.x, nextPoint.y);


        // Interior points are indices 2 through size−2. For 5 points the path goes to the adjusted
        // start, then points 1, 2 and 3, then the adjusted end.
        if (points.size() > 3)
            for (int i = 2; i < points.size() - 1; i++)
                linePath.lineTo(points.get(i).x, points.get(i).y);

        if (nextPoint != endPoint)
            linePath.lineTo(endX, endY);

        if (scale != 1f) {
            this.scaleMatrix.setScale(scale, scale);
            RectBounds.transformPath(linePath, this.scaledPath, this.scaleMatrix);
            canvas.drawPath(this.scaledPath, strokePaint);
        } else {
            canvas.drawPath(linePath, strokePaint);
        }

        // Draw start line end.
        if (lineEnds.first != LineEndType.NONE) {
            float len = computeArrowLength(startPoint, nextPoint);
            // This uses the same PI-minus-angle rotation as LineEndGeometry.computeBounds.
            float angle = (float) (Math.PI - startAngle);
            drawLineEnd(canvas, strokePaint, fillPaint, scale, lineEnds.first, startPoint, len, angle);
        }

        // Draw end line end.
        if (lineEnds.second != LineEndType.NONE) {
            float len = computeArrowLength(previousPoint, endPoint);
            float angle = (float) (Math.PI - endAngle);
            drawLineEnd(canvas, strokePaint, fillPaint, scale, lineEnds.second, endPoint, len, angle);
        }
    }

    private float computeArrowLength(PointF startPoint, PointF nextPoint) {
        return LineEndPaths.computeArrowLength(startPoint, nextPoint, scaleFactor, arrowWidth, arrowLength);
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings(justification = "Comparison of floating point numbers here is expected.", value = "FE_FLOATING_POINT_EQUALITY")
    private void computeLineEnd(LineEndType lineEndType, PointF pointA, PointF pointB) {
        lastX = pointA.x;
        lastY = pointA.y;
        float pB_x = pointB.x;
        float pB_y = pointB.y;
        lastAngle = 0f;

        if (lineEndType != LineEndType.NONE) {
            float len = computeArrowLength(pointA, pointB);

            // Avoid division by 0.
            if (lastX == pB_x) pB_x += 0.01f;
            if (lastY == pB_y) pB_y += 0.01f;

            // Compute arrow head point.
            float segLen = (float) Math.sqrt(Math.pow(pB_x - lastX, 2) + Math.pow(pB_y - lastY, 2));
            if (segLen <= 0.001f) segLen = 0.001f;
            float x = (pB_x - lastX) / segLen;
            float y = (pB_y - lastY) / segLen;

            // Remember angle.
            lastAngle = (float) Math.atan2(lastY - pB_y, pB_x - lastX);

            // Check if we want non-open line ends.
            boolean openLineEnd = true;
            switch (lineEndType) {
                case NONE:
                case OPEN_ARROW:
                case BUTT:
                case SLASH:
                    break;

                case REVERSE_OPEN_ARROW:
                case REVERSE_CLOSED_ARROW:
                case CLOSED_ARROW:
                case SQUARE:
                case CIRCLE:
                case DIAMOND:
                    openLineEnd = false;
                    break;

                // Any end type not listed is treated as closed, which shortens the line.
                default:
                    openLineEnd = false;
                    break;
            }

            // Compute arrow points only if we don't use an open line end. Otherwise, set
            // the point to the same location the line end begins at.
            if (openLineEnd) {
                lastX = pointA.x;
                lastY = pointA.y;
            } else {
                // The endpoint moves len units from pointA toward pointB, along the unit vector.
                lastX = pointA.x + x * len;
                lastY = pointA.y + y * len;
            }
        }
    }

    private void drawLineEnd(Canvas canvas, Paint strokePaint, Paint fillPaint, float scale, LineEndType lineEnd, PointF point, float length, float angle) {
        if (points.size() < 2) return;

        Path path = LineEndPaths.buildLineEnd(lineEnd, scaleFactor, length, this.linePath, this.scaleMatrix);

        // Transform the path from line-end space to screen space by first scaling it
        // and then rotating and translating it so the line end point matches up with
        // the current line end point.
        this.scaleMatrix.setScale(scale, scale);
        this.scaleMatrix.postRotate((float) Math.toDegrees(angle));
        this.scaleMatrix.postTranslate(point.x * scale, point.y * scale);
        RectBounds.transformPath(path, scaledPath, scaleMatrix);

        // We want the line end to be solid, so clear the dash effect and set square cap.
        PathEffect previousPathEffect = strokePaint.getPathEffect();
        Paint.Cap previousCap = strokePaint.getStrokeCap();
        strokePaint.setPathEffect(null);
        strokePaint.setStrokeCap(Paint.Cap.SQUARE);

        // Only closed shapes are filled, and only with a visible fill colour. The fill is drawn
        // before the stroke so the outline stays on top.
        if (fillPaint != null) {
            boolean closedLineEnd = false;
            switch (lineEnd) {
                case REVERSE_CLOSED_ARROW:
                case CLOSED_ARROW:
                case SQUARE:
                case CIRCLE:
                case DIAMOND:
                    closedLineEnd = true;
                    break;
            }

            if (closedLineEnd && fillPaint.getColor() != Color.TRANSPARENT) {
                canvas.drawPath(this.scaledPath, fillPaint);
            }
        }

        canvas.drawPath(this.scaledPath, strokePaint);

        // Reset the changed paint attributes.
        strokePaint.setPathEffect(previousPathEffect);
        strokePaint.setStrokeCap(previousCap);
    }

    public final LineEndPair<LineEndType, LineEndType> getLineEnds() {
        return this.lineEnds;
    }

    public final void setLineEnds(LineEndPair<LineEndType, LineEndType> lineEnds) {
        this.lineEnds = lineEnds;
    }

    @Override
    public Annotation createAnnotation(int page, Matrix inverseMatrix, float scale) {
        final List<PointF> polylinePoints = transformPoints(inverseMatrix, scale);

        if (polylinePoints.size() < 2) return null;

        PolylineAnnotation annotation = new PolylineAnnotation(page, polylinePoints);
        annotation.setColor(color);
        annotation.setFillColor(fillColor);
        annotation.setLineWidth(lineWidth);
        annotation.setBorderStyle(lineStyle);
        if (dashArray != null) annotation.setBorderDashArray(CollectionUtils.copyList(dashArray));
        annotation.setLineEnds(lineEnds.first, lineEnds.second);

        return annotation;
    }

    @Override
    public final boolean updateFromAnnotation(Annotation annotation, Matrix matrix, float scale) {
        // Line ends are taken from LINE and POLYLINE annotations, and changed is set when they
        // differ. Other annotation types leave the ends as they were.
        boolean changed = super.updateFromAnnotation(annotation, matrix, scale);

        if (annotation.getType() == AnnotationType.LINE) {
            LineAnnotation la = (LineAnnotation) annotation;
            changed |= !lineEnds.equals(la.getLineEnds());
            lineEnds = la.getLineEnds();
        } else if (annotation.getType() == AnnotationType.POLYLINE) {
            PolylineAnnotation pl = (PolylineAnnotation) annotation;
            changed |= !lineEnds.equals(pl.getLineEnds());
            lineEnds = pl.getLineEnds();
        }

        return changed;
    }
}
