// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): one device as the app holds it,
// backed by a simulated unit of devices.txt (SmartDeviceManager.Unit); a did with no unit never comes online.
package com.mirobex.smartdevice.Device;

import android.os.Handler;
import android.os.Looper;

import com.mirobex.smartdevice.SmartDeviceManager;

import java.nio.charset.StandardCharsets;

public class SmartDevice {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    protected final SmartDeviceManager.Unit unit;
    private volatile OnlineStatus status = OnlineStatus.device_connecting;
    private volatile DeviceOnlineChangedListener listener;

    public interface Callback<T> {
        void callback(boolean ok, T value);
    }

    public enum OnlineStatus {device_online, device_none_connect, device_connecting}

    public interface DeviceOnlineChangedListener {
        void onlineChanged(SmartDevice device, OnlineStatus status);
    }

    public SmartDevice(SmartDeviceManager.Unit unit) {
        this.unit = unit;
    }

    /** Called by the manager once its session has looked for the device. */
    public void setConnectStatus(OnlineStatus s) {
        status = s;
        DeviceOnlineChangedListener l = listener;
        if (l != null) l.onlineChanged(this, s);
    }

    public void setOnlineChangedListener(DeviceOnlineChangedListener l) {
        listener = l;
    }

    public OnlineStatus getConnectStatus() {
        return status;
    }

    /** The device's answer arrives later, on the main thread (the request has already acted on the unit). */
    protected static <T> void reply(Callback<T> callback, boolean ok, T value) {
        if (callback != null) MAIN.post(() -> callback.callback(ok, value));
    }

    protected boolean online() {
        return status == OnlineStatus.device_online && unit != null;
    }

    /** The device's information: a status byte, then {"version":…} in UTF-8. */
    public void requestDeviceInfo(Callback<byte[]> callback) {
        if (!online()) { reply(callback, false, null); return; }
        byte[] json = ("{\"version\":\"" + unit.version + "\"}").getBytes(StandardCharsets.UTF_8), v = new byte[json.length + 1];
        System.arraycopy(json, 0, v, 1, json.length);
        reply(callback, true, v);
    }

    /** Sets a new password on the device; the reply's first byte is 0 on success. */
    public void requestEditPassword(String password, Callback<byte[]> callback) {
        boolean ok = online() && password != null && !password.isEmpty();
        if (ok) unit.password = password;
        reply(callback, ok, new byte[]{(byte) (ok ? 0 : 1)});
    }

    public void setDevicePassword(String password) {
        if (unit != null) unit.password = password;
    }

    public String getDevicePassword() {
        return unit == null ? "" : unit.password;
    }
}
