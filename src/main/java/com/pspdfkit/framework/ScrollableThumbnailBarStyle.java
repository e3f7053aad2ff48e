/*
 * Reads the scrollable thumbnail bar's border colors and thumbnail size from the theme at
 * construction. Each value falls back first to the default style and then to a color or dimension
 * resource.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;

import com.pspdfkit.R;
import android.support.v4.content.ContextCompat;

/**
 * Holds style configuration for the scrollable thumbnail bar.
 */
public final class ScrollableThumbnailBarStyle {

    private static final int[] attributeIds = R.styleable.pspdf__ScrollableThumbnailBar;
    private static final int styleAttr = R.attr.pspdf__scrollableThumbnailBarStyle;
    private static final int defaultStyle = R.style.pspdf__ScrollableThumbnailBar;

    public int thumbnailBorderColor;
    public int thumbnailSelectedBorderColor;
    public int thumbnailWidth;
    public int thumbnailHeight;

    public ScrollableThumbnailBarStyle(Context context) {

        // A null attribute set means only theme and default-style values apply, never per-view XML
        // attributes.
        TypedArray a = context.getTheme().obtainStyledAttributes(null, attributeIds, styleAttr, defaultStyle);

        thumbnailBorderColor = a.getColor(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailBorderColor,
                ContextCompat.getColor(context, android.R.color.black));
        thumbnailSelectedBorderColor = a.getColor(
                R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailSelectedBorderColor,
                ContextCompat.getColor(context, R.color.pspdf__color));
        // Pixel size, not offset: a non-zero dimension rounds to at least one pixel, so a tiny
        // thumbnail size never collapses to 0.
        thumbnailWidth = a.getDimensionPixelSize(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailWidth,
                context.getResources().getDimensionPixelSize(R.dimen.pspdf__scrollable_thumbnail_width));
        thumbnailHeight = a.getDimensionPixelSize(R.styleable.pspdf__ScrollableThumbnailBar_pspdf__thumbnailHeight,
                context.getResources().getDimensionPixelSize(R.dimen.pspdf__scrollable_thumbnail_height));

        // Recycle after the final read.
        a.recycle();
    }
}
