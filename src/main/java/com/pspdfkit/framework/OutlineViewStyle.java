/*
 * Resolves the outline view's colors and icon resource ids from the current theme in one pass at
 * construction. Values come from the style the theme's outline view attribute points to, else from
 * the default outline style, else from the fallback given per attribute. The fields stay public
 * and mutable afterwards.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;

import com.pspdfkit.R;
import android.support.v4.content.ContextCompat;

public final class OutlineViewStyle {
    public int backgroundColor;

    public int listItemSelector;

    public int defaultTextColor;

    public int bookmarksBarBackgroundColor;

    public int bookmarksBarIconColor;

    public int bookmarksAddIcon;

    public int bookmarksEditIcon;

    public int bookmarksDoneIcon;

    public int bookmarksDeleteIcon;

    public int bookmarksGroupIndicatorIconColor;

    public int bookmarksDeleteIconColor;

    public int bookmarksDeleteBackgroundColor;

    public int tabIndicatorColor;

    public OutlineViewStyle(Context context) {
        // Read the styles.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                null, R.styleable.pspdf__OutlineView, R.attr.pspdf__outlineViewStyle,
                R.style.pspdf__OutlineView);

        backgroundColor = a.getColor(R.styleable.pspdf__OutlineView_pspdf__backgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_white));
        // Resource ids fall back to 0, which is never a valid resource id, so a 0 here means no
        // selector or icon was configured.
        listItemSelector = a.getResourceId(R.styleable.pspdf__OutlineView_pspdf__listItemSelector, 0);
        defaultTextColor = a.getColor(R.styleable.pspdf__OutlineView_pspdf__defaultTextColor, ContextCompat.getColor(context, R.color.pspdf__color_black));
        bookmarksBarBackgroundColor = a.getColor(R.styleable.pspdf__OutlineView_pspdf__bookmarksBarBackgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_white));
        bookmarksBarIconColor = a.getColor(R.styleable.pspdf__OutlineView_pspdf__bookmarksBarIconColor, ContextCompat.getColor(context, R.color.pspdf__color_black));
        bookmarksAddIcon = a.getResourceId(R.styleable.pspdf__OutlineView_pspdf__bookmarksAddIcon, 0);
        bookmarksEditIcon = a.getResourceId(R.styleable.pspdf__OutlineView_pspdf__bookmarksEditIcon, 0);
        bookmarksDoneIcon = a.getResourceId(R.styleable.pspdf__OutlineView_pspdf__bookmarksDoneIcon, 0);
        bookmarksGroupIndicatorIconColor = a.getColor(R.styleable.pspdf__OutlineView_pspdf__bookmarksGroupIndicatorIconColor, ContextCompat.getColor(context, R.color.pspdf__color_black));
        // These fallbacks are framework color constants rather than library color resources, so
        // only the theme attributes can change them.
        tabIndicatorColor = a.getColor(R.styleable.pspdf__OutlineView_pspdf__tabIndicatorColor, Color.WHITE);
        // Unlike the other icons, the delete icon has a built-in drawable as its fallback, so it
        // is set even when no style provides one.
        bookmarksDeleteIcon = a.getResourceId(R.styleable.pspdf__OutlineView_pspdf__bookmarksDeleteIcon, R.drawable.pspdf__ic_delete);
        bookmarksDeleteIconColor = a.getColor(R.styleable.pspdf__OutlineView_pspdf__bookmarksDeleteIconColor, Color.WHITE);
        bookmarksDeleteBackgroundColor = a.getColor(R.styleable.pspdf__OutlineView_pspdf__bookmarksDeleteBackgroundColor, Color.RED);
        // Recycle last; the array must not be read afterwards.
        a.recycle();
    }
}
