/*
 * Formats the current time or epoch seconds as text in the device's time zone.
 */
package com.mirobex.mqttsmart.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    private static final String DEFAULT = "yyyy-MM-dd HH:mm:ss";

    /** Current time in format, or in "yyyy-MM-dd HH:mm:ss" when format is empty. */
    public static String getDateNow(String format) {
        // A new formatter is made on each call, so callers on different threads never share one.
        // Locale.US keeps the digits ASCII.
        return new SimpleDateFormat(format == null || format.isEmpty() ? DEFAULT : format, Locale.US).format(new Date());
    }

    /** Epoch seconds as "yyyy-MM-dd HH:mm:ss" local time. */
    public static String getUnixToNormal(String seconds) {
        // Surrounding spaces are trimmed and the seconds are multiplied by 1000 into milliseconds:
        // "60" becomes 60000 ms. Text that is not a number throws NumberFormatException.
        return new SimpleDateFormat(DEFAULT, Locale.US).format(new Date(Long.parseLong(seconds.trim()) * 1000L));
    }
}
