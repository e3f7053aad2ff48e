package com.pspdfkit.framework;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.annotation.NonNull;

/**
 * All methods change their arguments in place unless they return a new object.
 */
public final class RectBounds {

    /**
     * Takes two rects: {@param local} to be clamped by {@param bounds}.
     * <p/><p/>
     * First it clamps the horizontal sides of {@param local}, then it clamps the vertical sides of {@param local}.
     */
    public static void clampRectToBounds(@NonNull RectF local, @NonNull RectF bounds) {

        // Clamp the horizontal sides. If {@param local} is wider than {@param bounds}, center it in the horizontal axis instead.
        final float localWidth = local.width();
        final float boundsWidth = bounds.width();
        // A rect that fits is shifted rather than resized, so its width stays the same after
        // clamping.
        if (localWidth <= boundsWidth) {
            if (local.left < bounds.left) {
                final float xDiff = bounds.left - local.left;
                local.left = bounds.left;
                local.right = local.right + xDiff;
            }
            if (local.right > bounds.right) {
                final float xDiff = local.right - bounds.right;
                local.right = bounds.right;
                local.left = local.left - xDiff;
            }
        } else {
            // An oversized rect is centered around zero, not around bounds.left, so this assumes
            // bounds starts at 0; with width 120 in bounds of 100 the result is -10 to 110.
            final float diff = (localWidth - boundsWidth) / 2.0f;
            local.left = -diff;
            local.right = boundsWidth + diff;
        }

        // Clamp the vertical sides. If {@param local} is higher than {@param bounds}, center it in the vertical axis instead.
        final float localHeight = local.height();
        final float boundsHeight = bounds.height();
        if (localHeight <= boundsHeight) {
            if (local.top < bounds.top) {
                final float yDiff = bounds.top - local.top;
                local.top = bounds.top;
                local.bottom = local.bottom + yDiff;
            }
            if (local.bottom > bounds.bottom) {
                final float yDiff = local.bottom - bounds.bottom;
                local.bottom = bounds.bottom;
                local.top = local.top - yDiff;
            }
        } else {
            // Same centering as the horizontal case, again relative to 0 rather than bounds.top.
            final float diff = (localHeight - boundsHeight) / 2.0f;
            local.top = -diff;
            local.bottom = boundsHeight + diff;
        }
    }

    /**
     * Version of the {@link RectBounds#clampRectToBounds(RectF, RectF)}, but vertically inverted. This is a convenience method for clamping
     * rects given in PDF coordinate where y goes from bottom to top.
     */
    public static void clampRectToBoundsInverted(@NonNull RectF local, @NonNull RectF bounds) {

        // Clamp the horizontal sides. If {@param local} is wider than {@param bounds}, center it in the horizontal axis instead.
        final float localWidth = local.width();
        final float boundsWidth = bounds.width();
        if (localWidth <= boundsWidth) {
            if (local.left < bounds.left) {
                final float xDiff = bounds.left - local.left;
                local.left = bounds.left;
                local.right = local.right + xDiff;
            }
            if (local.right > bounds.right) {
                final float xDiff = local.right - bounds.right;
                local.right = bounds.right;
                local.left = local.left - xDiff;
            }
        } else {
            final float diff = (localWidth - boundsWidth) / 2.0f;
            local.left = -diff;
            local.right = boundsWidth + diff;
        }

        // Clamp the vertical sides. If {@param local} is higher than {@param bounds}, center it in the vertical axis instead.
        final float localHeight = local.top - local.bottom;
        final float boundsHeight = bounds.top - bounds.bottom;
        if (localHeight <= boundsHeight) {
            // The checks are mirrored: a top above bounds.top is moved down and a bottom below
            // bounds.bottom is moved up.
            if (local.top > bounds.top) {
                final float yDiff = local.top - bounds.top;
                local.top = bounds.top;
                local.bottom = local.bottom - yDiff;
            }
            if (local.bottom < bounds.bottom) {
                final float yDiff = bounds.bottom - local.bottom;
                local.bottom = bounds.bottom;
                local.top = local.top + yDiff;
            }
        } else {
            // The oversized case is centered around 0 with top as the larger value, e.g. height
            // 120 in bounds of 100 gives top 110 and bottom -10.
            final float diff = (localHeight - boundsHeight) / 2.0f;
            local.top = boundsHeight + diff;
            local.bottom = -diff;
        }
    }

    @NonNull
    public static PointF getCenter(@NonNull RectF rect) {
        return new PointF(rect.centerX(), rect.centerY());
    }

    /**
     * Each edge is shifted by the matching edge of offset, so offset acts as four deltas, not as a
     * rect.
     */
    public static void offsetRect(@NonNull RectF origin, @NonNull RectF offset) {
        origin.left += offset.left;
        origin.top += offset.top;
        origin.right += offset.right;
        origin.bottom += offset.bottom;
    }

    @NonNull
    public static RectF createRect(float cx, float cy, float width, float height) {
        // Top is cy plus half the height, which gives a rect in the bottom-up PDF orientation.
        return new RectF(cx - width / 2.0f, cy + height / 2.0f, cx + width / 2.0f, cy - height / 2.0f);
    }

    /**
     * Transform a {@link Path}.
     *
     * @param original  Original {@link Path} which won't be modified.
     * @param output    {@link Path} that receives the transformed copy of the original.
     * @param transform {@link Matrix} to be used for transforming the {@link Path}.
     */
    public static void transformPath(@NonNull Path original, @NonNull Path output, @NonNull Matrix transform) {
        // Copying first keeps original unchanged, even when output is a different path.
        output.set(original);
        output.transform(transform);
    }
}
