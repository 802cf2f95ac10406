package com.mirobex.mqttsmart.able;

/**
 * 配置设备界面信号处理回调
 */
public interface SendStatusCallBack {
	/**
	 * 发送状态
	 * @param sendType 发送类型
	 * @param wifiSSID wifi名称
	 */
	public void sendStatus(int sendType, String wifiSSID);
}
