/*
 * Background service that listens for Wi-Fi connection and Wi-Fi on/off broadcasts for as long as
 * it runs, handing them to a NetWorkChangeBroadcastReceiver.
 */
package com.mirobex.mqttsmart.utilss;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.IBinder;
import android.util.Log;

/**
 * 注册网络监听广播
 * 用于监听网络状态
 */
public class DownServic extends Service {
	private NetWorkChangeBroadcastReceiver ncBroadcastReceiver;
	public DownServic() {
		Log.e("vst", "=>IntentServiceSub");
	}

	@Override
	public void onCreate() {
		Log.e("vst", "=>onCreate");
		super.onCreate();
		//注册网络监听广播
		ncBroadcastReceiver = new NetWorkChangeBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		//用于监听Wifi的连接状态
		intentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		//用于监听Wifi的开关状态
		intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		// The receiver is registered once per service instance in onCreate and must be
		// unregistered in onDestroy, or the system reports a leaked receiver.
		registerReceiver(ncBroadcastReceiver, intentFilter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients cannot bind, so the service only runs when started.
		return null;
	}

	@Override
	public void onDestroy() {
		Log.e("vst", "=>onDestroy");
		super.onDestroy();
		unregisterReceiver(ncBroadcastReceiver);
	}

}
