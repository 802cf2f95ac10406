/*
 * Holds three shared mutable collections. Interface fields are implicitly static and final, so
 * every user of this interface sees the same list and map instances.
 */
package com.mirobex.mqttsmart.able;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public interface ConstantDividerDao {
	public static List<String> playCount = new ArrayList<String>();

	public static List<String> playFourCount = new ArrayList<String>();

	public static HashMap<String, Integer> statusLists = new HashMap<String, Integer>();// 存放每个窗口的状态表
}
