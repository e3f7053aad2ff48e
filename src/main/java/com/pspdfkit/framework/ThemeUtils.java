/*
 * Resolves colors and resource IDs from the given context's current theme, falling back to a
 * supplied color or resource ID when the theme does not provide the attribute.
 */
package com.pspdfkit.framework;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.TypedValue;

import com.pspdfkit.R;

import android.support.v4.content.ContextCompat;

public final class ThemeUtils {

    public static int resolveAttributeData(final Context context, int attribute) {
        final TypedValue typedValue = new TypedValue();
        // The true argument follows references, so an attribute that points to another resource
        // yields the final value; the success result is not checked here, unlike in
        // resolveAttributeOrDefault.
        context.getTheme().resolveAttribute(attribute, typedValue, true);
        return typedValue.data;
    }

    public static int resolveAttributeOrDefault(final Context context, int attribute,
                                                int defaultColorResId) {
        final TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attribute, typedValue, true)) {
            return typedValue.data;
        } else {
            return ContextCompat.getColor(context, defaultColorResId);
        }
    }

    public static int getBackgroundColor(final Context context) {
        return resolveAttributeOrDefault(context, android.R.attr.colorBackground, R.color.pspdf__color_white);
    }

    /** Returns the resource ID for the given attribute ID in the currently used theme. */
    public static int resolveAttributeResourceId(final Context context, int attribute, int defaultResourceId) {
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(new int[]{attribute});
        final int result = typedArray.getResourceId(0, defaultResourceId);
        // The TypedArray must be recycled after reading, so the ID is copied into result first.
        typedArray.recycle();
        return result;
    }

}
