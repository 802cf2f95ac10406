// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): joins a device hotspot
// (SOCKET_/LIGHT_ + the did's last six digits of a unit still in AP mode).
package com.mirobex.smartdevice.Utils;

import android.content.Context;

import com.mirobex.smartdevice.SmartDeviceManager;

public class ConnectDeviceAP {

    public interface MessageCallback {
        void message(boolean ok, String response);
    }

    public static void startConnect(Context context, String ssid, MessageCallback callback) {
        for (SmartDeviceManager.Unit u : SmartDeviceManager.units().values()) {
            if (u.wifi == null && ssid != null && ssid.endsWith(u.did.substring(u.did.length() - 6))) {
                callback.message(true, ssid);
                return;
            }
        }
        callback.message(false, ssid);
    }

    public static void stopConnect(Context context) {
    }
}
