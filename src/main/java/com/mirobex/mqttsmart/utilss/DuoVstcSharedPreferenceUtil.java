/*
 * Stores and reads account names as string pairs in the private "duo_account_manage" preferences
 * file.
 */
package com.mirobex.mqttsmart.utilss;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储ID和name
 */
public class DuoVstcSharedPreferenceUtil {
	
	private static final String PRENAME = "duo_account_manage";
	
	/**
	 * This static field is reassigned on every call, so it only ever holds the most recently
	 * fetched instance.
	 */
	private static SharedPreferences prefer;
	
	/**
	 * 保存账户
	 * @param context
	 * @param key
	 * @param vlaue
	 * @return
	 */
	public static boolean saveAccName(Context context, String key, String vlaue){
		// Mode 0 is Context.MODE_PRIVATE.
		prefer = context.getSharedPreferences(PRENAME, 0);
		SharedPreferences.Editor editor = prefer.edit();
		editor.putString(key, vlaue);
		System.out.println("保存： "+key + " "+ vlaue);
		// commit writes synchronously and returns false if the write fails.
		return editor.commit();
	}
	
	public static String getAccName(Context context,String key, String defValue){
		prefer = context.getSharedPreferences(PRENAME, 0);
		return prefer.getString(key, defValue);
	}
}
