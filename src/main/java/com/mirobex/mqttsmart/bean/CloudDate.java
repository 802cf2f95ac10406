/*
 * Holds one day for a cloud recording list: its date string, whether the day is selected and
 * whether it has any data. All three can be changed later through setters.
 */
package com.mirobex.mqttsmart.bean;

/**
 * des:云存储录像数据
 */

public class CloudDate {
	private String date; //日期
	private boolean isChecked; // 是否选中
	private boolean isHasData; // 当天是否有数据

	/**
	 * The parameters run date, hasData, checked, unlike the field order. For example, new
	 * CloudDate("x", true, false) gives a day that has data but is not selected.
	 */
	public CloudDate(String date, boolean isHasData, boolean isChecked) {
		this.isHasData = isHasData;
		this.date = date;
		this.isHasData = isHasData;
		this.isChecked = isChecked;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public boolean isChecked() {
		return isChecked;
	}

	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public boolean isHasData() {
		return isHasData;
	}

	public void setHasData(boolean isHasData) {
		this.isHasData = isHasData;
	}

	@Override
	public String toString() {
		return "CloudDate{" +
				"date='" + date + '\'' +
				", isChecked=" + isChecked +
				", isHasData=" + isHasData +
				'}';
	}
}
