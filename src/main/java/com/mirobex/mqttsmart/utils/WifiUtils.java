/*
 * Reads and joins Wi-Fi networks through the system WifiManager. quickConnWifi builds a
 * configuration from the SSID, password and security type, registers it and asks the system to
 * enable it. The static getters read the current connection's SSID: getCurrentSSIDName keeps the
 * quotes and getCurrentSSID strips them.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

public class WifiUtils {
    private final WifiManager wifiManager;

    public WifiUtils(Context context) {
        wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    /** Adds the network (type 0 open, 1 WEP, 2 WPA) and joins it; the join is reported by the system's Wi-Fi broadcasts. */
    public WifiConfiguration quickConnWifi(Context context, String ssid, String pwd, int type) {
        WifiConfiguration c = new WifiConfiguration();
        // SSID and passwords are wrapped in double quotes, the form WifiConfiguration uses for
        // text values.
        c.SSID = "\"" + ssid + "\"";
        // Any type other than 2 gets key management NONE. Type 1 also gets the password in WEP key
        // slot 0, so for 0 and 1 the network is set up without a pre-shared key.
        if (type == 2) c.preSharedKey = "\"" + pwd + "\"";
        else c.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        if (type == 1) c.wepKeys[0] = "\"" + pwd + "\"";
        // The id returned by addNetwork goes straight to enableNetwork. With true, the system also
        // disables the other configured networks so this one is tried.
        wifiManager.enableNetwork(wifiManager.addNetwork(c), true);
        return c;
    }

    /** The SSID of the joined Wi-Fi as the system gives it (in quotes), "" when none. */
    public static String getCurrentSSIDName(Context context) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm == null ? null : wm.getConnectionInfo();
        return info == null || info.getSSID() == null ? "" : info.getSSID();
    }

    /** The SSID of the joined Wi-Fi without quotes. */
    public static String getCurrentSSID(Context context) {
        // Every quote is removed, not only the outer pair, so "my"net" becomes mynet.
        return getCurrentSSIDName(context).replace("\"", "");
    }
}
