/*
 * Routes incoming push alarms to the matching full-screen alarm activity and answers questions
 * about what is in the foreground. Most foreground checks ask ActivityManager for the single most
 * recent task and compare its top activity's class name, or its package, with a fixed string. The
 * show and start methods use that answer to choose between two paths: handing the event to an
 * already visible screen through its static updateEvent, or launching a fresh activity with
 * FLAG_ACTIVITY_NEW_TASK and extras. Several of them first scan the local camera table for the
 * stored user and password of the device id. The static fields are shared by every call.
 */
package com.mirobex.mqttsmart.push.data;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.affair.AlarmAffiar;
import com.mirobex.mqttsmart.bean.affair.DorrBellAffiar;
import com.mirobex.mqttsmart.mk.cameraplay.PushPlayAcitvity;
import com.mirobex.mqttsmart.mk.cameraplay.model.PushBean;
import com.mirobex.mqttsmart.push.BabyAlarmActivity;
import com.mirobex.mqttsmart.push.DoorBellAlarmActivity;
import com.mirobex.mqttsmart.push.LockAlarmActivity;
import com.mirobex.mqttsmart.push.TakePicDoorBellPushActivity;
import com.mirobex.mqttsmart.push.TakePicSpeakPushActivity;
import com.mirobex.mqttsmart.push.console.PushConfig;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.Utils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.MNotification;
import com.mirobex.mqttsmart.widgets.PopWindowManager;

import org.json.JSONObject;

import java.util.List;

public class PushTools {
	/**
	 * Dismissed, if it is showing, before the four-argument showNotify opens its pop window.
	 */
	private static Dialog local;
	/**
	 * Replaced with a new main-looper Handler on every showNotify call; it only moves work onto
	 * the UI thread.
	 */
	private static Handler handler;
	/**
	 * Set by BeginDownNotification and reused by later calls.
	 */
	private static NotificationManager newsMessageMgr;
	private static MNotification notification;
	/**
	 * Posts an auto-cancelling notification with the app name as title and the backupdatetip
	 * string as ticker and text. The notify id is R.string.app_name, so a repeat call replaces the
	 * earlier notification instead of adding a second one.
	 */
	public static void BeginDownNotification(Context context) {

		newsMessageMgr = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new MNotification();
		notification.icon = R.drawable.eye4;
		notification.tickerText = context.getString(R.string.backupdatetip);
		notification.when = System.currentTimeMillis();

		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		// Each assignment overwrites the one before it, so defaults ends as DEFAULT_ALL.
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_VIBRATE;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.defaults = Notification.DEFAULT_ALL;

		String newsMessageName = context.getString(R.string.app_name);
		String message = context.getString(R.string.backupdatetip);

		Intent intent = new Intent();
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		notification.setLatestEventInfo(context, newsMessageName, message,
				contentIntent);
		newsMessageMgr.notify(R.string.app_name, notification);
	}
	
	/**
	 * 判断应用是否处于栈顶
	 */
	public static boolean AppisRunningTop(Context context) {
		// Looks only at the most recent task. Returns true when its top activity belongs to this
		// app's package, and false when no task is reported or the package differs.
		String topPackage;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		if (tasks == null || tasks.isEmpty()) {
			return false;
		}
		RunningTaskInfo taskInfo = tasks.get(0);
		ComponentName runningActivity = taskInfo.topActivity;
		topPackage = runningActivity.getPackageName();
		if(topPackage != null && topPackage.equals(context.getPackageName())) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 判断应用是否处于栈顶的activity为主界面或登录界面
	 */
	public static boolean AppisRunningTopActivity(Context context) {
		// Reads the first running task directly, so it expects getRunningTasks to return at least
		// one entry. It returns true only when the top activity's class name is one of the three
		// fully qualified names below.
		String topActivity;
		ActivityManager activityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		RunningTaskInfo taskInfo = tasks.get(0);
		ComponentName runningActivity = taskInfo.topActivity;
		topActivity = runningActivity.getClassName();
		if(TextUtils.isEmpty(topActivity)) {
			return false;
		} else {
			if(topActivity.equals("com.mirobex.mqttsmart.activity.IHomeMainActivity")
					|| topActivity.equals("com.mirobex.mqttsmart.activity.BLoginByVstarcamActivity")
					|| topActivity.equals("com.mirobex.mqttsmart.activity.BLoginByVstarcam")) {
				return true;
			} else {
				return false;
			}
		}
		
	}
	/**
	 * Reports whether the keyguard is currently restricting input. It does not test whether the
	 * display is on.
	 */
	public static boolean getScreenState(Context context)
	{
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE); 
		if(km.inKeyguardRestrictedInputMode()){
			return true;//锁屏
		}else{
			return false;//解锁
		}
	}
	
	//判断D1门铃前台进程是否处于栈顶，继续下一步判断操作
	private static boolean isD1RunningForeground(Context context) {
		 // True only when the top activity of the most recent task is TakePicDoorBellPushActivity.
		 // startD1 uses this to choose between updating that screen and launching it.
		 ActivityManager.RunningTaskInfo info;
		 ActivityManager activityManager = (ActivityManager) context
		  .getSystemService(Context.ACTIVITY_SERVICE);
		 List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		 if (tasks == null || tasks.isEmpty()) {
			 return false;
		 }
		 info = tasks.get(0);
		 String topActivity = info.topActivity.getClassName();
		 if(TextUtils.isEmpty(topActivity)){
			 return false;
		 }else if(topActivity.equals("com.mirobex.mqttsmart.push.TakePicDoorBellPushActivity")){
			 return true;
		 }else{
			 return false;
		 }
	}
	
	/**
	 * 开启门铃推送窗口
	 */
	public static void startD1(Context context, String contentTitle, String alarmTime, String event, String tfcard){
		// contentTitle must be a JSON object holding uid, imgurl and dz. A missing key makes
		// getString throw, and in this branch the catch ends the call without any update.
		if(isD1RunningForeground(context)){
			try {
				JSONObject json = new JSONObject(contentTitle);
				String uid = json.getString("uid");
				String imgurl = json.getString("imgurl");
				String dz = json.getString("dz");
				LogTools.d("api","d1 updateEvent");
				// Sends the event to the doorbell screen that is already on top instead of
				// starting a second copy. Here tfcard is passed before event.
				TakePicDoorBellPushActivity.updateEvent(uid, alarmTime, imgurl,tfcard,event ,dz);
			} catch (Exception e) {
			}
		}else{
			try {
				JSONObject json = new JSONObject(contentTitle);
				String uid = json.getString("uid");
				String imgurl = json.getString("imgurl");
				String dz = json.getString("dz");
				// FLAG_ACTIVITY_NEW_TASK is needed because the context passed in need not be an
				// Activity.
				Intent intent = new Intent(context, TakePicDoorBellPushActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("time", alarmTime);
				intent.putExtra("imgurl", imgurl);
				intent.putExtra("event", event);
				intent.putExtra("uid", uid);
				// tfcard travels under the key alert.
				intent.putExtra("alert", tfcard);
				intent.putExtra("dz", dz);
				context.startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	/**
	 * Launches without any foreground check and adds pushType and pushStatus as extras. Only uid
	 * and imgurl are read from the JSON, so dz is not required here.
	 */
	public static void startD1(Context context, String contentTitle,int pushType,int pushStatus, String alarmTime, String event, String tfcard){
		try {
				JSONObject json = new JSONObject(contentTitle);
				String uid = json.getString("uid");
				String imgurl = json.getString("imgurl");
				Intent intent = new Intent(context, TakePicDoorBellPushActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("time", alarmTime);
				intent.putExtra("imgurl", imgurl);
				intent.putExtra("event", event);
				intent.putExtra("uid", uid);
				intent.putExtra("alert", tfcard);
				intent.putExtra("pushType", pushType);
				intent.putExtra("pushStatus", pushStatus);
				context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	
	}
	
	/**
	 * True when the top activity is either LockAlarmActivity or DoorBellAlarmActivity. Because
	 * showDoorWindowDiolog, showWindowDiolog and stopAlarm all rely on it, a visible lock alarm
	 * also counts as a visible doorbell screen, and the reverse.
	 */
	public static boolean isRunningForeground (Context context) {
		 ActivityManager.RunningTaskInfo info;
		 ActivityManager activityManager = (ActivityManager) context
		   .getSystemService(Context.ACTIVITY_SERVICE);
		 List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		 if (tasks == null || tasks.isEmpty()) {
			 return false;
		 }
		 info = tasks.get(0);
		 String topActivity = info.topActivity.getClassName();
		 if (TextUtils.isEmpty(topActivity)) {
			 return false;
		} else if (topActivity.equals("com.mirobex.mqttsmart.push.LockAlarmActivity")) {
			return true;
		} else if (topActivity.equals("com.mirobex.mqttsmart.push.DoorBellAlarmActivity")) {
			return true;
		} else {
			return false;
		}
	 }
	

	/**
	 * Finds the credentials for device did in the camera table. It then either updates the visible
	 * alarm screen or launches DoorBellAlarmActivity. When bfb is null, nothing follows the
	 * lookup.
	 */
	public static void showDoorWindowDiolog(Context context, String did, String bfb, String sense_code, String imgUrl, String uri, String alert, String dz) {
		DatabaseUtil db = new DatabaseUtil(context);
		String name = null;
		String uid = null;
		String userr = null;
		String pwdd = null;
		if (isRunningForeground(context)) {
		     db.open();
		    Cursor c = db.fetchAllCameras();
		    if (c!=null) {
			// Column 2 holds the device uid and columns 3 and 4 hold its user and password. The
			// loop stops on the first case-insensitive match. If no row matches, userr and pwdd
			// keep the last row's values; for an empty table they stay null. did must be non-null
			// here.
			while (c.moveToNext()) {
				name = c.getString(1);
				uid = c.getString(2);
				userr = c.getString(3);
				pwdd = c.getString(4);
				if (did.equalsIgnoreCase(uid)) {
					break;
				}
			}
		}
		    c.close();
		    db.close();
			if (bfb != null) {
				// The localized doorbell label is passed as the event text. This path does not
				// forward imgUrl, uri, alert or dz, which only the launch branch sends.
				DoorBellAlarmActivity.updateEvent(did, userr, pwdd, bfb, context.getResources().getString(R.string.sensor_Doorbell), sense_code);
			}
		} else {
			 db.open();
		    Cursor c = db.fetchAllCameras();
		    if (c!=null) {
			while (c.moveToNext()) {
				name = c.getString(1);
				uid = c.getString(2);
				userr = c.getString(3);
				pwdd = c.getString(4);
				if (did.equalsIgnoreCase(uid)) {
					break;
				}
			}
		}
		    c.close();
		    db.close();
			if (bfb != null) {
				Intent intent = new Intent(context, DoorBellAlarmActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// DorrBellAffiar bundles the device id, the looked-up credentials, sense_code, bfb
				// and the doorbell label into one extra.
				intent.putExtra("doorbell", new DorrBellAffiar(did, userr, pwdd, sense_code, bfb, context.getResources().getString(R.string.sensor_Doorbell)));
				intent.putExtra("imgurl", imgUrl);
				intent.putExtra("tfcard", uri);
				intent.putExtra("alert", alert);
				intent.putExtra("dz", dz);
				context.startActivity(intent);
			}
		}
	}
	/**
	 * Always launches DoorBellAlarmActivity after the same credential lookup. It adds pushType,
	 * pushStatus and customContent so the screen receives the push channel details.
	 */
	public static void showDoorWindowDiolog(Context context, int pushType,int pushStatus,String customContent,String did, String bfb, String sense_code, String imgUrl, String uri, String alert, String dz) {
		DatabaseUtil db = new DatabaseUtil(context);
		db.open();
	    Cursor c = db.fetchAllCameras();
		String name = null;
		String uid = null;
		String userr = null;
		String pwdd = null;
	   if (c!=null) {
	    
	while (c.moveToNext()) {
		name = c.getString(1);
		uid = c.getString(2);
		userr = c.getString(3);
		pwdd = c.getString(4);
		if (did.equalsIgnoreCase(uid)) {
			break;
		}
	}
}
    c.close();
    db.close();
	if (bfb != null) {
		Intent intent = new Intent(context, DoorBellAlarmActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("doorbell", new DorrBellAffiar(did, userr, pwdd, sense_code, bfb, context.getResources().getString(R.string.sensor_Doorbell)));
		intent.putExtra("imgurl", imgUrl);
		intent.putExtra("tfcard", uri);
		intent.putExtra("pushType", pushType);
		intent.putExtra("pushStatus", pushStatus);
		intent.putExtra("customContent", customContent);
		intent.putExtra("alert", alert);
		intent.putExtra("dz", dz);
		context.startActivity(intent);
		}
	}
	
	/**
	 * If PushPlayAcitvity exposes a live update handler, the bean is delivered to it as a Message.
	 * Otherwise a new PushPlayAcitvity is started with the bean and from set to push.
	 */
	public static void startPushPlay(Context context,PushBean pushBean){
		if(PushPlayAcitvity.getUpdateHandlerIntance() != null){
			Message msg = new Message();
			msg.obj = pushBean;
			PushPlayAcitvity.getUpdateHandlerIntance().sendMessage(msg);
		}else{
			Intent intent = new Intent(context,PushPlayAcitvity.class);
			intent.putExtra("pushBean", pushBean);
			intent.putExtra("from", "push");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}
	public static void startPushPlay(Context context,int pushType,int pushStatus,String customContent){
			// Acts only for MITUI_TYPE, HUAWEITUI_TYPE or GOOGLETUI_TYPE when status equals
			// PUSH_START and customContent is non-null. In that case it starts the app through
			// Utils.startApp with those three values as extras; otherwise it does nothing.
			if((pushType==PushConfig.MITUI_TYPE||pushType==PushConfig.HUAWEITUI_TYPE||pushType==PushConfig.GOOGLETUI_TYPE)&&pushStatus == PushConfig.PUSH_START){
				if(customContent!=null){
					Intent intent = new Intent();
					intent.putExtra("pushType", pushType);
					intent.putExtra("pushStatus", pushStatus);
					intent.putExtra("customContent", customContent);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					Utils.startApp(context, intent);
				}
			}
		}
	
	/**
	 * 获取传感器状态, code 为十进制, 21~23 直接比较, 其余转成十六进制后比较
	 */
	private static String getDZ(Context context, String code) {
		// Worked examples: "10" parses to 10, whose hex is "a", giving the doorbell label. "24"
		// becomes "18" and gives the baby-cry label. "16" becomes "10" and gives
		// delete-all-sensors. Codes 21 to 23 must be tested first because 21 would become "15",
		// which has no case. Unmatched codes return the literal "0", and a non-numeric code makes
		// parseInt throw NumberFormatException.
		Log.e("getDZ*******", code);
		if(code .equals("21")){
			return context.getResources().getString(R.string.c_device_hyperthermia);
		}else if(code .equals("22")){
			return context.getResources().getString(R.string.c_device_lowtemperature);
		}else if(code .equals("23")){
			return context.getResources().getString(R.string.c_device_lowvoltage);
		}
		int deviceAlarm=Integer.parseInt(code);
		String hexString = Integer.toHexString(deviceAlarm);
		if (hexString.equals("0")) {
			return  context.getResources().getString(R.string.m0);
		} else if(hexString.equals("1")){
			return context.getResources().getString(R.string.sensor_Alarm);
		}else if(hexString.equals("2")){
			return context.getResources().getString(R.string.sensor_Lowbattery);
		}else if(hexString.equals("5")){
			return context.getResources().getString(R.string.sensor_list_Arming);
		}else if(hexString.equals("6")){
			return context.getResources().getString(R.string.sensor_list_disArming);
		}else if(hexString.equals("7")){
			return  context.getResources().getString(R.string.sensor_sos);
		}else if(hexString.equals("8")){
			return context.getResources().getString(R.string.sensor_code);
		}else if(hexString.equals("10")){
			return context.getResources().getString(R.string.sensor_Delete_all_sensors);
		}else if(hexString.equals("11")){
			return context.getResources().getString(R.string.sensor_stop_code);
		}else if(hexString.equals("12")){
			return	context.getResources().getString(R.string.alerm_motion_alarm);
		}else if(hexString.equals("13")){
			return	context.getResources().getString(R.string.sdcard_video_gpio);
		}else if(hexString.equals("a")){
			return	context.getResources().getString(R.string.sensor_Doorbell);
		}else if(hexString.equals("b")){
			return	context.getResources().getString(R.string.sensor_open);
		}else if(hexString.equals("c")){
			return	context.getResources().getString(R.string.alerm_motion_alarm);
		}else if(hexString.equals("d")){
			return	context.getResources().getString(R.string.sensor_CameraGroups);
		}else if(hexString.equals("e")){
			return	context.getResources().getString(R.string.sensor_cancel_alarm);
		}else if(hexString.equals("14")){
			return  context.getResources().getString(R.string.sensor_Doorbell);
		}else if(hexString.equals("18")){
			return  context.getResources().getString(R.string.sensor_babycry);
		}else{
			return "0";
		}
	}

	/**
	 * Finds the user and password for did in the camera table. It then either updates the visible
	 * alarm screen with the label from getDZ or launches LockAlarmActivity.
	 */
	public static void showWindowDiolog(Context context, String did, String sense_code, String tfcard, String alarmTime,  String sensorId,int deviceAlarm) {
		DatabaseUtil db = new DatabaseUtil(context);
		 db.open();
		    Cursor c = db.fetchAllCameras();
		    String name = null;
			String uid = null;
			String user = null;
			String pwd = null;
		    if (c!=null) {
		    	
		while (c.moveToNext()) {
			name = c.getString(1);
			uid = c.getString(2);
			user = c.getString(3);
			pwd = c.getString(4);
			// Stops on the first case-insensitive uid match. Otherwise user and pwd keep the last
			// row's values, and did must be non-null.
			if (did.equalsIgnoreCase(uid)) {
				break;
			}
		}
	}
		    c.close();
		    db.close();
		// The lookup runs before the foreground test, so both branches use the same query result.
		if (isRunningForeground(context)) {
			// On this path a null alarmTime means no update; the launch path has no such
			// condition.
			if (alarmTime != null) {
				LockAlarmActivity.updateEvent(did, user, pwd, alarmTime, getDZ(context, sense_code), sensorId);
			}
		} else {
			Intent intent = new Intent(context, LockAlarmActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// AlarmAffiar receives the raw sense_code, while the update path passes the translated
			// label.
			intent.putExtra("alarm", new AlarmAffiar(did, user, pwd, sensorId, alarmTime, sense_code));
			intent.putExtra("tfcard", tfcard);
			context.startActivity(intent);
		}
	}
	
	
	/**
	 * Always launches LockAlarmActivity and adds the push channel extras. A null did is allowed
	 * during the lookup and leaves the last row's credentials in place.
	 */
	public static void showWindowDiolog(Context context,int pushType,int pushStatus,String customContent, String did, String sense_code, String tfcard, String alarmTime,  String sensorId,int deviceAlarm) {

				DatabaseUtil db = new DatabaseUtil(context);
				 db.open();
				    Cursor c = db.fetchAllCameras();
				    String name = null;
					String uid = null;
					String user = null;
					String pwd = null;
				    if (c!=null) {
				    	
				while (c.moveToNext()) {
					name = c.getString(1);
					uid = c.getString(2);
					user = c.getString(3);
					pwd = c.getString(4);
					if (did != null && did.equalsIgnoreCase(uid)) {
						break;
					}
				}
			}
				    c.close();
				    db.close();
					Intent intent = new Intent(context, LockAlarmActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					intent.putExtra("alarm", new AlarmAffiar(did, user, pwd, sensorId, alarmTime, sense_code));
					intent.putExtra("tfcard", tfcard);
					intent.putExtra("pushType", pushType);
					intent.putExtra("pushStatus", pushStatus);
					intent.putExtra("customContent", customContent);
					context.startActivity(intent);
				
	}
	
	/**
	 * 打开应用, 并带上 openMsg 标记
	 */
	public static void startMsg(Context context){
		Intent intent = new Intent();
		// The launched screen can read this boolean extra to open the message view.
		intent.putExtra("openMsg", true);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Utils.startApp(context, intent);
	}
	/**
	 * 打开应用
	 */
	public static void startNormal(Context context){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Utils.startApp(context, intent);
	}
	public static void stopAlarm(Context context){
		// Signals only when a lock or doorbell alarm screen is on top and MessageReceiver holds a
		// stop listener; otherwise the call does nothing.
		if(isRunningForeground(context)){
			if(MessageReceiver.mStopLockAlarmInterface!=null){
				MessageReceiver.mStopLockAlarmInterface.stopAlarm();
			}
		}
	}
	
	//婴儿哭声
	//判断婴儿哭声报警界面是否处于栈顶
		private static boolean isBabyRunningForeground(Context context) {
			 // Uses the same single top-task test as the other checks, matching BabyAlarmActivity.
			 ActivityManager.RunningTaskInfo info;
			 ActivityManager activityManager = (ActivityManager) context
			  .getSystemService(Context.ACTIVITY_SERVICE);
			 List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
			 if (tasks == null || tasks.isEmpty()) {
				 return false;
			 }
			 info = tasks.get(0);
			 String topActivity = info.topActivity.getClassName();
			 if(TextUtils.isEmpty(topActivity)){
				 return false;
			 }else if(topActivity.equals("com.mirobex.mqttsmart.push.BabyAlarmActivity")){
				 return true;
			 }else{
				 return false;
			 }
		}
	public static void showBabyWindowDiolog(Context context,int pushType,boolean isPush,String did,String time,String dz) {
		// Does nothing unless the per-device preference key, the did followed by _baby_push_type,
		// is true. For did ABC the key is ABC_baby_push_type, and it defaults to false.
		if(MySharedPreferenceUtil.getBoolean(context, did+"_baby_push_type", false)){
			LogTools.e("window");
			DatabaseUtil db = new DatabaseUtil(context);
			String name = null;
			String userr = null;
			String pwdd = null;
					if (isBabyRunningForeground(context)) {
					     db.open();
					    Cursor c = db.fetchAllCameras();
					    if (c!=null) {
						while (c.moveToNext()) {
							// did is matched against column 2, and the credentials come from
							// columns 3 and 4. In this branch did must be non-null, while the
							// launch branch below tolerates null.
							name = c.getString(2);
							userr = c.getString(3);
							pwdd = c.getString(4);
							if (did.equalsIgnoreCase(name)) {
								break;
							}
						}
					}
					    c.close();
					    db.close();
						// Updates the visible baby alarm screen only when time is non-null.
						if (time != null) {
							BabyAlarmActivity.updateEvent(did, userr, pwdd, time, context.getResources().getString(R.string.sensor_babycry),dz);
						}
					} else {
						 db.open();
					    Cursor c = db.fetchAllCameras();
					    if (c!=null) {
						while (c.moveToNext()) {
							name = c.getString(2);
							userr = c.getString(3);
							pwdd = c.getString(4);
							if (did != null && did.equalsIgnoreCase(name)) {
								break;
							}
						}
					}
					    c.close();
					    db.close();
						if (time != null) {
							Intent intent = new Intent(context, BabyAlarmActivity.class);
							intent.putExtra("did", did);
							intent.putExtra("user", userr);
							intent.putExtra("pwd", pwdd);
							intent.putExtra("data", dz);
							// The time string is sent under the key name and dz under data.
							intent.putExtra("name", time);
							intent.putExtra("event", context.getResources().getString(R.string.sensor_babycry));
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
				}
			}
		}
	}
	
	public static void showNotify(final Context context,final String contentTitle,final String time,final boolean isOpen,final PushBean pushBean){
		// Runs PopWindowManager on the main looper, so callers on background push threads can
		// trigger it.
		handler =  new Handler(Looper.getMainLooper());
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				PopWindowManager.setPopWindowManager(context, contentTitle, time, isOpen, pushBean);
			}
		});

	}
	public static void showNotify(final Context context,final String contentTitle,final String time,final boolean isOpen){
		handler =  new Handler(Looper.getMainLooper());
		// Same as the overload above but without a PushBean. It first dismisses local if that
		// dialog is showing.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				if(local!=null&&local.isShowing()){
					local.dismiss();
				}
				PopWindowManager.setPopWindowManager(context, contentTitle, time, isOpen);
			}
		});

	}
	 public static boolean isD1RunningForeground1(Context context){
		 // Unlike the other checks, this scans up to 30 recent tasks. It returns true if any task
		 // has IHomeMainActivity as its base activity, whatever is on top.
		 ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
         List<ActivityManager.RunningTaskInfo> runningTaskInfos = activityManager.getRunningTasks(30);
         for (ActivityManager.RunningTaskInfo taskInfo:runningTaskInfos){
	         if (taskInfo.baseActivity.getClassName().equals("com.mirobex.mqttsmart.activity.IHomeMainActivity")){
	        	return true;
	         }
         }
         return false;
	 }

	
	/**
	 * True only when TakePicSpeakPushActivity is the top activity of the most recent task.
	 */
	private static boolean isD3RunningForeground(Context context) {
		 ActivityManager.RunningTaskInfo info;
		 ActivityManager activityManager = (ActivityManager) context
		   .getSystemService(Context.ACTIVITY_SERVICE);
		 List<RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
		 if (tasks == null || tasks.isEmpty()) {
			 return false;
		 }
		 info = tasks.get(0);
		 String topActivity = info.topActivity.getClassName();
		 if(TextUtils.isEmpty(topActivity)){
			 return false;
		 }else if(topActivity.equals("com.mirobex.mqttsmart.push.TakePicSpeakPushActivity")){
			 return true;
		 }else{
			 return false;
		 }
	}
	/**
	 * Updates the visible TakePicSpeakPushActivity or launches it. On launch, contentTitle travels
	 * as alert, type as dz and imgUrl as imgurl. The update call drops imgUrl and passes type
	 * last.
	 */
	public static void startSpeak(Context context,String uid, String type, String alarmTime, String event, String contentTitle,String imgUrl){
		if(isD3RunningForeground(context)){
				TakePicSpeakPushActivity.updateEvent(uid, alarmTime, contentTitle,event ,type);
		}else{
				Intent intent = new Intent(context, TakePicSpeakPushActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.putExtra("time", alarmTime);
				intent.putExtra("event", event);
				intent.putExtra("uid", uid);
				intent.putExtra("alert", contentTitle);
				intent.putExtra("dz", type);
				intent.putExtra("imgurl", imgUrl);
				context.startActivity(intent);
		}
	}
}
