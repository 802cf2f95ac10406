package com.mirobex.mqttsmart.widgets.recordsliderview;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date strings of the message centre: months "yyyyMM", log days "yyyyMMdd", row times "yyyy-MM-dd HH:mm:ss".
 */
public class TimeStringUtils {
    private static final String SECOND = "yyyy-MM-dd HH:mm:ss";

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    public static String getMonthString() {
        return format("yyyyMM", new Date());
    }

    /** "yyyyMM" of the month before. */
    public static String getlastMonth(String month) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(Integer.parseInt(month.substring(0, 4)), Integer.parseInt(month.substring(4, 6)) - 1, 1);
        c.add(Calendar.MONTH, -1);
        return format("yyyyMM", c.getTime());
    }

    /** Today as a log day, "yyyyMMdd". */
    public static String getDayhString() {
        return format("yyyyMMdd", new Date());
    }

    public static String getDayStringWithLine() {
        return format("yyyy-MM-dd", new Date());
    }

    /** A log day "yyyyMMdd" as "yyyy-MM-dd". */
    public static String getDateString(String day) {
        String d = day.replace("-", "");
        return d.substring(0, 4) + "-" + d.substring(4, 6) + "-" + d.substring(6, 8);
    }

    /** A log day as the date prefix of the stored rows ("yyyy-MM-dd"). */
    public static String get6FormDate(String day) {
        return getDateString(day);
    }

    /** "yyyy-MM-dd HH:mm:ss" to epoch milliseconds; 0 when it does not parse. */
    public static long time2string(String time) {
        try {
            return new SimpleDateFormat(SECOND, Locale.US).parse(time).getTime();
        } catch (ParseException | NullPointerException e) {
            return 0;
        }
    }

    /** "yyyyMMddHHmmss" as "yyyy-MM-dd HH:mm:ss". */
    public static String getDateString2Sceond(String time) {
        try {
            return format(SECOND, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).parse(time));
        } catch (ParseException e) {
            return time;
        }
    }

    /** Epoch seconds as "yyyy-MM-dd HH:mm:ss". */
    public static String TimeStamp2Date(String seconds) {
        return format(SECOND, new Date(Long.parseLong(seconds) * 1000));
    }

    public static boolean isNumeric(String s) {
        return s != null && s.matches("\\d+");
    }
}
