/*
 * Computes the screen rectangle a single line end covers and adjusts a line width for each
 * annotation type. computeBounds rotates the line-end path with the same rule PolylineShape uses
 * when drawing.
 */
package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import com.pspdfkit.annotations.AnnotationType;
import com.pspdfkit.annotations.LineEndType;

public final class LineEndGeometry {

    public static RectF computeBounds(PointF pointA, PointF pointB, LineEndType lineEndType, float lineWidth) {
        // The y difference is negated, so the angle is measured with y pointing up: pointB
        // directly right of pointA gives 0, and pointB directly below gives PI/2.
        final double angle = Math.atan2(pointA.y - pointB.y, pointB.x - pointA.x);

        final Matrix matrix = new Matrix();
        matrix.setRotate((float) Math.toDegrees(Math.PI - angle));
        matrix.postTranslate(pointA.x, pointA.y);

        RectF bounds = new RectF();
        float length = LineEndPaths.computeArrowLength(pointA, pointB, lineWidth, 1.75f, 12f);

        Path path = LineEndPaths.buildLineEnd(lineEndType, lineWidth, length, null, null);
        if (!path.isEmpty()) {
            path.transform(matrix);
            path.computeBounds(bounds, true);

            // Account for the line width by moving the rect borders a bit outwards.
            float offset = (float) (lineWidth * Math.sqrt(2) / 2.0);
            // The offset is half the diagonal of a square of side lineWidth, so stroke corners
            // stay inside the rect; a width of 2 pushes every side out by about 1.414.
            bounds.inset(-offset, -offset);
        }

        return bounds;
    }

    public static float scaleForType(AnnotationType annotationType, float currentLineWidth) {
        switch (annotationType) {
            case LINE: {
                return (float) (currentLineWidth * Math.sqrt(2));
            }
            case POLYGON:
            case POLYLINE: {
                final float annotationLineWidth = currentLineWidth * (float) Math.sqrt(2);
                // The cases fall through to the return. For any positive width, 5 × width beats
                // width × √2, so a width of 2 becomes 10; LINE gives about 2.83, and other types
                // are unchanged.
                final float maxArc = 10f * currentLineWidth / 2;
                currentLineWidth = Math.max(annotationLineWidth, maxArc);
            }
        }

        return currentLineWidth;
    }

}
