/*
 * Reads a network's security from the last Wi-Fi scan and hands a join request to WifiUtils,
 * passing the cipher enum as its ordinal.
 */
package com.example.smartlife.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.mirobex.mqttsmart.utils.WifiUtils;

/** Joins a Wi-Fi network by name (used to return to the router after setting up a bulb or plug). */
public class ConnectAp {
    private final Context context;

    public enum WifiCipherType {WIFICIPHER_NOPASS, WIFICIPHER_WEP, WIFICIPHER_WPA}

    public ConnectAp(Context context) {
        this.context = context;
    }

    /** "no", "wep" or "wpa" from the last scan; "wpa" for a network not in it. */
    public String getCipherType(Context context, String ssid) {
        WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        for (ScanResult r : wm.getScanResults()) {
            if (ssid.equals(r.SSID)) {
                String c = r.capabilities == null ? "" : r.capabilities;
                // WPA is tested before WEP, so capabilities naming both give "wpa", and a null
                // capabilities string counts as open.
                return c.contains("WPA") ? "wpa" : c.contains("WEP") ? "wep" : "no";
            }
        }
        return "wpa";
    }

    public void ConnectionHot(String ssid, String pwd, WifiCipherType type) {
        // WifiUtils receives the enum's ordinal (NOPASS 0, WEP 1, WPA 2), so reordering the
        // constants changes the request.
        new WifiUtils(context).quickConnWifi(context, ssid, pwd, type.ordinal());
    }
}
