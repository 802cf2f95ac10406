/*
 * Stores incoming push messages in a local push table and uses each message's time field to detect
 * repeats. showPushMsg works on the shared instance from getIns and dispatches by push channel
 * type to a PushDbHelper created on first use. Expire events skip the repeat test. check and
 * insert are static and go through a content provider URI instead of the helper.
 */
package com.mirobex.mqttsmart.push.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.mirobex.mqttsmart.push.console.PushConfig;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.JSONUtils;

/**
 *显示推送消息或者把推送消息保存到推送消息表里面
 */

public class  ShowPushUtils {
	/**
	 * getIns creates the shared instance on first call, testing for null again inside the class
	 * lock.
	 */
	public static ShowPushUtils ins;
	public static ShowPushUtils getIns(){
		if (ins==null) {
			synchronized (ShowPushUtils.class) {
				if (ins==null) {
					ins=new ShowPushUtils();
				}
			}
		}
		return ins;
	}
    /**
     * Built from the Context given in the first showPushMsg call and reused for every later call.
     */
    private  PushDbHelper helper ;
	private static final String PROVIDER_NAME = "com.mirobex.mqttsmart.push.PushContenProvider";

	public  static  int  GE_TUI=0x1001, MQTT=0x1002 ,GOOGLE=0x1003 ;
	    /**
		 * 显示推送消息 and 保存推送消息,成功显示或者保存返回true,失败返回false
		 * status 为 2 时, 已存在的消息也会再次保存
		 */
	public  boolean showPushMsg(Context context,int type,int status,String jsonData,String customContent){
		// For MQTTTUI_TYPE and GETUI_TYPE, a time already in the table returns false. For
		// MITUI_TYPE, HUAWEITUI_TYPE and GOOGLETUI_TYPE, a repeat is stored again only when status
		// equals PUSH_START. An exception inside a branch is printed and falls through to return
		// false, and unknown types return false at once.
		try {
		if (type==PushConfig.MQTTTUI_TYPE) {
			checkDbHelper(context);
			try {
				String event=JSONUtils.getString(jsonData, "event");
				// Expire events go to insetNotify without any repeat test and always report true.
				if ("expire".equals(event)) {
					helper.insetNotify(event, jsonData, type, status,customContent);
				}else{
					String time=JSONUtils.getString(jsonData, "time");
					boolean isExit=helper.isExit(time);
					if (!isExit) {
						helper.inset(time, jsonData, type, status,customContent);
					}else{
						return false;
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if(type==PushConfig.MITUI_TYPE){
			checkDbHelper(context);

			try {
				String event=JSONUtils.getString(jsonData, "event");
				if ("expire".equals(event)) {
					helper.insetNotify(event, jsonData, type, status,customContent);
				}else{
					String time=JSONUtils.getString(jsonData, "time");
					if (!helper.isExit(time)) {
						helper.inset(time, jsonData, type, status,customContent);
					} else if (status != PushConfig.PUSH_START) {
						return false;
					} else {
						helper.inset(time, jsonData, type, status,customContent);
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if (type==PushConfig.HUAWEITUI_TYPE) {
			checkDbHelper(context);
			try {
				String event=JSONUtils.getString(jsonData, "event");
				if ("expire".equals(event)) {
					helper.insetNotify(event, jsonData, type, status,customContent);
				}else{
					String time=JSONUtils.getString(jsonData, "time");
					if (!helper.isExit(time)) {
						helper.inset(time, jsonData, type, status,customContent);
					} else if (status != PushConfig.PUSH_START) {
						return false;
					} else {
						helper.inset(time, jsonData, type, status,customContent);
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else if(type==PushConfig.GOOGLETUI_TYPE){
			checkDbHelper(context);
			try {
				String event=JSONUtils.getString(jsonData, "event");
				if ("expire".equals(event)) {
					helper.insetNotify(event, jsonData, type, status,customContent);
				}else{
					String time=JSONUtils.getString(jsonData, "time");
					if (!helper.isExit(time)) {
						helper.inset(time, jsonData, type, status,customContent);
					} else {
						if (status == PushConfig.PUSH_START) {
							helper.inset(time, jsonData, type, status,customContent);
						}else{
							return false;
						}
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else if(type==PushConfig.GETUI_TYPE){
			 checkDbHelper(context);

			try {
				String event=JSONUtils.getString(jsonData, "event");
				if ("expire".equals(event)) {
					helper.insetNotify(event, jsonData, type, status,customContent);
				}else{
					String time=JSONUtils.getString(jsonData, "time");
					boolean isExit=helper.isExit(time);
					if (!isExit) {
						helper.inset(time, jsonData, type, status,customContent);
					}else{
						return false;
					}
				}
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		
		}else{
				return false;
			}
		} catch (NullPointerException e) {
			
		}
		// Reached after an exception caught in any branch, or after a NullPointerException
		// anywhere in the dispatch.
		return false;
		
	}
		
		private void checkDbHelper(Context context){
			// Creates the helper lazily, so later contexts never replace the first one.
			if(helper == null){
				helper = new PushDbHelper(context);
			}
		}

	/**
	 * 查询是否已经存在同一条讯息
	 */
	public static boolean check(Context context,String time) {
		
		 // Queries the MSGTABLE/1 path with time as the only selection argument and a null
		 // selection string.
		 Uri uri = Uri.parse("content://" +
                 PROVIDER_NAME+"/MSGTABLE/1");
		 boolean isExit =false;
		 String selection=time;
		 Cursor c=context.getContentResolver().query(uri, null, null,new String[]{selection}, null);
		 // Reports true when the cursor is non-null and holds at least one row, and false for a
		 // null or empty cursor.
		 if (c != null && c.getCount()>0) {
			isExit=true;
		 }else{
			 isExit=false;
		 }
		return isExit;
	}
	
	/**
	 * Writes a row with time and content columns through the same provider URI that check queries.
	 */
	public static void  insert(Context context,String time,String content) {
		ContentResolver resolver = context.getContentResolver();
		ContentValues values = new ContentValues();
		 Uri uri = Uri.parse("content://" +
                 PROVIDER_NAME+"/MSGTABLE/1");
		values.put("time", time);
		values.put("content", content);
		resolver.insert(uri, values);
		
	}

	
}
