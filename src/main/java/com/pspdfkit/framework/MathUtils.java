package com.pspdfkit.framework;

import android.graphics.PointF;

public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Whether the two differ by less than a millionth of the larger.
     */
    public static boolean nearlyEqual(float a, float b) {
        // The tolerance is relative, so 1000 and 1000.0005 match. Two zeros match, but zero never
        // matches a nonzero value, and NaN never matches.
        return Math.abs(a - b) <= 1e-6f * Math.max(Math.abs(a), Math.abs(b));
    }

    public static float clamp(float value, float min, float max) {
        // With min above max this returns min.
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Where the line through the first two points meets the line through the last two.
     */
    public static PointF lineIntersection(float x1, float y1, float x2, float y2, float x3, float y3, float x4, float y4) {
        // Zero for parallel or coincident lines, which makes the result infinite or NaN.
        float denominator = (x1 - x2) * (y3 - y4) - (y1 - y2) * (x3 - x4);
        float a = x1 * y2 - y1 * x2;
        float b = x3 * y4 - y3 * x4;
        return new PointF((a * (x3 - x4) - (x1 - x2) * b) / denominator, (a * (y3 - y4) - (y1 - y2) * b) / denominator);
    }
}
