/*
 * Callback interface that receives one camera entry's id, user, port, ip, alias, password and
 * type.
 */
package com.mirobex.mqttsmart.service;

public interface NVSCameraListInterface {
    void nvsCameraListback(String did, String user, int port, String ip, String ialias, String ipassword, int itemType);
}
