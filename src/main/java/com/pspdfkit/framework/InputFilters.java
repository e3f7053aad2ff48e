package com.pspdfkit.framework;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * Comparisons of what the user typed.
 */
public final class InputFilters {

    /**
     * Keeps a one-line text, such as a stamp's, on one line: line breaks are left out.
     */
    public static InputFilter textFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
                String text = source.subSequence(start, end).toString();
                // Returning null keeps the input as typed. Only text with a line break is
                // replaced, with the breaks removed, so pasting "a\nb" gives "ab".
                return text.indexOf('\n') < 0 ? null : text.replace("\n", "");
            }
        };
    }

    /**
     * No password and an empty one are the same.
     */
    public static boolean isSamePassword(String password, String otherPassword) {
        // null and "" match each other; any other password must match exactly, including case.
        return TextUtils.isEmpty(password) ? TextUtils.isEmpty(otherPassword) : password.equals(otherPassword);
    }

    /**
     * A colour as analytics report it, #AARRGGBB.
     */
    public static String getAnalyticsValue(int color) {
        // %08X keeps leading zeros and the alpha byte, so 0x80FF0000 gives #80FF0000 and opaque
        // black gives #FF000000.
        return String.format("#%08X", color);
    }
}
