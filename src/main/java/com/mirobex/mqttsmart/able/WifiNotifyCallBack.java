package com.mirobex.mqttsmart.able;

import android.os.Message;

/**
 * 通知WiFi连接处理回调
 */
public interface WifiNotifyCallBack {
	/**
	 * 通知WiFi连接状态改变
	 * @param what 当前WiFi连接状态
	 * @param msg 消息
	 */
	public void notifyWifiStateChange(int what, Message msg);
}
