package com.pspdfkit.framework;

public final class MathUtils {

    private MathUtils() {
    }

    /**
     * Whether the two differ by less than a millionth of the larger.
     */
    public static boolean nearlyEqual(float a, float b) {
        return Math.abs(a - b) <= 1e-6f * Math.max(Math.abs(a), Math.abs(b));
    }

    public static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
