/*
 * Builds a square or ellipse annotation from a drag, draws it, and converts it to and from
 * annotation objects. The first drag call only records the start point. Later calls grow a sorted
 * bounds rectangle with a minimum side length, kept in view coordinates divided by the view scale.
 * Both draw methods configure the paints, work out the border width in those coordinates and build
 * an outline path inset by half that width. createAnnotation maps the bounds back through the
 * inverse matrix into an annotation, and applyAnnotation does the reverse, copying bounds and
 * style from an existing annotation.
 */
package com.pspdfkit.framework;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.annotations.Annotation;
import com.pspdfkit.annotations.BorderStyle;
import com.pspdfkit.annotations.CircleAnnotation;
import com.pspdfkit.annotations.ShapeAnnotation;
import com.pspdfkit.annotations.SquareAnnotation;

import java.util.List;

public final class ShapeAnnotationTool extends StyledShape {
    /**
     * Set by each draw method just before drawShape reads it.
     */
    private float scaledBorderWidth;
    public ShapeType shapeType;
    /**
     * -1 is the "no start point yet" marker, so a touch exactly at -1 is taken as no start.
     */
    private float startX = -1.0f;
    private float startY = -1.0f;
    public final RectF bounds = new RectF();
    /**
     * Set once bounds are first filled and never cleared in this class.
     */
    public boolean hasChanged;
    private final Path path = new Path();
    private final Path scaledPath = new Path();
    private final Matrix scaleMatrix = new Matrix();
    private final RectF insetBounds = new RectF();

    public ShapeAnnotationTool(int color, int fillColor, int borderWidth, BorderStyle borderStyle, List<Integer> borderDashArray, ShapeType shapeType) {
        super(color, fillColor, borderWidth, borderStyle, borderDashArray);
        this.shapeType = shapeType;
    }

    public ShapeAnnotationTool() {
        this(0, 0, 1, BorderStyle.SOLID, null, ShapeType.SQUARE);
    }

    @Override
    public final void drag(PointF point, Matrix matrix, float scale) {
        // The first call only records the start, so the bounds stay empty and nothing is drawn
        // yet.
        if (this.startX == -1.0f || this.startY == -1.0f) {
            this.startX = point.x;
            this.startY = point.y;
            return;
        }
        float minSize = MatrixUtils.mapScale(32.0f, matrix) / scale;
        // minSide is the larger of a mapped 32 and twice the mapped border width, both divided by
        // scale. For example, if mapScale leaves values unchanged and scale is 1, a border width
        // of 20 gives 40 and a width of 5 gives 32.
        float minSide = Math.max((MatrixUtils.mapScale(this.borderWidth, matrix) / scale) * 2.0f, minSize);
        // Bounds follow the pointer only when both axes span at least minSide; otherwise they keep
        // their last value.
        if (Math.abs(point.x - this.startX) >= minSide && Math.abs(point.y - this.startY) >= minSide) {
            this.bounds.set(this.startX, this.startY, point.x, point.y);
            // Sorting keeps left < right and top < bottom when the drag goes left or up.
            this.bounds.sort();
            this.hasChanged = true;
        } else if (!this.hasChanged) {
            // The direction is a sign of ±1; a pointer exactly on the start coordinate counts as
            // positive.
            float directionX = point.x < this.startX ? -1.0f : 1.0f;
            float directionY = point.y < this.startY ? -1.0f : 1.0f;
            // A first drag too small to count still yields a minSide square in the drag direction.
            // For example, start (100,100), pointer (90,105) and minSide 32 give
            // (68,100)-(100,132) after sorting.
            this.bounds.set(this.startX, this.startY, this.startX + (minSide * directionX), this.startY + (minSide * directionY));
            this.bounds.sort();
            this.hasChanged = true;
        }
    }

    @Override
    public final void drawNormal(Canvas canvas, Paint paint, Paint fillPaint, Matrix matrix, float scale) {
        // Paints are configured for scale 1 here, and drawShape enlarges the path by scale
        // instead; drawScaled does the opposite.
        configurePaints(paint, fillPaint, matrix, 1.0f);
        // Converts the border width into the same divided-by-scale coordinates as bounds.
        this.scaledBorderWidth = MatrixUtils.mapScale(this.borderWidth, matrix) / scale;
        drawShape(canvas, paint, fillPaint, scale);
    }

    @Override
    public final void drawScaled(Canvas canvas, Paint paint, Paint fillPaint, Matrix matrix, float scale) {
        configurePaints(paint, fillPaint, matrix, scale);
        this.scaledBorderWidth = MatrixUtils.mapScale(this.borderWidth, matrix) / scale;
        drawShape(canvas, paint, fillPaint, 1.0f);
    }

    private void drawShape(Canvas canvas, Paint paint, Paint fillPaint, float scale) {
        // Nothing is drawn before the first real drag or after an empty apply.
        if (this.bounds.width() <= 0.0f || this.bounds.height() <= 0.0f) {
            return;
        }
        Path path;
        this.path.reset();
        this.insetBounds.set(this.bounds);
        // Moving each edge in by half the stroke keeps the stroke, which Android centres on the
        // path, inside bounds.
        this.insetBounds.inset(this.scaledBorderWidth / 2.0f, this.scaledBorderWidth / 2.0f);
        if (this.insetBounds.width() <= 0.0f) {
            // A negative inset widens the rectangle: width w becomes 2 - w, so -4 becomes 6 and 0
            // becomes 2.
            this.insetBounds.inset(this.insetBounds.width() - 1.0f, 0.0f);
        }
        if (this.insetBounds.height() <= 0.0f) {
            this.insetBounds.inset(0.0f, this.insetBounds.height() - 1.0f);
        }
        if (this.shapeType == ShapeType.CIRCLE) {
            // Radii of half the width and height turn the rounded rectangle into a full ellipse.
            path = buildShapePath(this.insetBounds, this.insetBounds.width() / 2.0f, this.insetBounds.height() / 2.0f, this.path);
        } else if (this.shapeType == ShapeType.SQUARE) {
            path = buildShapePath(this.insetBounds, 0.0f, 0.0f, this.path);
        } else {
            // Only reached when shapeType is null, since both enum values are handled above.
            throw new IllegalStateException("Shape type is not implemented: " + this.shapeType);
        }
        if (scale != 1.0f) {
            this.scaleMatrix.setScale(scale, scale);
            // The fill is drawn before the stroke, in both branches, so the outline stays on top.
            RectBounds.transformPath(path, this.scaledPath, this.scaleMatrix);
            if (fillPaint != null) {
                canvas.drawPath(this.scaledPath, fillPaint);
            }
            canvas.drawPath(this.scaledPath, paint);
        } else {
            if (fillPaint != null) {
                canvas.drawPath(path, fillPaint);
            }
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Reuses the given path, which drawShape resets beforehand, and allocates only when passed
     * null.
     */
    private static Path buildShapePath(RectF rect, float radiusX, float radiusY, Path path) {
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        // Each radius is clamped to half its side, so opposite corners can never overlap.
        radiusX = MathUtils.clamp(radiusX, 0.0f, (right - left) / 2.0f);
        radiusY = MathUtils.clamp(radiusY, 0.0f, (bottom - top) / 2.0f);
        Path result = path == null ? new Path() : path;
        if (radiusX == 0.0f && radiusY == 0.0f) {
            result.moveTo(left, bottom);
            result.lineTo(left, top);
            result.lineTo(right, top);
            result.lineTo(right, bottom);
            result.close();
        } else {
            // Offsets of the Bezier control points that approximate the rounded corners.
            float controlX = radiusX * 0.44771528f;
            float controlY = radiusY * 0.44771528f;
            // Starts on the bottom edge and runs through the four corners. For a full ellipse the
            // straight segments have zero length; for example, a 100 by 50 rect gives radii 50 and
            // 25 and four joined curves.
            result.moveTo(left + radiusX, bottom);
            result.cubicTo(left + controlX, bottom, left, bottom - controlY, left, top + radiusY);
            result.lineTo(left, top + radiusY);
            result.cubicTo(left, top + controlY, left + controlX, top, left + radiusX, top);
            result.lineTo(right - radiusX, top);
            result.cubicTo(right - controlX, top, right, top + controlY, right, top + radiusY);
            result.lineTo(right, bottom - radiusY);
            result.cubicTo(right, bottom - controlY, right - controlX, bottom, right - radiusX, bottom);
            result.lineTo(left + radiusX, bottom);
            result.close();
        }
        return result;
    }

    @Override
    public final Annotation createAnnotation(int pageIndex, Matrix matrix, float scale) {
        ShapeAnnotation shapeAnnotation;
        RectF annotationRect;
        ShapeAnnotation annotation = null;
        // Empty bounds produce no annotation at all, so the caller gets null.
        if (this.bounds.width() <= 0.0f || this.bounds.height() <= 0.0f) {
            annotationRect = null;
        } else {
            RectF scaledBounds = new RectF(this.bounds);
            // Multiplying by scale undoes the division used while dragging, and the inverse matrix
            // then maps view coordinates to page coordinates.
            scaledBounds.left *= scale;
            scaledBounds.right *= scale;
            scaledBounds.top *= scale;
            scaledBounds.bottom *= scale;
            annotationRect = new RectF();
            MatrixUtils.transformRectInverseTo(scaledBounds, annotationRect, matrix);
        }
        if (annotationRect != null) {
            if (this.shapeType == ShapeType.SQUARE) {
                shapeAnnotation = new SquareAnnotation(pageIndex, annotationRect);
            } else if (this.shapeType != ShapeType.CIRCLE) {
                // Only a null shapeType gets here, and it returns null instead of throwing as
                // drawShape does.
                return null;
            } else {
                shapeAnnotation = new CircleAnnotation(pageIndex, annotationRect);
            }
            annotation = shapeAnnotation;
            annotation.setColor(this.color);
            annotation.setBorderWidth(this.borderWidth);
            annotation.setBorderStyle(this.borderStyle);
            if (this.borderDashArray != null) {
                // The annotation gets its own copy, so it does not share the tool's list.
                annotation.setBorderDashArray(CollectionUtils.copyList(this.borderDashArray));
            }
            annotation.setFillColor(this.fillColor);
        }
        return annotation;
    }

    @Override
    public final boolean applyAnnotation(Annotation annotation, Matrix matrix, float scale) {
        // Works on a copy, so the caller's matrix is left unchanged; the added 1/scale matches how
        // drag stores bounds.
        Matrix scaledMatrix = new Matrix(matrix);
        scaledMatrix.postScale(1.0f / scale, 1.0f / scale);
        RectF boundingBox = annotation.getBoundingBox();
        RectF viewRect = new RectF();
        MatrixUtils.transformRectTo(boundingBox, viewRect, scaledMatrix);
        boolean boundsChanged = false;
        // RectF equality compares the floats exactly, and only a bounds change marks the state
        // UPDATED.
        if (!viewRect.equals(this.bounds)) {
            this.bounds.set(viewRect);
            this.bounds.sort();
            this.state = DrawingShape.State.UPDATED;
            boundsChanged = true;
        }
        // Computed before the fields are overwritten below; the int border width is widened to
        // float for the comparison.
        boolean styleChanged = this.color != annotation.getColor()
                || this.fillColor != annotation.getFillColor()
                || this.borderWidth != annotation.getBorderWidth()
                || this.borderStyle != annotation.getBorderStyle()
                || (this.borderDashArray != null ? !this.borderDashArray.equals(annotation.getBorderDashArray()) : annotation.getBorderDashArray() != null);
        this.color = annotation.getColor();
        this.fillColor = annotation.getFillColor();
        // The cast truncates, so a width of 2.5 is stored as 2.
        this.borderWidth = (int) annotation.getBorderWidth();
        this.borderStyle = annotation.getBorderStyle();
        this.borderDashArray = annotation.getBorderDashArray();
        return boundsChanged | styleChanged;
    }

    public enum ShapeType {
        SQUARE,
        CIRCLE
    }
}
