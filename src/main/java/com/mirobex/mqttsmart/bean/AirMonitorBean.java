/*
 * Holds integer air-monitor readings with getters and setters for each field. No range checks are
 * made. Every field starts at 0, so a reading that was never set cannot be told apart from a real
 * 0.
 */
package com.mirobex.mqttsmart.bean;

public class AirMonitorBean {

	// temp：温度 humidity：湿度 db：声音分贝 lux：光照强度 pm:pm2.5
	private int current_db;
	private int current_humidity;
	private int current_lux;
	private int current_pm;
	private int current_temp;

	/**
	 * Lists temperature first, not in the order the fields are declared, followed by humidity,
	 * lux, db and pm.
	 */
	@Override
	public String toString() {
		return "AirMonitorBean[current_temp=" + current_temp
				+ ",current_humidity=" + current_humidity + ",current_lux="
				+ current_lux + ",current_db=" + current_db + ",current_pm="
				+ current_pm + "]";
	}

	public int getCurrent_temp() {
		return current_temp;
	}

	public void setCurrent_temp(int current_temp) {
		this.current_temp = current_temp;
	}

	public int getCurrent_humidity() {
		return current_humidity;
	}

	public void setCurrent_humidity(int current_humidity) {
		this.current_humidity = current_humidity;
	}

	public int getCurrent_lux() {
		return current_lux;
	}

	public void setCurrent_lux(int current_lux) {
		this.current_lux = current_lux;
	}

	public int getCurrent_db() {
		return current_db;
	}

	public void setCurrent_db(int current_db) {
		this.current_db = current_db;
	}

	public int getCurrent_pm() {
		return current_pm;
	}

	public void setCurrent_pm(int current_pm) {
		this.current_pm = current_pm;
	}
}
