// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): a colour light.
package com.mirobex.smartdevice.Device;

public class ColorLightDevice extends SocketDevice {
}
