// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): a switch state.
package com.mirobex.smartdevice.Status;

public class SwitchStatus {
    private final byte value;

    public SwitchStatus(byte value) {
        this.value = value;
    }

    public boolean isSwitchOn() {
        return value == 1;
    }
}
