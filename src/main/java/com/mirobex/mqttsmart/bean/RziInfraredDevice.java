/*
 * A mutable public-field holder; getdeviceMac just returns mac.
 */
package com.mirobex.mqttsmart.bean;

/**
 * An infrared or Zigbee device bound to a camera (rows of the RZI tables).
 */
public class RziInfraredDevice {
    public String mac;
    public String name;
    public String type;

    public String getdeviceMac() {
        return mac;
    }
}
