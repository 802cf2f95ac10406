/*
 * Keeps the router ssid and password that setWifi hands it, for use by NetSearchCameraModel's LAN
 * search and its subclasses.
 */
package com.mirobex.mqttsmart.mk.addcamerasearch.model;

import android.content.Context;

/** The LAN camera search of a camera that has just been given the router Wi-Fi ssid/pwd. */
public class WifiSearchCameraModel extends NetSearchCameraModel implements IWifiSearchCameraModel {
	protected String ssid, pwd;

	public WifiSearchCameraModel(Context context) {
		super(context);
	}

	@Override
	public void setWifi(String ssid, String pwd) {
		this.ssid = ssid;
		this.pwd = pwd;
	}
}
