/*
 * Holds one reading set for a device keyed by uid: a result string plus temperature, humidity,
 * power and charge. Every value is kept as a string, so nothing is parsed or range-checked here.
 * Unset fields stay null.
 */
package com.mirobex.mqttsmart.bean;

public class BabyValueBean {
	private String result;
	private String current_temp;
	private String current_rh;
	private String current_power;
	private String current_charge;
	private String uid;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getCurrent_temp() {
		return current_temp;
	}

	public void setCurrent_temp(String current_temp) {
		this.current_temp = current_temp;
	}

	public String getCurrent_rh() {
		return current_rh;
	}

	public void setCurrent_rh(String current_rh) {
		this.current_rh = current_rh;
	}

	public String getCurrent_power() {
		return current_power;
	}

	public void setCurrent_power(String current_power) {
		this.current_power = current_power;
	}

	public String getCurrent_charge() {
		return current_charge;
	}

	public void setCurrent_charge(String current_charge) {
		this.current_charge = current_charge;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * Leaves out result, so a log line shows only uid and the four readings.
	 */
	@Override
	public String toString() {
		return "BabyValueBean[uid=" + uid + ",current_temp=" + current_temp
				+ ",current_rh=" + current_rh + ",current_power="
				+ current_power + ",current_charge=" + current_charge + "]";
	}
	
}
