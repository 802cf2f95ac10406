// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): its MQTT session with the plugs
// and lights. The units it can reach are simulated from devices.txt beside this file (state kept per process): a
// unit with router Wi-Fi comes online shortly after it is added, one still in AP mode or unknown stays offline.
package com.mirobex.smartdevice;

import com.mirobex.smartdevice.Device.ColorLightDevice;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.Device.SocketDevice;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SmartDeviceManager {
    private static final SmartDeviceManager INSTANCE = new SmartDeviceManager();
    private final Map<String, SmartDevice> devices = new ConcurrentHashMap<>();
    private static Map<String, Unit> units;

    /** One simulated device of devices.txt. */
    public static class Unit {
        public final String did, mark, version;
        public volatile String password, wifi;
        public volatile boolean on;
        public final List<DeviceTimeTask> tasks = new ArrayList<>();

        Unit(String[] f) {
            did = f[0]; mark = f[1]; password = f[2]; version = f[3]; wifi = "-".equals(f[4]) ? null : f[4];
        }
    }

    public static SmartDeviceManager getInstance() {
        return INSTANCE;
    }

    /** The simulated devices by did, read once from devices.txt. */
    public static synchronized Map<String, Unit> units() {
        if (units == null) {
            units = new LinkedHashMap<>();
            try {
                for (String l : Files.readAllLines(new File("stubs/android/com/mirobex/smartdevice/devices.txt").toPath())) {
                    if (!l.trim().isEmpty() && !l.startsWith("#")) units.put(l.split("\\s+")[0], new Unit(l.trim().split("\\s+")));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return units;
    }

    public boolean initSmartDeviceManager(int userid, String authkey) {
        return authkey != null && !authkey.isEmpty() && !"-1".equals(authkey);
    }

    public void openListener(boolean open) {
    }

    public SmartDevice getSmartDevice(String did) {
        return did == null ? null : devices.get(did);
    }

    public void removeSmartDevice(String did) {
        if (did != null) devices.remove(did);
    }

    /** Starts the device's session; null without a did. The listener hears whether the unit answered. */
    public SmartDevice addSmartDevice(String did, String type, String name, String password,
                                      NativeCaller.AddSmartDeviceListener listener, String authkey) {
        if (did == null || did.isEmpty()) return null;
        Unit u = units().get(did.toUpperCase());
        SmartDevice d = "WL01".equals(type) ? new ColorLightDevice(u) : new SocketDevice(u);
        devices.put(did, d);
        boolean reachable = u != null && u.wifi != null;
        new Thread(() -> {
            try {
                Thread.sleep(300);
            } catch (InterruptedException ignored) {
            }
            if (listener != null) listener.addSmartDevice(reachable, did, "tcp://127.0.0.1:1883");
            d.setConnectStatus(reachable ? SmartDevice.OnlineStatus.device_online : SmartDevice.OnlineStatus.device_none_connect);
        }, "SmartDevice-" + did).start();
        return d;
    }
}
