/*
 * Collects how search results are drawn from the theme when constructed: fill and border colors,
 * border width, several paddings and the corner-radius rules. Each attribute is looked up in the
 * style the theme's search highlighter attribute names, then in the default highlighter style,
 * then in a resource or literal fallback. The fields are public and mutable, so a caller can
 * adjust one value after construction without a new theme lookup.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.pspdfkit.R;
import android.support.v4.content.ContextCompat;

public final class SearchResultHighlighterStyle {

    /**
     * Search result background color.
     */
    public int searchResultBackgroundColor;

    /**
     * Search result border color.
     */
    public int searchResultBorderColor;

    /**
     * Search result border width in pixels.
     */
    public int searchResultBorderWidth;

    /**
     * Search result padding in pixels.
     */
    public int searchResultPadding;

    /**
     * Search result annotation padding in pixels.
     */
    public int searchResultAnnotationPadding;

    /**
     * Search result animation padding in pixels.
     */
    public int searchResultAnimationPadding;

    /**
     * Search result corner radius, in relation to the height.
     */
    public float cornerRadiusToHeightRatio;

    /**
     * Min corner radius.
     */
    public int cornerRadiusMin;

    /**
     * Max corner radius.
     */
    public int cornerRadiusMax;

    public SearchResultHighlighterStyle(final Context context) {
        // Resources is fetched once for the dimension fallbacks below.
        final Resources resources = context.getResources();

        // Get search result specific styles.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                null, R.styleable.pspdf__SearchResultHighlighter, R.attr.pspdf__searchResultHighlighterStyle,
                R.style.pspdf__SearchResultHighlighter);
        searchResultBackgroundColor = a.getColor(R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultBackgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_highlight));
        searchResultBorderColor = a.getColor(R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultBorderColor, ContextCompat.getColor(context, R.color.pspdf__border_color_highlight));
        // Widths use pixel size, which rounds and keeps any non-zero value at least 1 px, while
        // the paddings and radii below use pixel offset, which truncates: 2.6 px becomes 3 as a
        // size but 2 as an offset.
        searchResultBorderWidth = a.getDimensionPixelSize(R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultBorderWidth, resources.getDimensionPixelSize(R.dimen.pspdf__search_result_border_width));
        searchResultPadding = a.getDimensionPixelOffset(R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultPadding, resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_padding));
        searchResultAnnotationPadding = a.getDimensionPixelOffset(R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultAnnotationPadding, resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_annotation_padding));
        searchResultAnimationPadding = a.getDimensionPixelOffset(R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultAnimationPadding, resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_animation_padding));
        // The 0.1 fallback is a plain literal, not a resource, so it is not density-scaled; read
        // as the field comment describes, a 40 px tall result relates to a 4 px radius.
        cornerRadiusToHeightRatio = a.getFloat(R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultCornerRadiusToHeightRatio, 0.1f);
        cornerRadiusMin = a.getDimensionPixelOffset(R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultCornerRadiusMin, resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_min_corner_radius));
        cornerRadiusMax = a.getDimensionPixelOffset(R.styleable.pspdf__SearchResultHighlighter_pspdf__searchResultCornerRadiusMax, resources.getDimensionPixelOffset(R.dimen.pspdf__search_result_max_corner_radius));
        a.recycle();
    }
}
