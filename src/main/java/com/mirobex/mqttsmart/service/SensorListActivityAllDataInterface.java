/*
 * Callback interface that receives a device id, a topic, a scene index and seven further integer
 * fields.
 */
package com.mirobex.mqttsmart.service;

public interface SensorListActivityAllDataInterface {
    void CallBackMessage(String deviceid, String topic, int sceneIndex, int act, int isEn, int type, int cid, int index, int len, int item);
}
