// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): asks the device on the hotspot
// for its id and product mark (the one ConfigDeviceWIFI last configured).
package com.mirobex.smartdevice.Utils;

import com.mirobex.smartdevice.SmartDeviceManager;

public class GetDeviceState {

    public interface MessageCallback {
        void message(boolean ok, String deviceId, String productMark);
    }

    public static void startGet(MessageCallback callback) {
        SmartDeviceManager.Unit u = ConfigDeviceWIFI.configured;
        new Thread(() -> callback.message(u != null, u == null ? null : u.did, u == null ? null : u.mark), "GetDeviceState").start();
    }

    public static void stopGet() {
    }
}
