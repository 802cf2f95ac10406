package com.example.smartlife.util;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

/** Joins device hotspots; reads the security of a network from the last scan. */
public class ConnectAp {
    public ConnectAp(Context context) {
    }

    /** "wpa", "wep" or "no" for the scanned network {@code ssid} (open when not scanned). */
    public String getCipherType(Context context, String ssid) {
        for (ScanResult r : ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).getScanResults()) {
            if (ssid.equals(r.SSID)) {
                String c = r.capabilities == null ? "" : r.capabilities;
                return c.contains("WPA") ? "wpa" : c.contains("WEP") ? "wep" : "no";
            }
        }
        return "no";
    }
}
