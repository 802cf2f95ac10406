package com.mirobex.mqttsmart.able;

/**
 * 登录界面模式选择回调
 */
public interface SceneModeCallBack {
	/**
	 * 登录界面模式选择回调执行方法
	 * @param pos 当前项位置索引
	 * @param requestCode 请求回调码
	 */
	public void clickCallBack(final int pos,final int requestCode);
}
