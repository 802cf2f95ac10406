// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): its native entry points.
package com.mirobex.smartdevice;

public class NativeCaller {

    public interface AddSmartDeviceListener {
        void addSmartDevice(boolean success, String deviceId, String mqttAddress);
    }
}
