// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): keeps the added plugs and lights
// in memory; each is reachable at once.
package com.mirobex.smartdevice;

import com.mirobex.smartdevice.Device.ColorLightDevice;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.Device.SocketDevice;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmartDeviceManager {
    private static final SmartDeviceManager INSTANCE = new SmartDeviceManager();
    private final Map<String, SmartDevice> devices = new ConcurrentHashMap<>();

    public static SmartDeviceManager getInstance() {
        return INSTANCE;
    }

    public SmartDevice getSmartDevice(String did) {
        return devices.get(did);
    }

    public void removeSmartDevice(String did) {
        devices.remove(did);
    }

    public SmartDevice addSmartDevice(String did, String type, String name, String password,
                                      NativeCaller.AddSmartDeviceListener listener, String authkey) {
        SmartDevice d = "WL01".equals(type) ? new ColorLightDevice() : new SocketDevice();
        devices.put(did, d);
        if (listener != null) listener.addSmartDevice(true, did, "tcp://127.0.0.1:1883");
        return d;
    }
}
