/*
 * Builds days × 24 UTC hour keys, counting back from the current hour, so 7 days give 168 keys;
 * days of 0 or less give an empty list.
 */
package com.mirobex.mqttsmart.mvp.helper;

import android.content.Context;

import java.util.ArrayList;

/**
 * Request strings of the cloud map.
 */
public class CloudStringUtils {
    /** Hour keys "yyyy-MM-dd:HH" (UTC) of the last days, newest first. */
    public static ArrayList<String> getN_day_Pamams(Context context, int days, String uid) {
        ArrayList<String> hours = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (int i = 0; i < days * 24; i++) hours.add(CTimeHelper.hourKey(now - i * 3600000L));
        return hours;
    }
}
