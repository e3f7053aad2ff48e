package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;

import com.pspdfkit.R;
import android.support.v4.content.ContextCompat;

/**
 * Reads annotation selection and link highlight styling from the current theme once, at
 * construction.
 */
public final class AnnotationSelectionStyle {

    /**
     * Annotation selection border color.
     */
    public int borderColor;

    /**
     * Annotation selection border width in pixels.
     */
    public int borderWidth;

    /**
     * Annotation selection scale handle color.
     */
    public int scaleHandleColor;

    /**
     * Annotation selection edit handle color.
     */
    public int editHandleColor;

    /**
     * Annotation selection padding in pixels.
     */
    public int padding;

    /**
     * Annotation selection guide line width in pixels.
     */
    public int guideLineWidth;

    /**
     * Annotation selection guide line color.
     */
    public int guideLineColor;

    /**
     * Annotation selection guide line increase and decrease in pixels.
     */
    public int guideLineIncrease;

    /**
     * Link annotation background color in display mode.
     */
    public int linkAnnotationBackgroundColor;

    /**
     * Link annotation border color in display mode.
     */
    public int linkAnnotationBorderColor;

    /**
     * Link annotation background color when highlighted in display mode.
     */
    public int linkAnnotationHighlightBackgroundColor;

    /**
     * Link annotation border color when highlighted in display mode.
     */
    public int linkAnnotationHighlightBorderColor;

    /**
     * Fields stay mutable after construction, so callers can override individual values.
     */
    public AnnotationSelectionStyle(final Context context) {
        final Resources resources = context.getResources();

        // Get selection specific styles.
        TypedArray a = context.getTheme().obtainStyledAttributes(
                null, R.styleable.pspdf__AnnotationSelection, R.attr.pspdf__annotationSelectionStyle,
                R.style.pspdf__AnnotationSelection);
        // Values come from the theme style first, falling back to the library style and then to
        // these resource defaults when the attribute is unset.
        borderColor = a.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__borderColor, ContextCompat.getColor(context, R.color.pspdf__annotation_selection_border));
        // getDimensionPixelSize rounds and keeps any non-zero width at least one pixel, so a thin
        // border never vanishes.
        borderWidth = a.getDimensionPixelSize(R.styleable.pspdf__AnnotationSelection_pspdf__borderWidth, resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_border_width));
        scaleHandleColor = a.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__scaleHandleColor, ContextCompat.getColor(context, R.color.pspdf__annotation_selection_scalehandle));
        editHandleColor = a.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__editHandleColor, ContextCompat.getColor(context, R.color.pspdf__annotation_selection_edithandle));
        // Padding uses getDimensionPixelOffset, which truncates instead of rounding and may yield
        // zero for small values.
        padding = a.getDimensionPixelOffset(R.styleable.pspdf__AnnotationSelection_pspdf__padding, resources.getDimensionPixelOffset(R.dimen.pspdf__annotation_selection_padding));
        guideLineWidth = a.getDimensionPixelSize(R.styleable.pspdf__AnnotationSelection_pspdf__guideLineWidth, resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_guide_line_width));
        guideLineColor = a.getColor(R.styleable.pspdf__AnnotationSelection_pspdf__guideLineColor, ContextCompat.getColor(context, R.color.pspdf__annotation_selection_guide_line_color));
        // The themed value is read as an offset, but the fallback is read as a size, so both can
        // differ by a pixel for the same dimension.
        guideLineIncrease = a.getDimensionPixelOffset(R.styleable.pspdf__AnnotationSelection_pspdf__guideLineIncrease, resources.getDimensionPixelSize(R.dimen.pspdf__annotation_selection_guide_line_increase));
        // The TypedArray must be recycled before reusing the variable for the second lookup.
        a.recycle();

        // Link annotation colors from the general annotation style.
        a = context.getTheme().obtainStyledAttributes(
                null, R.styleable.pspdf__Annotation, R.attr.pspdf__annotationStyle,
                R.style.pspdf__Annotation);
        linkAnnotationBackgroundColor = a.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationBackgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_link_annotation_background));
        linkAnnotationBorderColor = a.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationBorderColor, ContextCompat.getColor(context, R.color.pspdf__color_link_annotation_border));
        linkAnnotationHighlightBackgroundColor = a.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationHighlightBackgroundColor, ContextCompat.getColor(context, R.color.pspdf__color_link_annotation_highlight_background));
        linkAnnotationHighlightBorderColor = a.getColor(R.styleable.pspdf__Annotation_pspdf__linkAnnotationHighlightBorderColor, ContextCompat.getColor(context, R.color.pspdf__color_link_annotation_highlight_border));
        a.recycle();
    }

}
