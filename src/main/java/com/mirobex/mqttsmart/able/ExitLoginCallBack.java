package com.mirobex.mqttsmart.able;

/**
 * Callback for logging out; isHomeKey is an int flag, not a boolean.
 */
public interface ExitLoginCallBack {
	/**
	 * 退出登录
	 * @param isHomeKey 是否是home键退出
	 * @param exitType 退出类型
	 */
	public void exitLogin(final int isHomeKey, final int exitType);

}
