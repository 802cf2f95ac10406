package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {
    /** The SSID of the joined Wi-Fi as the system gives it (in quotes), "" when none. */
    public static String getCurrentSSIDName(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    /** The SSID of the joined Wi-Fi without quotes. */
    public static String getCurrentSSID(Context context) {
        return getCurrentSSIDName(context).replace("\"", "");
    }
}
