package com.pspdfkit.framework;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.pspdfkit.R;

/** Rounded corners of a picker shown as a dialog; none when it fills the screen. */
final class RoundedCornerHelper {
    private final int cornerRadius;

    RoundedCornerHelper(Context context) {
        // The radius is 8 dp in pixels.
        cornerRadius = ViewUtils.dpToPx(context, 8);
    }

    int getCornerRadius() {
        return cornerRadius;
    }

    /** The view gets the color, its title on top the theme color, with the top corners shared. */
    static void setRoundedBackground(View view, View titleView, int color, int cornerRadius, boolean fullscreen) {
        // Each corner takes an x and a y radius, starting top left and going clockwise.
        float r = fullscreen ? 0 : cornerRadius;
        ViewUtils.setRoundedBackground(view, color, new float[]{r, r, r, r, r, r, r, r});
        // Only the title's top corners are rounded, so its square bottom meets the body.
        ViewUtils.setRoundedBackground(titleView, ContextCompat.getColor(view.getContext(), R.color.pspdf__color),
                new float[]{r, r, r, r, 0, 0, 0, 0});
    }
}
