// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): one device.
package com.mirobex.smartdevice.Device;

public class SmartDevice {

    public interface Callback<T> {
        void callback(boolean ok, T value);
    }

    public enum OnlineStatus {device_online, device_none_connect, device_connecting}

    public OnlineStatus getConnectStatus() {
        return OnlineStatus.device_online;
    }
}
