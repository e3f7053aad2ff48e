/*
 * Reads the form-element highlight and border colors from the current theme once, at construction,
 * into final fields that can be read later without touching resources again. Each value comes from
 * the style named by the theme's form selection attribute, else from the built-in default style,
 * else from the matching color resource.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;

import com.pspdfkit.R;
import android.support.v4.content.ContextCompat;

public final class FormSelectionStyle {

    /**
     * The styleable array, theme attribute and fallback style are passed together to
     * obtainStyledAttributes, and the index constants used below are positions within this array.
     */
    private static final int[] attributeIds = R.styleable.pspdf__FormSelection;
    private static final int styleAttr = R.attr.pspdf__formSelectionStyle;
    private static final int defaultStyle = R.style.pspdf__FormSelection;

    public final int highlightColor;
    public final int selectedTextElementBackgroundColor;
    public final int touchedFormElementHighlightColor;
    public final int selectedTextElementBorderColor;
    public final int requiredTextElementBorderColor;

    public FormSelectionStyle(final Context context) {

        TypedArray a = context.getTheme().obtainStyledAttributes(null, attributeIds, styleAttr, defaultStyle);

        highlightColor = a.getColor(R.styleable.pspdf__FormSelection_pspdf__highlightColor, ContextCompat.getColor(context, R.color.pspdf__form_highlight_color));
        selectedTextElementBackgroundColor =
                a.getColor(R.styleable.pspdf__FormSelection_pspdf__selectedTextElementBackgroundColor,
                           ContextCompat.getColor(context, R.color.pspdf__selected_text_form_element_background_color));
        touchedFormElementHighlightColor =
                a.getColor(R.styleable.pspdf__FormSelection_pspdf__touchedFormElementHighlightColor,
                           ContextCompat.getColor(context, R.color.pspdf__touched_form_element_highlight_color));
        selectedTextElementBorderColor =
                a.getColor(R.styleable.pspdf__FormSelection_pspdf__selectedTextElementBorderColor,
                           ContextCompat.getColor(context, R.color.pspdf__selected_text_form_element_border_color));
        requiredTextElementBorderColor =
                a.getColor(R.styleable.pspdf__FormSelection_pspdf__requiredTextElementBorderColor,
                           ContextCompat.getColor(context, R.color.pspdf__required_text_form_element_border_color));
        // Recycling returns the array to a shared pool, so it must come after the last read.
        a.recycle();
    }
}
