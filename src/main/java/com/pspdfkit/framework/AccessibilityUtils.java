package com.pspdfkit.framework;

import android.content.Context;
import android.view.View;

/**
 * Texts the viewer shows to the user and to accessibility services.
 */
public final class AccessibilityUtils {

    private AccessibilityUtils() {
    }

    /**
     * The text of a string resource with its format arguments, for the given view where there is
     * one.
     */
    public static String getString(Context context, int resId, View view, Object... formatArgs) {
        // Uses the view's context when there is a view, so the string resolves as that view's own
        // resources would.
        return (view != null ? view.getContext() : context).getString(resId, formatArgs);
    }

    /**
     * Today's date, the time now, or both, as the device shows them.
     */
    public static String getDate(Context context) {
        return android.text.format.DateFormat.getDateFormat(context).format(new java.util.Date());
    }

    public static String getTime(Context context) {
        return android.text.format.DateFormat.getTimeFormat(context).format(new java.util.Date());
    }

    public static String getDateAndTime(Context context) {
        // Date and time are read in two calls, so near midnight they can belong to different days.
        return getDate(context) + " " + getTime(context);
    }
}
