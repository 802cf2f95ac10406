/*
 * Holds shared-preference key names and the big and small values for the home menu's list display
 * mode.
 */
package com.mirobex.mqttsmart.utils;

/** shardPreference键名 */
public class MySharedPreferenceConstant{

	/*主页菜单的列表项显示方式:大图或者小图*/
	public static final String MENU_INDEX_LIST_TYPE = "type";
	public static final String MENU_INDEX_LIST_TYPE_BIG = "big";
	public static final String MENU_INDEX_LIST_TYPE_SMALL = "small";

    public static final String MENU_INDEX_VIEW_MODE = "listtype";
}
