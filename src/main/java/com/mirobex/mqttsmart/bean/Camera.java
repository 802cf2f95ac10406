/*
 * Mutable record for one camera or sensor entry: name, did, user and password, mode type, several
 * int on/off flags, battery level, zoom type and a low-battery period ID. Every field is public
 * and also has a getter and setter, so callers may skip the accessors. No setter checks its input,
 * so the 0/1 flags, the 20–80 battery range and the 0/1 zoom type are kept only by the callers.
 * Unset int fields read as 0, which the field comments treat as off or a 180 camera.
 */
package com.mirobex.mqttsmart.bean;

public class Camera {
	public String camera_name;

	public String camera_did;

	public String user;

	/**
	 * Spelled camer_pwd, and its getter and setter keep that spelling.
	 */
	public String camer_pwd;

	public String camera_mode_type;

	public int camera_status;// 0表示关闭,1表示打开

	public int sensor_lock_type;// 门磁的开关状态，0表示关闭， 1表示打开

	public int sensor_isflash;// 智能摄像头的闪光灯是开、关， 0表示关闭，1表示打开,

	public int sensor_alarm_visiable;// 智能摄像头的警戒状态，是开、关， 0表示关闭，1表示打开,

	public int sensor_lowbat;// 智能摄像头/门磁的电量，值的范围（20～80）,中间插值，80表示电满

	/**
	 * Stored as a String rather than a boolean, so callers compare its text to tell a sensor from
	 * a camera.
	 */
	public String camera_issensor;// camera_issensor表示是否是智能摄像头／门磁是sensor，否是camera

	public int camera_type_zoom; // 0表示是180摄像头，1表示360摄像头

	public String sensor_lowbatname; // 传感器低电量报警周期ID
	
	public String getCamera_name() {
		return camera_name;
	}

	public void setCamera_name(String camera_name) {
		this.camera_name = camera_name;
	}

	public String getCamera_did() {
		return camera_did;
	}

	public void setCamera_did(String camera_did) {
		this.camera_did = camera_did;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public String getCamer_pwd() {
		return camer_pwd;
	}

	public void setCamer_pwd(String camer_pwd) {
		this.camer_pwd = camer_pwd;
	}

	public String getCamera_mode_type() {
		return camera_mode_type;
	}

	public void setCamera_mode_type(String camera_mode_type) {
		this.camera_mode_type = camera_mode_type;
	}

	public int getCamera_status() {
		return camera_status;
	}

	/**
	 * Any int is stored as given; no check restricts it to 0 or 1.
	 */
	public void setCamera_status(int camera_status) {
		this.camera_status = camera_status;
	}

	public int getSensor_lock_type() {
		return sensor_lock_type;
	}

	public void setSensor_lock_type(int sensor_lock_type) {
		this.sensor_lock_type = sensor_lock_type;
	}

	public int getSensor_isflash() {
		return sensor_isflash;
	}

	public void setSensor_isflash(int sensor_isflash) {
		this.sensor_isflash = sensor_isflash;
	}

	public int getSensor_alarm_visiable() {
		return sensor_alarm_visiable;
	}

	public void setSensor_alarm_visiable(int sensor_alarm_visiable) {
		this.sensor_alarm_visiable = sensor_alarm_visiable;
	}

	public int getSensor_lowbat() {
		return sensor_lowbat;
	}

	/**
	 * Not clamped, so a value outside 20–80 is stored unchanged.
	 */
	public void setSensor_lowbat(int sensor_lowbat) {
		this.sensor_lowbat = sensor_lowbat;
	}

	public String getCamera_issensor() {
		return camera_issensor;
	}

	public void setCamera_issensor(String camera_issensor) {
		this.camera_issensor = camera_issensor;
	}

	public int getCamera_type_zoom() {
		return camera_type_zoom;
	}

	public void setCamera_type_zoom(int camera_type_zoom) {
		this.camera_type_zoom = camera_type_zoom;
	}

	public String getSensor_lowbatname() {
		return sensor_lowbatname;
	}

	public void setSensor_lowbatname(String sensor_lowbatname) {
		this.sensor_lowbatname = sensor_lowbatname;
	}

	/**
	 * Includes every field, camer_pwd among them, so logging this object writes the password value
	 * too.
	 */
	@Override
	public String toString() {
		return "Camera [camera_name=" + camera_name + ", camera_did="
				+ camera_did + ", user=" + user + ", camer_pwd=" + camer_pwd
				+ ", camera_mode_type=" + camera_mode_type + ", camera_status="
				+ camera_status + ", sensor_lock_type=" + sensor_lock_type
				+ ", sensor_isflash=" + sensor_isflash
				+ ", sensor_alarm_visiable=" + sensor_alarm_visiable
				+ ", sensor_lowbat=" + sensor_lowbat + ", camera_issensor="
				+ camera_issensor + ", camera_type_zoom=" + camera_type_zoom
				+ ", sensor_lowbatname=" + sensor_lowbatname + "]";
	}

}
