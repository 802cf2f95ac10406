/*
 * Callback interface that receives a device id, a text payload and a command code.
 */
package com.mirobex.mqttsmart.service;

public interface CameraparamsInterface {
	void camraInfoBack(String did, String data, int cmd);
}
