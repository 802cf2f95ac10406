/*
 * The camera id did is sent as p1 of the partShow2New command through WebData, and its reply or
 * null is returned unchanged.
 */
package com.mirobex.mqttsmart.net.common;

import com.mirobex.mqttsmart.net.WebData;

/** Blocking calls to the web-data server; call them off the main thread. */
public class NewApi {
    /** The partner devices (infrared, Zigbee) bound to a camera: {"ret","errcode","list":[…]}, or null. */
    public static String partShow2New(String did) {
        return WebData.sendHttpMessge("partShow2New", did);
    }
}
