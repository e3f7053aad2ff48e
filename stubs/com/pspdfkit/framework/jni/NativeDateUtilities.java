/*
 * Stand-in for the native engine's PDF date conversions (not rebuilt here), by PDFBox's date
 * converter: "D:YYYYMMDDHHmmSSOHH'mm'" strings to dates and back.
 */
package com.pspdfkit.framework.jni;

import org.apache.pdfbox.util.DateConverter;

import java.util.Calendar;
import java.util.Date;

public final class NativeDateUtilities {
    /**
     * Null for a string that is not a date.
     */
    public static Date stringToPdfDate(String date) {
        Calendar calendar = DateConverter.toCalendar(date);
        return calendar == null ? null : calendar.getTime();
    }

    public static String pdfDateToString(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return DateConverter.toString(calendar);
    }
}
