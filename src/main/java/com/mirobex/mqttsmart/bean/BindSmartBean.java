/*
 * Holds one SSID string, set directly or through the setter.
 */
package com.mirobex.mqttsmart.bean;

public class BindSmartBean {
	public String SSID;

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String sSID) {
		SSID = sSID;
	}
	
}
