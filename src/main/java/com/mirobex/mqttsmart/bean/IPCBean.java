/*
 * Serializable holder for one SSID, reachable as a public field or through its getter and setter.
 */
package com.mirobex.mqttsmart.bean;

import java.io.Serializable;

public class IPCBean implements Serializable{
	public String SSID;

	public String getSSID() {
		return SSID;
	}

	public void setSSID(String sSID) {
		SSID = sSID;
	}
	
}
