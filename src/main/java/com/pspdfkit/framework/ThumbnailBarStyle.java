/*
 * Reads the thumbnail bar's background and border colors and its thumbnail size from the theme at
 * construction. The default thumbnail bar style, and then color and dimension resources, serve as
 * fallbacks.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;

import com.pspdfkit.R;
import android.support.v4.content.ContextCompat;

/**
 * Holds style configuration for the thumbnail bar.
 */
public final class ThumbnailBarStyle {

    private static final int[] attributeIds = R.styleable.pspdf__ThumbnailBar;
    private static final int styleAttr = R.attr.pspdf__thumbnailBarStyle;
    private static final int defaultStyle = R.style.pspdf__ThumbnailBar;

    public int backgroundColor;
    public int thumbnailBorderColor;
    public int thumbnailWidth;
    public int thumbnailHeight;

    public ThumbnailBarStyle(Context context) {

        // The null attribute set restricts lookup to the theme attribute and the default style.
        TypedArray a = context.getTheme().obtainStyledAttributes(null, attributeIds, styleAttr, defaultStyle);

        backgroundColor = a.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__backgroundColor,
                ContextCompat.getColor(context, R.color.pspdf__color));
        thumbnailBorderColor = a.getColor(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailBorderColor,
                ContextCompat.getColor(context, android.R.color.black));
        // Pixel size is rounded, and any non-zero dimension yields at least 1 px.
        thumbnailWidth = a.getDimensionPixelSize(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailWidth,
                context.getResources().getDimensionPixelSize(R.dimen.pspdf__thumbnail_width));
        thumbnailHeight = a.getDimensionPixelSize(R.styleable.pspdf__ThumbnailBar_pspdf__thumbnailHeight,
                context.getResources().getDimensionPixelSize(R.dimen.pspdf__thumbnail_height));

        // Recycle only after all reads.
        a.recycle();
    }
}
