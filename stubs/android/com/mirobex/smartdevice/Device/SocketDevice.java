// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): a switchable plug.
package com.mirobex.smartdevice.Device;

import com.mirobex.smartdevice.Status.SwitchStatus;

public class SocketDevice extends SmartDevice {
    private volatile boolean on;

    public SwitchStatus getSwitchStatus() {
        return new SwitchStatus((byte) (on ? 1 : 0));
    }

    public void switchTrigger(Callback<Void> callback) {
        set(!on, callback);
    }

    public boolean switchOn(Callback<Void> callback) {
        return set(true, callback);
    }

    public boolean switchOff(Callback<Void> callback) {
        return set(false, callback);
    }

    private boolean set(boolean on, Callback<Void> callback) {
        this.on = on;
        if (callback != null) callback.callback(true, null);
        return true;
    }
}
