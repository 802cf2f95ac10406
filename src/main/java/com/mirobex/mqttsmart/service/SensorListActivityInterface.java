/*
 * Callback interface that receives a device id, a topic and an integer status.
 */
package com.mirobex.mqttsmart.service;

public interface SensorListActivityInterface {
    void CallBackMessages(String deviceid, String topic, int status);
}
