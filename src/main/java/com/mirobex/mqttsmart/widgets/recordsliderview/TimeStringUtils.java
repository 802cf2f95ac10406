package com.mirobex.mqttsmart.widgets.recordsliderview;

import com.mirobex.mqttsmart.bean.results.CloudTimeBean;
import com.mirobex.mqttsmart.mvp.helper.CTimeHelper;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.RecordTimeBean;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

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

    /** Local time of an epoch ms, "yyyy-MM-dd HH:mm:ss". */
    public static String getDateFormat(long time) {
        return format(SECOND, new Date(time));
    }

    /** Local day of an epoch ms, "yyyy-MM-dd" (the clip cache folder). */
    public static String getlong2StringDate(long time) {
        return format("yyyy-MM-dd", new Date(time));
    }

    /** Remaining ms as "mm:ss". */
    public static String getLastSecond(long ms) {
        long s = Math.max(0, ms / 1000);
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static List<String> getJSONObjectKey(String json) {
        List<String> keys = new ArrayList<>();
        try {
            for (Iterator<String> it = new JSONObject(json).keys(); it.hasNext(); ) keys.add(it.next());
        } catch (JSONException ignored) {
        }
        return keys;
    }

    /** A clip "mmss-mmss" of the UTC hour key "yyyy-MM-dd:HH" as local start and end times. */
    public static CloudTimeBean CloudTimeBean_time2string(String uid, String key, String value) {
        long hour = CTimeHelper.getSqliteId(key);
        String[] se = value.trim().split("-");
        return new CloudTimeBean(getDateFormat(hour + mmss(se[0])), getDateFormat(hour + mmss(se[1])));
    }

    private static long mmss(String s) {
        return Integer.parseInt(s.substring(0, 2)) * 60000L + Integer.parseInt(s.substring(2, 4)) * 1000L;
    }

    /** The clip name the address request takes: "yyyy-MM-dd:HH_mm_ss_mmss" (UTC) of a bar segment, from the clip's own start. */
    public static String getDataString(RecordAlarmTimeSegment segment) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd:HH_mm_ss_", Locale.US);
        SimpleDateFormat e = new SimpleDateFormat("mmss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        e.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(segment.getTempStartTimeMillisecond() - CTimeHelper.GreemTime))
                + e.format(new Date(segment.getEndTimeInMillisecond() - CTimeHelper.GreemTime));
    }

    /** Start and end "yyyy-MM-dd HH:mm:ss" as epoch ms. */
    public static RecordTimeBean time2string(String start, String end) {
        return new RecordTimeBean(time2string(start), time2string(end));
    }
}
