/*
 * One no-argument method run on confirmation; implementers supply the reaction.
 */
package com.mirobex.mqttsmart.able;

/**
 * 多选对话框点击确定回调
 */
public interface TwoChoiceCallBack {
	public void twoChoiceSure();
}
