package com.mirobex.mqttsmart.able;

import android.content.Intent;

/**
 * 绑定设备界面绑定智能设备回调
 */
public interface BindSmartCallBack {
	/**
	 * 进行绑定
	 * @param wifiSSID wifi名称
	 * @param wifiPwd wifi密码
	 * @param encryptType 加密类型
	 * @param smartDev 智能设备信息
	 * @param is8901_csi 配网设备是否是8901_csi
	 */
	public void bindSmart(String wifiSSID, String wifiPwd, String encryptType, Intent smartDev, boolean is8901_csi);
}
