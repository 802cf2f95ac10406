/*
 * Gives the current Wi-Fi SSID by delegating to WifiUtils.getCurrentSSID, which reads it through
 * WifiManager and strips the quotes.
 */
package com.mirobex.mqttsmart.utilss;

import android.content.Context;

import com.mirobex.mqttsmart.utils.WifiUtils;

public class NetWorkUtil {
    /** The SSID of the joined Wi-Fi without quotes, "" when none. */
    public static String getWifissid(Context context) {
        return WifiUtils.getCurrentSSID(context);
    }
}
