// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): one device.
package com.mirobex.smartdevice.Device;

public class SmartDevice {

    public interface Callback<T> {
        void callback(boolean ok, T value);
    }

    public enum OnlineStatus {device_online, device_none_connect, device_connecting}

    /** The device's information: a status byte, then {"version":…} in UTF-8. */
    public void requestDeviceInfo(Callback<byte[]> callback) {
        byte[] json = "{\"version\":\"1.0.0\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8), v = new byte[json.length + 1];
        System.arraycopy(json, 0, v, 1, json.length);
        callback.callback(true, v);
    }

    public OnlineStatus getConnectStatus() {
        return OnlineStatus.device_online;
    }
}
