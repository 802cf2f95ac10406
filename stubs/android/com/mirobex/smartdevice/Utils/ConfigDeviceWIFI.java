// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): sends the router Wi-Fi to the
// device whose hotspot the phone is on. Here: the first simulated unit still in AP mode takes it.
package com.mirobex.smartdevice.Utils;

import com.mirobex.smartdevice.SmartDeviceManager;

public class ConfigDeviceWIFI {
    static volatile SmartDeviceManager.Unit configured;

    public interface MessageCallback {
        void message(boolean ok, String response);
    }

    public static void startConfig(String ssid, String pwd, MessageCallback callback) {
        new Thread(() -> {
            SmartDeviceManager.Unit unit = null;
            for (SmartDeviceManager.Unit u : SmartDeviceManager.units().values()) {
                if (u.wifi == null) { unit = u; break; }
            }
            boolean ok = unit != null && ssid != null && !ssid.isEmpty();
            if (ok) { unit.wifi = ssid; configured = unit; }
            callback.message(ok, ok ? unit.did : "no device");
        }, "ConfigDeviceWIFI").start();
    }

    public static void stopConfig() {
    }
}
