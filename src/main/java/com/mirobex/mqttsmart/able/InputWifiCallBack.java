package com.mirobex.mqttsmart.able;

/**
 * 当由于未输入wifi信息要弹出对话框提示时的回调
 */
public interface InputWifiCallBack {
	/**
	 * 进行下一步
	 * @param addType (0:wifi添加设备，1:网线添加设备)
	 * @param wifiSSID wifi名称
	 */
	public void inputWifi(int addType, String wifiSSID);
}
