/*
 * Converts between epoch milliseconds and the text forms of the cloud map. Every formatter is
 * built per call and fixed to UTC, so hour keys and bar times differ only in whether GreemTime was
 * added first. getTimeParams undoes that shift to list a local day's UTC hours.
 */
package com.mirobex.mqttsmart.mvp.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Times of the cloud map. Hour keys "yyyy-MM-dd:HH" are UTC; bar times are local wall time kept as UTC ms
 * (epoch + GreemTime), written "yyyy-MM-dd HH:mm:ss".
 */
public class CTimeHelper {
    /**
     * Read once at class load from the default zone's offset at that moment, in milliseconds.
     */
    public static long GreemTime = TimeZone.getDefault().getOffset(System.currentTimeMillis());
    private static final long HOUR = 3600000L;

    private static SimpleDateFormat utc(String pattern) {
        // SimpleDateFormat is not thread-safe, so a new one per call lets these static methods run
        // on any thread.
        SimpleDateFormat f = new SimpleDateFormat(pattern, Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f;
    }

    /** Epoch ms of an hour key (or of a "yyyy-MM-dd" date at 00:00 UTC); 0 when it does not parse. */
    public static long getSqliteId(String hourKey) {
        try {
            // Anything longer than the ten characters of yyyy-MM-dd is read with the hour pattern;
            // a null key throws before parsing.
            return utc(hourKey.length() > 10 ? "yyyy-MM-dd:HH" : "yyyy-MM-dd").parse(hourKey).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String long2string(long time) {
        return utc("yyyy-MM-dd HH:mm:ss").format(new Date(time));
    }

    public static long string2long(String time) {
        try {
            return utc("yyyy-MM-dd HH:mm:ss").parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public static String hourKey(long epoch) {
        return utc("yyyy-MM-dd:HH").format(new Date(epoch));
    }

    /** The 24 hour keys of the local day holding the bar time. */
    public static ArrayList<String> getTimeParams(long time) {
        // time % day is the local time of day in bar time, so subtracting it and GreemTime gives
        // the epoch of local midnight. With GreemTime 8 h and time 30 h: 30 h − 6 h − 8 h = 16 h,
        // so the keys start at UTC hour 16 of that epoch and cover 24 hours.
        long dayStart = time - time % (24 * HOUR) - GreemTime;
        ArrayList<String> hours = new ArrayList<>();
        for (int i = 0; i < 24; i++) hours.add(hourKey(dayStart + i * HOUR));
        return hours;
    }

    public static ArrayList<String> getTimeParams2(long time) {
        return getTimeParams(time);
    }
}
