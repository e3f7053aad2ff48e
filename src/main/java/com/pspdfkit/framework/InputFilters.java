package com.pspdfkit.framework;

import android.text.TextUtils;

/**
 * Comparisons of what the user typed.
 */
public final class InputFilters {

    /**
     * No password and an empty one are the same.
     */
    public static boolean isSamePassword(String password, String otherPassword) {
        return TextUtils.isEmpty(password) ? TextUtils.isEmpty(otherPassword) : password.equals(otherPassword);
    }

    /**
     * A colour as analytics report it, #AARRGGBB.
     */
    public static String getAnalyticsValue(int color) {
        return String.format("#%08X", color);
    }
}
