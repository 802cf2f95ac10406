// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): Bluetooth set-up of a device.
// This host has no Bluetooth: the scan reports it unsupported.
package com.mirobex.smartdevice.Utils;

import android.content.Context;

public class BleConfig {
    private final BleConfigCBS cbs;

    public interface BleConfigCBS {
        void isSupportBooth(boolean support);

        void isBroadCast(boolean broadcast);

        void getBleDevID(String devid, String kind);

        void bleWiFiConfigIngID(String devid);

        void bleWiFiConfigOkID(String devid);

        void bleWiFiConfigFailID(String devid);
    }

    public BleConfig(Context context, BleConfigCBS cbs) {
        this.cbs = cbs;
    }

    public int startScan() {
        return 0;
    }

    public void stopScan() {
    }

    public int startBleConfig(String devid, String ssid, String pwd) {
        return -1;
    }

    public void stopBleConfig() {
    }
}
