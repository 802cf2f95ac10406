/*
 * Detects Home and Recent Apps presses through the system "close system dialogs" broadcast and
 * passes them to a listener. The caller must set a listener before startWatch, because that call
 * creates the receiver, and should pair every startWatch with a stopWatch.
 */
package com.mirobex.mqttsmart.utilss;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;

import com.mirobex.mqttsmart.activity.user.CGesturePwdStartOpenActivity;

/**
 * 监听Home键，用于锁屏操作
 */
public class HomeWatcher {
	static final String TAG = "HomeWatcher";
	private Context mContext;
	private IntentFilter mFilter;
	private OnHomePressedListener mListener;
	private InnerRecevier mRecevier;
	/**
	 * This flag keeps the receiver from being registered twice, and from being unregistered when
	 * it is not registered, which would throw IllegalArgumentException.
	 */
	boolean registered =false;
	public HomeWatcher(Context context){
		mContext = context;
		mFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
	}
	
	//回调接口
	public interface OnHomePressedListener{
		public void onHomePressed();
		public void onHomeLongPressed();
	}

	/**
	 * Until this is called no receiver exists, so startWatch and stopWatch do nothing.
	 */
	public void setOnHomePressedListener(OnHomePressedListener listener){
		mListener = listener;
		mRecevier = new InnerRecevier();
	}

	/**
	 * 开启广播监听
	 */
	public void startWatch(){
		if( mRecevier != null && (!registered) ){
			mContext.registerReceiver(mRecevier, mFilter);
			registered = true;
		}
	}

	/**
	 * 关闭广播监听
	 */
	public void stopWatch(){
		if( mRecevier != null && registered ){
			mContext.unregisterReceiver(mRecevier);
			registered = false;
		}
	}

	/**
	 *  开启界面  进入锁屏界面
	 * @param context
     */
	public static void startLockActivity(Context context){
		Intent intent = new Intent(context, CGesturePwdStartOpenActivity.class);
		// isMain is false, so the lock screen opens without main-screen behaviour.
		// FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
		intent.putExtra("isMain",false);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	class InnerRecevier extends BroadcastReceiver{
		final String SYSTEM_DIALOG_REASON_KEY = "reason";
		final String SYSTEM_DIALOG_REASON_GLOBAL_ACTIONS = "globalactions";
		final String SYSTEM_DIALOG_REASON_RECENT_APPS = "recentapps";
		final String SYSTEM_DIALOG_REASON_HOME_KEY = "homekey";
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if( Intent.ACTION_CLOSE_SYSTEM_DIALOGS.equals(action) ){
				// Broadcasts without a "reason" extra are ignored.
				String reason = intent.getStringExtra(SYSTEM_DIALOG_REASON_KEY);
				//Home键
				if( null != reason){
					//捕捉Home键的广播
					Log.e(TAG, "action:"+action+",reason:"+reason);
					if( null != mListener){
						// "homekey" maps to onHomePressed and "recentapps" to onHomeLongPressed;
						// "globalactions" and any other reason are ignored.
						if( reason.equals(SYSTEM_DIALOG_REASON_HOME_KEY) ){
							mListener.onHomePressed();
						}else if( reason.equals(SYSTEM_DIALOG_REASON_RECENT_APPS)){
							//长按Home键
							mListener.onHomeLongPressed();
						}
					}
				}
			}
		}
	}
}
