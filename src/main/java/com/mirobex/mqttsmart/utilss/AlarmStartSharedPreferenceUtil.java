/*
 * Stores one camera id in the private preferences file alarm_start under alarm_did. Each put
 * replaces the previous id, and get returns "" when nothing was stored.
 */
package com.mirobex.mqttsmart.utilss;

import android.content.Context;

/** Keeps the camera of the last alarm the user chose to look at, for the home screen to open once it is online. */
public class AlarmStartSharedPreferenceUtil {
    private static final String FILE = "alarm_start", KEY = "alarm_did";

    public static void putAlarmDID(Context context, String did) {
        // apply writes to disk in the background, but a get right after it already sees the new
        // value.
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(KEY, did).apply();
    }

    public static String getAlarmDID(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(KEY, "");
    }
}
