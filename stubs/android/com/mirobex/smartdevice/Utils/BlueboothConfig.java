// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): Bluetooth state; 2 = unsupported.
package com.mirobex.smartdevice.Utils;

public class BlueboothConfig {

    public static int checkBoothStatus() {
        return 2;
    }
}
