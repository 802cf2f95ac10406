/*
 * A search model contract that also takes Wi-Fi credentials through setWifi.
 */
package com.mirobex.mqttsmart.mk.addcamerasearch.model;

public interface IWifiSearchCameraModel extends INetSearchCameraModel {

	void setWifi(String ssid, String pwd);

}
