// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): a colour light (switches like a plug).
package com.mirobex.smartdevice.Device;

import com.mirobex.smartdevice.SmartDeviceManager;

public class ColorLightDevice extends SocketDevice {
    public ColorLightDevice(SmartDeviceManager.Unit unit) {
        super(unit);
    }
}
