/*
 * Callback interface that receives a device id, raw byte data and a command code.
 */
package com.mirobex.mqttsmart.service;

public interface DoorBellCallBackInterface {
    void getDoorBellData(String did, byte[] data, int cmd);
}
