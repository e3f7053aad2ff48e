package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;

import com.pspdfkit.annotations.LineEndType;

/**
 * The paths of line ends, with the line's end at the origin and the line running toward -x: a
 * caller rotates and moves them onto the line.
 */
public final class LineEndPaths {

    /**
     * The line end's length: its base length plus the line width times the width factor, no longer
     * than the segment from a to b.
     */
    public static float computeArrowLength(PointF a, PointF b, float lineWidth, float widthFactor, float baseLength) {
        // The distance between the two points bounds the line end's length.
        float segment = (float) Math.hypot(b.x - a.x, b.y - a.y);
        // The cap keeps the end from reaching past the line's other point. With base 10, width 3
        // and factor 2 the length is 16, or 12 on a segment 12 long.
        return Math.min(segment, baseLength + lineWidth * widthFactor);
    }

    /**
     * The line end's path; empty for NONE. The path and matrix given are reused where not null.
     */
    public static Path buildLineEnd(LineEndType type, float lineWidth, float length, Path path, Matrix matrix) {
        Path result = path == null ? new Path() : path;
        // Reset clears any contours a reused path still holds.
        result.reset();
        // Arrows, squares and diamonds are as wide as they are long, spanning half the length
        // above and below the line.
        float half = length / 2;
        switch (type) {
            case OPEN_ARROW:
                result.moveTo(-length, -half);
                result.lineTo(0, 0);
                result.lineTo(-length, half);
                break;
            case CLOSED_ARROW:
                result.moveTo(-length, -half);
                result.lineTo(0, 0);
                result.lineTo(-length, half);
                result.close();
                break;
            case REVERSE_OPEN_ARROW:
                result.moveTo(0, -half);
                result.lineTo(-length, 0);
                result.lineTo(0, half);
                break;
            case REVERSE_CLOSED_ARROW:
                result.moveTo(0, -half);
                result.lineTo(-length, 0);
                result.lineTo(0, half);
                result.close();
                break;
            case SQUARE:
                result.addRect(-length, -half, 0, half, Path.Direction.CW);
                break;
            case CIRCLE:
                // The circle's diameter is the length, and its right edge touches the origin.
                result.addCircle(-half, 0, half, Path.Direction.CW);
                break;
            case DIAMOND:
                result.moveTo(0, 0);
                result.lineTo(-half, -half);
                result.lineTo(-length, 0);
                result.lineTo(-half, half);
                result.close();
                break;
            case BUTT:
                result.moveTo(0, -half);
                result.lineTo(0, half);
                break;
            case SLASH:
                // The slash leans across the end and reaches a quarter of the length to either
                // side of the origin along x.
                result.moveTo(half / 2, -half);
                result.lineTo(-half / 2, half);
                break;
            // NONE and any other type leave the path empty after the reset.
            default:
                break;
        }
        return result;
    }
}
