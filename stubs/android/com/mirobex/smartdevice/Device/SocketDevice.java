// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): a switchable plug with its timer
// tasks; switching and task edits act on the simulated unit and fail while it is offline.
package com.mirobex.smartdevice.Device;

import com.mirobex.smartdevice.DeviceTimeTask;
import com.mirobex.smartdevice.SmartDeviceManager;
import com.mirobex.smartdevice.Status.SwitchStatus;

import java.util.ArrayList;
import java.util.List;

public class SocketDevice extends SmartDevice {
    private final List<DeviceTimeTask> tasks = new ArrayList<>();

    public SocketDevice(SmartDeviceManager.Unit unit) {
        super(unit);
    }

    public SwitchStatus getSwitchStatus() {
        return new SwitchStatus((byte) (unit != null && unit.on ? 1 : 0));
    }

    public void switchTrigger(Callback<Void> callback) {
        set(unit == null || !unit.on, callback);
    }

    public boolean switchOn(Callback<Void> callback) {
        return set(true, callback);
    }

    public boolean switchOff(Callback<Void> callback) {
        return set(false, callback);
    }

    private boolean set(boolean on, Callback<Void> callback) {
        boolean ok = online();
        if (ok) unit.on = on;
        reply(callback, ok, null);
        return ok;
    }

    /** Reads the device's tasks into the list that getTimeTaskList returns. */
    public void requestDeviceTask(Callback<Void> callback) {
        boolean ok = online();
        if (ok) synchronized (unit.tasks) { tasks.clear(); tasks.addAll(unit.tasks); }
        reply(callback, ok, null);
    }

    public List<DeviceTimeTask> getTimeTaskList() {
        return tasks;
    }

    /** Writes getTimeTaskList to the device; false when the request could not be sent. */
    public boolean editDeviceTask(Callback<Void> callback) {
        return editDeviceTask(tasks, callback);
    }

    public boolean editDeviceTask(List<DeviceTimeTask> list, Callback<Void> callback) {
        boolean ok = online();
        if (ok) synchronized (unit.tasks) { unit.tasks.clear(); unit.tasks.addAll(list); }
        reply(callback, ok, null);
        return ok;
    }

    public void deleteDeviceTask(int index, Callback<Void> callback) {
        boolean ok = online() && index >= 0 && index < unit.tasks.size();
        if (ok) synchronized (unit.tasks) { unit.tasks.remove(index); tasks.clear(); tasks.addAll(unit.tasks); }
        reply(callback, ok, null);
    }
}
