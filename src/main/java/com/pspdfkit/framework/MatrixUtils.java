package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.List;

/**
 * Static helpers that transform points, scalar lengths and rectangles with an
 * android.graphics.Matrix. Every method except createFitMatrix changes its argument in place.
 */
public final class MatrixUtils {

    /**
     * Scratch array for mapping points.
     */
    private final static float scratch[] = new float[2];

    /**
     * Copies the source point into the destination point and transforms it with the given matrix.
     */
    public static void transformPointTo(PointF source, PointF destination, Matrix matrix) {
        destination.set(source);
        mapPointInPlace(destination, matrix);
    }

    public static void mapPoint(PointF point, Matrix matrix) {
        mapPointInPlace(point, matrix);
    }

    /**
     * If the matrix cannot be inverted, Matrix.invert returns false and leaves inverse as
     * identity, so the point comes back unchanged.
     */
    public static void mapPointInverse(PointF point, Matrix matrix) {
        final Matrix inverse = new Matrix();
        matrix.invert(inverse);
        mapPointInPlace(point, inverse);
    }

    public static void mapPoints(List<PointF> points, Matrix matrix) {
        for (PointF point : points) {
            mapPointInPlace(point, matrix);
        }
    }

    public static void mapPointsInverse(List<PointF> points, Matrix matrix) {
        final Matrix inverse = new Matrix();
        matrix.invert(inverse);
        for (PointF point : points) {
            mapPointInPlace(point, inverse);
        }
    }

    /**
     * The shared scratch array is locked so concurrent callers cannot overwrite each other's
     * coordinates between the write and the read-back.
     */
    private static void mapPointInPlace(PointF point, Matrix matrix) {
        synchronized (scratch) {
            scratch[0] = point.x;
            scratch[1] = point.y;
            matrix.mapPoints(scratch);
            point.x = scratch[0];
            point.y = scratch[1];
        }
    }

    public static float mapScale(float value, Matrix matrix) {
        return scaleValue(value, matrix);
    }

    public static float mapScaleInverse(float value, Matrix matrix) {
        final Matrix inverse = new Matrix();
        matrix.invert(inverse);
        return scaleValue(value, inverse);
    }

    /**
     * Only MSCALE_X is read, so this is exact for axis-aligned scaling. Rotation, skew and a
     * different y scale are ignored; for example, value 10 with scale x 2 gives 20.
     */
    public static float scaleValue(float value, Matrix matrix) {
        float[] matrixValues = new float[9];
        matrix.getValues(matrixValues);
        return value * matrixValues[Matrix.MSCALE_X];
    }

    public static RectF mapRectNormalized(RectF rect, Matrix matrix) {
        matrix.mapRect(rect);
        // Since we're mapping into PDF coordinate system the matrix might actually invert the rect, this may not be desired as a top will be smaller than bottom, therefore
        // we verify the data and reflect them ourselves.
        if (rect.bottom > rect.top) {
            float bottom = rect.bottom;
            rect.bottom = rect.top;
            rect.top = bottom;
        }
        return rect;
    }

    public static void mapRectInverseNormalized(RectF rect, Matrix matrix) {
        Matrix inverse = new Matrix();
        matrix.invert(inverse);
        inverse.mapRect(rect);
        // Swap top and bottom of the mapped rect.
        final float temp = rect.bottom;
        rect.bottom = rect.top;
        rect.top = temp;
    }

    public static void transformRectInverseTo(RectF source, RectF destination, Matrix matrix) {
        destination.set(source);
        mapRectInverseNormalized(destination, matrix);
    }

    public static void mapRect(RectF rect, Matrix matrix) {
        matrix.mapRect(rect);
    }

    public static void transformRectTo(RectF source, RectF destination, Matrix matrix) {
        destination.set(source);
        mapRect(destination, matrix);
    }

    /**
     * <p>Creates a matrix that maps the destination rectangle onto the source rectangle,
     * aligned at the bottom left corner.</p>
     *
     * <p><b>WARNING:</b> Will use a scale of 1 if source or destination rectangle are malformed (0 width or height)</p>
     *
     * @param source Source rectangle.
     * @param destination Destination rectangle.
     * @return Transform matrix.
     */
    public static Matrix createFitMatrix(RectF source, RectF destination) {

        // A zero-width or zero-height destination makes the ratio Infinity or NaN, and the check
        // below falls back to the identity scale.
        float sx = source.width() / destination.width();
        float sy = source.height() / destination.height();

        if (!isFiniteFloat(sx) || !isFiniteFloat(sy)) {
            sx = 1.0f;
            sy = 1.0f;
        }

        final Matrix invertedMatrix = new Matrix();
        invertedMatrix.setScale(sx, sy);
        // The translation makes destination.left map to source.left and destination.bottom map to
        // source.bottom. For example, with sx 2 and destination.left 5, source.left 0 gives a tx
        // of -10.
        invertedMatrix.postTranslate(source.left - sx * destination.left, source.bottom - sy * destination.bottom);

        return invertedMatrix;
    }

    public static boolean isFiniteFloat(float value) {
        return !Float.isInfinite(value) && !Float.isNaN(value);
    }

}
