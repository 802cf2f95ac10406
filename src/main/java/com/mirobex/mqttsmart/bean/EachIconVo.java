/*
 * Icon entry with an id plus two int values, eiRes and eiTips, all public.
 */
package com.mirobex.mqttsmart.bean;

public class EachIconVo {
	/**默认为-1，则不显示**/
	public int _eiId = -1;
	public int eiRes;
	public int eiTips;
}
