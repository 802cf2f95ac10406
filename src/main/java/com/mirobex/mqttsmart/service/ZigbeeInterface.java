/*
 * Callback interface that receives five strings: topic, device id, data, hash id and message.
 */
package com.mirobex.mqttsmart.service;

public interface ZigbeeInterface {
    void ZigbeeCallback(String topic, String deviceid, String data, String hashid, String Message);
}
