package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

public final class ColorUtils {

    public static int getThemeContrastColor(final Context context, final int color) {
        // Index 0 is the theme foreground and index 1 the inverse; the defaults apply when the
        // theme lacks them.
        TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {android.R.attr.colorForeground, android.R.attr.colorForegroundInverse});
        int dark = a.getColor(0, Color.BLACK);
        int light = a.getColor(1, Color.WHITE);
        a.recycle();

        // Convert the color to a solid one, skipping the alpha component
        int solidColor = Color.argb(0xFF, Color.red(color), Color.green(color), Color.blue(color));

        // Pick the color in the theme that contrasts the most with solidColor
        int replacementColor = android.support.v4.graphics.ColorUtils.calculateContrast(dark, solidColor) > android.support.v4.graphics.ColorUtils.calculateContrast(light, solidColor) ? dark : light;

        // Ensure sufficient contrast (at least 7:1)
        final float minContrast = 7.0f;
        // A negative result means no alpha value reaches 7:1 against the background.
        final int correctedColor = android.support.v4.graphics.ColorUtils.calculateMinimumAlpha(replacementColor, solidColor, minContrast);
        if (correctedColor >= 0) {
            return android.support.v4.graphics.ColorUtils.setAlphaComponent(replacementColor, correctedColor);
        } else {
            // We found no way of making this sufficiently light/dark so just go with the original, either light or dark, whichever contrasts most.
            return replacementColor;
        }
    }

    /**
     * Returns a lighter version of the given color.
     */
    public static int getLightColor(final int color) {
        // Alpha 100 of 255 leaves roughly 39% of the color over white.
        return android.support.v4.graphics.ColorUtils.compositeColors(android.support.v4.graphics.ColorUtils.setAlphaComponent(color, 100), Color.WHITE);
    }

    /**
     * Returns a darker shade of the given color, blended with black at half opacity.
     */
    public static int getTransparentShade(final int color) {
        // Alpha 128 gives about an even mix with black.
        return android.support.v4.graphics.ColorUtils.compositeColors(android.support.v4.graphics.ColorUtils.setAlphaComponent(color, 128), Color.BLACK);
    }

    /**
     * Returns a darker version of the supplied color.
     *
     * @param color Base color to use.
     * @return Darker version of the initial color.
     */
    public static int getDarkerColor(final int color) {

        // If color is transparent we assume it was just showing another color, usually from default colors.
        int keyColor = color;
        // A fully transparent input is treated as white, so the result is a darkened white.
        if (keyColor == Color.TRANSPARENT) {
            keyColor = Color.WHITE;
        }

        // Get LAB values for the selected color.
        final double[] lab = new double[3];
        // Alpha is dropped here, so the result is always derived from the opaque RGB channels.
        android.support.v4.graphics.ColorUtils.RGBToLAB(Color.red(keyColor), Color.green(keyColor), Color.blue(keyColor), lab);

        // 90% lightness provides a nice and subtle darker shade which keeps the original color.
        lab[0] = 0.9f * lab[0];

        return android.support.v4.graphics.ColorUtils.LABToColor(lab[0], lab[1], lab[2]);
    }

    /**
     * Lighten a color by a specified percentage.
     *
     * @param color  The base color.
     * @param factor The factor by which to lighten the base color. Between 0 and 1.
     */
    public static int lighten(final int color, final float factor) {
        // The factor is added per channel in the 0 to 1 range and capped at 1; a red of 128 with
        // factor 0.25 becomes 191.
        return Color.argb(
                Color.alpha(color),
                (int) (Math.min(Color.red(color) / 255.0f + factor, 1.0f) * 255),
                (int) (Math.min(Color.green(color) / 255.0f + factor, 1.0f) * 255),
                (int) (Math.min(Color.blue(color) / 255.0f + factor, 1.0f) * 255));
    }
}
