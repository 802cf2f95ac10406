/*
 * Stores four data-usage counters as floats under fixed keys in one SharedPreferences file: the
 * mobile and wifi totals and their monthly totals. Each public getter and setter only names its
 * key and goes through the private get and set.
 */
package com.mirobex.mqttsmart.data;

import android.content.Context;

/**
 * 流量统计(MB), 保存在 SharedPreferences
 */
public class SharedFlowData {
    private static final String PREFS = "flow_data";

    /**
     * A key never written reads as 0f, so a fresh install reports zero usage.
     */
    private static float get(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getFloat(key, 0f);
    }

    /**
     * The double is narrowed to float because SharedPreferences has no double type. A float keeps
     * about seven significant digits, so 1234.5678 MB is stored as about 1234.568. commit() blocks
     * the calling thread until the write is done.
     */
    private static void set(Context context, String key, double value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putFloat(key, (float) value).commit();
    }

    public static float getSharedPreference3gFlowData(Context context) {
        return get(context, "3g");
    }

    public static float getSharedPreferencewifiFlowData(Context context) {
        return get(context, "wifi");
    }

    public static float getSharedPreference3gMonthFlowData(Context context) {
        return get(context, "3g_month");
    }

    public static float getSharedPreferencewifiMonthFlowData(Context context) {
        return get(context, "wifi_month");
    }

    public static void setSharedPreference3gFlowData(double value, Context context) {
        set(context, "3g", value);
    }

    public static void setSharedPreferencewifiFlowData(double value, Context context) {
        set(context, "wifi", value);
    }

    public static void setSharedPreference3gMonthFlowData(double value, Context context) {
        set(context, "3g_month", value);
    }

    public static void setSharedPreferencewifiMonthFlowData(double value, Context context) {
        set(context, "wifi_month", value);
    }
}
