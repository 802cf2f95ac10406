/*
 * Holds an alarm-center record: address, center id and IP, country, name, an access string and two
 * int authorization values. Accessor names mix their casing, for example getswitch_auth with
 * setSwitch_auth, so callers must use them exactly as spelled.
 */
package com.mirobex.mqttsmart.bean;

public class FieldValue {
	
	private String   address;
	private String   alarmcenter_id;
	private String   alarmcenter_ip;
	private String   country;
	private int      switch_auth;
	private int      operation_auth;
	private String   name;
	private String   operationaccess;
	/**
	 * Leaves every field null or 0 until a setter fills it.
	 */
	public FieldValue(){
		
	}
	
	/**
	 * Sets only address, alarmcenter_id and country. The IP, name, access string and both auth
	 * ints stay null or 0.
	 */
	public FieldValue(String address, String alarmcenter_id,String country) {
		super();
		this.address = address;
		this.alarmcenter_id = alarmcenter_id;
		this.country=country;
	}
	public int getswitch_auth() {
		return switch_auth;
	}
	public void setSwitch_auth(int switch_auth) {
		this.switch_auth = switch_auth;
	}
	public int getoperation_auth() {
		return operation_auth;
	}
	public void setoperation_auth(int operation_auth) {
		this.operation_auth = operation_auth;
	}
	public String getname() {
		return name;
	}
	public void setname(String name) {
		this.name = name;
	}
	public String getoperationaccess() {
		return operationaccess;
	}
	public void setoperationaccess(String operationaccess) {
		this.operationaccess = operationaccess;
	}
	public String getaddress() {
		return address;
	}
	public void setaddress(String address) {
		this.address = address;
	}
	public String getAlarmcenter_id() {
		return alarmcenter_id;
	}
	public void setAlarmcenter_id(String id) {
		this.alarmcenter_id = id;
	}
	public String getalarmcenter_ip() {
		return alarmcenter_ip;
	}
	public void setalarmcenter_ip(String ip) {
		this.alarmcenter_ip = ip;
	}
	public String getcountry() {
		return country;
	}
	public void setcountry(String country) {
		this.country = country;
	}
	
	@Override
	public String toString() {
		// Prints only address, alarmcenter_id (labelled id) and country under the label Device.
		// The IP, name and auth values are left out.
		return "Device [address=" + address + ", id=" + alarmcenter_id + ", country=" + country + "]";
	}
}
