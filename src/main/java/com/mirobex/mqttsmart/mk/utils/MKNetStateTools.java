/*
 * Reports whether Wi-Fi is connected by delegating to PublicDefine.isWiFiConnect.
 */
package com.mirobex.mqttsmart.mk.utils;

import android.content.Context;

import elle.home.publicfun.PublicDefine;

public class MKNetStateTools {
    public static boolean isWifiConnected(Context context) {
        return PublicDefine.isWiFiConnect(context);
    }
}
