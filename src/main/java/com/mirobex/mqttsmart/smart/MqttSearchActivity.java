/*
 * Pairs a smart plug or light with the user's account. A repeating scan looks for the device's own
 * access point, whose SSID prefix must match the door_type extra, and the user picks one in a
 * dialog. The phone then joins that AP, pushes the home network name and password to the device,
 * reads back its id and product mark, rejoins the home network, registers the device with
 * SmartDeviceManager and waits for it to come online, then posts the binding to a web service.
 * configStatus (search, connect, info, bind) and getInfoStatus gate the scan task, the Wi-Fi
 * broadcast handler and every retry. One Timer carries both the 5-second scan task and the
 * 45-second connect timeout, while mainHandler carries the delayed rejoin and the 60-second online
 * wait; onDestroy stops all of them.
 */
package com.mirobex.mqttsmart.smart;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.example.smartlife.util.ConnectAp;
import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.BindSmartCallBack;
import com.mirobex.mqttsmart.activity.addcamera.ScanAddInstructionActivity;
import com.mirobex.mqttsmart.apconnection.NewWifiReceiver;
import com.mirobex.mqttsmart.bean.BindSmartBean;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.dialog.CustomProgressTextDialog;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utils.WifiUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.BindSmartDialog;
import com.mirobex.mqttsmart.widgets.BindWifiDialog;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.NativeCaller;
import com.mirobex.smartdevice.SmartDeviceManager;
import com.mirobex.smartdevice.Utils.ConfigDeviceWIFI;
import com.mirobex.smartdevice.Utils.ConnectDeviceAP;
import com.mirobex.smartdevice.Utils.GetDeviceState;
import com.mirobex.smartdevice.Utils.SearchDeviceAP;

import elle.home.database.OneDev;
import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Request;

import org.json.JSONObject;

public class MqttSearchActivity extends GlobalActivity implements View.OnClickListener{

	private Context mContext;
	/**
	 * Candidate device APs from the latest scan pass; cleared and rebuilt on every pass and handed
	 * to bindSmartDialog once non-empty.
	 */
	private ArrayList<BindSmartBean> doorBellLists = new ArrayList<BindSmartBean>();
	private BindSmartDialog bindSmartDialog;
	/**
	 * Shown when the search gives up, offering system Wi-Fi settings; bindWifiDialogConnect plays
	 * the same role when joining the device AP times out.
	 */
	private BindWifiDialog bindWifiDialog;
	private CustomProgressTextDialog	cProgressDialog;	
	
	/**
	 * Static and shared by every show...Dialog method, each of which dismisses the one still
	 * showing so only one error or retry dialog is up at a time.
	 */
	private static AlertDialog alertDialog = null;
	/**
	 * Home network credentials from the launching intent; they are pushed to the device and used
	 * again to rejoin home afterwards.
	 */
	private String wifiName;
	private String wifiPwd;
	/**
	 * Device AP name and password chosen in bindSmartDialog; wifiHandler compares each connected
	 * SSID against wifiNameDev.
	 */
	private String wifiPwdDev;
	private String wifiNameDev;
	private String type;
	private WifiUtils wifiUtils;
	private ConnectAp connectAp;
	/**
	 * Cipher of the home network ("no", "wep" or "wpa"), looked up once at start and used when
	 * rejoining home after the device info is read.
	 */
	private String wifiType;
	
	private ImageButton as_back_ib;
	private ImageView as_search_btn;
	private AnimationDrawable animationDrawable;
	/**
	 * Collects devname, mac, type and ver step by step; the upload and the local database insert
	 * both read from it.
	 */
	private OneDev onedev = new OneDev();
	
	private WifiConfiguration cWifiConfig = null;
	protected NewWifiReceiver wifiReceiver = null;
	/**
	 * Single timer thread for both MKTimerTask and ConnectTimerOutTask; cancelled and set to null
	 * in onDestroy, which stops both.
	 */
	private Timer timer = new Timer();
	/**
	 * Eight empty scan passes, the first at once and then one every 5 seconds, so the manual Wi-Fi
	 * dialog appears about 35 seconds after scanning starts.
	 */
	private final int SEARCHTIMES_SUM = 8;
	protected int SEARCHTIMES = 0;
	private MKTimerTask mMKTimerTask;
	private BindWifiDialog bindWifiDialogConnect;
	private ConnectTimerOutTask mTimerOutTask;
	/**
	 * Counts down once for each time the user opens Wi-Fi settings from bindWifiDialogConnect.
	 */
	private int wifiSetHand = 3;
	private static final int REQUEST_CODE_WIFI = 1312;
	/**
	 * True while the user is in the system Wi-Fi screen opened from bindWifiDialogConnect; it
	 * stops wifiHandler from forcing the device AP connection in the meantime.
	 */
	private boolean wifiSet = false;
	/**
	 * Login token sent with addSmartDevice; filled in by connectMQTT on each attempt.
	 */
	private String token = "";
	/**
	 * Pairing stages in order: scanning, joining the device AP, reading device info, binding on
	 * the server.
	 */
	private enum CONFIGSTATUS{
		search,connect,info,bind
	}
	/**
	 * State of the credential push; startConfig runs only from error, so error is both the
	 * starting value and the "ready to retry" value.
	 */
	private enum GETINFOSTATUS{
		getting,error,success,no
	}
	private CONFIGSTATUS configStatus = CONFIGSTATUS.search;
	private GETINFOSTATUS getInfoStatus = GETINFOSTATUS.error;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mContext = this;
		// initViews must run first because initValues reads the search image's background
		// animation, and initListener needs the dialogs that initValues creates.
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		as_back_ib = (ImageButton) findViewById(R.id.as_back_ib);
		as_search_btn = (ImageView) findViewById(R.id.as_search_btn);
	}

	private void initValues() {
		Intent intent = this.getIntent();
		wifiName = intent.getStringExtra("wifiName");
		wifiPwd = intent.getStringExtra("wifiPwd");
		type = intent.getStringExtra("door_type");
		LogTools.info("device_add", "mqtt config ：search wifiName="+wifiName);
		bindSmartDialog = new BindSmartDialog(mContext);
		bindWifiDialog = new BindWifiDialog(mContext, type);
		bindWifiDialogConnect = new BindWifiDialog(mContext, type);
		wifiUtils = new WifiUtils(mContext);
		connectAp = new ConnectAp(this);
		// Looked up before the phone leaves the home network, so the cipher is known when it has
		// to reconnect later.
		wifiType = connectAp.getCipherType(mContext, wifiName);
		mMKTimerTask = new MKTimerTask(); 
		// First scan pass runs immediately and then every 5 seconds on the timer thread, so
		// initWiFiLists never runs on the UI thread.
		timer.schedule(mMKTimerTask, 0, 5000);
		animationDrawable = (AnimationDrawable) as_search_btn.getBackground();
		if(animationDrawable!=null){
			animationDrawable.start();
		}
	}

	private void initListener() {
		as_back_ib.setOnClickListener(this);
		// configStatus is already connect here because initWiFiLists switched it before showing
		// this dialog.
		bindSmartDialog.setBindSmartCallback(new BindSmartCallBack() {
			@Override
			public void bindSmart(String ssid, String ssidPwd, String devname,
					Intent intent, boolean sucess) {
				LogTools.info("device_add", "mqtt config ：search bindSmartDialog onClick configStatus="+configStatus+", ssid="+ssid);
				// A success with a null intent does nothing and leaves the dialog state as it is;
				// only a non-null intent starts joining the chosen AP.
				if (sucess) {
					if (intent==null){
					}else {
						startProgressDialog();
						setProgressText(getResources().getString(R.string.smart_set_link_ap));
						onedev.devname = devname;
						String ssidType = connectAp.getCipherType(mContext,ssid);	
						LogTools.info("device_add", "mqtt config ：search bindSmartDialog onClick ssidType="+ssidType);
						wifiNameDev = ssid;
						wifiPwdDev = ssidPwd;
						// A cipher string other than "no", "wep" or "wpa" starts no connection,
						// but the receiver is still registered below.
						if (ssidType.equals("no")) {
							connectAp.ConnectionHot(ssid, ssidPwd,ConnectAp.WifiCipherType.WIFICIPHER_NOPASS);
						} else if (ssidType.equals("wep")) {
							connectAp.ConnectionHot(ssid, ssidPwd,ConnectAp.WifiCipherType.WIFICIPHER_WEP);
						} else if (ssidType.equals("wpa")) {
							connectAp.ConnectionHot(ssid, ssidPwd,ConnectAp.WifiCipherType.WIFICIPHER_WPA);
						}
						// Registering the receiver is what makes wifiHandler see the connection to
						// the device AP and call startConfig.
						wifiReceiverOp(true);
					}
				} else {
					if (bindSmartDialog.isShowing()){
						bindSmartDialog.cancelDialog();
					}
					goBackHome();
					return;
				}
			}
		});
		bindSmartDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (bindSmartDialog.isShowing()){
					bindSmartDialog.cancelDialog();
				}
				goBackHome();
				return;
			}
		});
	
		// Whichever way the dialog closes, scanning resumes with a fresh MKTimerTask, because a
		// TimerTask that has been cancelled cannot be scheduled again.
		bindWifiDialog.setOnSelectListenner(new BindWifiDialog.onSelectListennner() {

			@Override
			public void onFinsh(boolean isSetting) {
				bindWifiDialog.dismiss();
				if (isSetting) {
					// When the stored mobile type equals this fixed string the plain Wi-Fi
					// settings action is used; otherwise the network-picker action opens.
					if("MEIZU".equals(MySharedPreferenceUtil.getMobileTypen(mContext))){
						Intent localIntent = new Intent("android.settings.WIFI_SETTINGS");
						startActivity(localIntent);	
					}else{
						Intent localIntent = new Intent();
						localIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
						startActivity(localIntent);
					}
					if(animationDrawable!=null){
						animationDrawable.start();
					}
					mMKTimerTask = new MKTimerTask();  
					timer.schedule(mMKTimerTask, 0, 5000);
				} else {
					if(animationDrawable!=null){
						animationDrawable.start();
					}
					mMKTimerTask = new MKTimerTask();  
					timer.schedule(mMKTimerTask, 0, 5000);
				}
			}
		});
		
		bindWifiDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(animationDrawable!=null){
					animationDrawable.start();
				}
				mMKTimerTask = new MKTimerTask();  
				timer.schedule(mMKTimerTask, 0, 5000);
			}
		});
		
		bindWifiDialogConnect.setOnSelectListenner(new BindWifiDialog.onSelectListennner() {
			
			
			@Override
			public void onFinsh(boolean isSetting) {
				bindWifiDialogConnect.dismiss();
				if (isSetting) {
					// startActivityForResult is used so that onActivityResult can clear wifiSet
					// when the user returns from the Wi-Fi screen.
					wifiSetHand --;
					wifiSet = true;
					if("MEIZU".equals(MySharedPreferenceUtil.getMobileTypen(mContext))){
						Intent localIntent = new Intent("android.settings.WIFI_SETTINGS");
						startActivityForResult(localIntent, REQUEST_CODE_WIFI);
					}else{
						Intent localIntent = new Intent();
						localIntent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
						startActivityForResult(localIntent, REQUEST_CODE_WIFI);
					}
				} else {
					if (bindSmartDialog!=null && bindSmartDialog.isShowing()){
						bindSmartDialog.cancelDialog();
					}
					goBackHome();
					return;
				}
			}
		});
		bindWifiDialogConnect.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (bindSmartDialog!=null && bindSmartDialog.isShowing()){
					bindSmartDialog.cancelDialog();
				}
				goBackHome();
				return;
			}
		});
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	protected void onDestroy() {
		// Cleanup order: the progress dialog, then the half-added device, then every helper, the
		// listeners, the pending 60-second wait, both timer tasks and the Wi-Fi receiver.
		stopProgressDialog();
		
		// The device added by connectMQTT is removed again unless the server answered 200 or 403,
		// which set isUploadToServiceing.
		if(!isUploadToServiceing){
			if (SmartDeviceManager.getInstance().getSmartDevice(deviceID)!=null)
				SmartDeviceManager.getInstance().removeSmartDevice(deviceID);
		}
		
		ConnectDeviceAP.stopConnect(this);
		SearchDeviceAP.stopSearch(this);
		ConfigDeviceWIFI.stopConfig();
		GetDeviceState.stopGet();
		
		if (device!=null){
			device.setOnlineChangedListener(null);
		}
		if (waitRunnable!=null){
			mainHandler.removeCallbacks(waitRunnable);
			waitRunnable = null;
		}
		
		if(timer!=null){
			timer.cancel();
			timer = null;
		}
		configStatus = CONFIGSTATUS.search;
		wifiReceiverOp(false);
		if (bindSmartDialog!=null && bindSmartDialog.isShowing()){
			bindSmartDialog.cancelDialog();
		}
		super.onDestroy();
	}
	/**
	 * Device returned by addSmartDevice; its online listener triggers the final upload, and
	 * onDestroy detaches that listener.
	 */
	private SmartDevice device;
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case  R.id.as_back_ib:
			// The animation is stopped through runOnUiThread before goBackHome finishes the
			// activity.
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(animationDrawable!=null){
						animationDrawable.stop();
					}
				}
			});
			goBackHome();
			break;
		default:
			break;
		}
	}
	
	@Override
	public boolean onKeyDown(final int keyCode, final KeyEvent event) {
		// Back cancels the AP picker, stops the animation and leaves for the instruction screen;
		// the event is still passed on to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!checkActivityFinish()) {
				if (bindSmartDialog.isShowing()){
					bindSmartDialog.cancelDialog();
				}
			}
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					if(animationDrawable!=null){
						animationDrawable.stop();
					}
				}
			});
			goBackHome();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * FLAG_ACTIVITY_CLEAR_TOP removes activities stacked above ScanAddInstructionActivity, and
	 * startTask=1 is the extra that screen receives on every exit from this one.
	 */
	private void goBackHome(){
		LogTools.info("device_add", "mqtt config ：goBackHome");
		Intent intent = new Intent(mContext, ScanAddInstructionActivity.class);
		intent.putExtra("startTask", 1);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	private boolean checkActivityFinish() {
		if (isFinishing()) {
			return true;
		}
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the Wi-Fi settings request is handled; clearing wifiSet lets the next report of a
		// different network start an automatic reconnect to the device AP again.
		if(requestCode==REQUEST_CODE_WIFI){
			LogTools.info("device_add", "onActivityResult");
			wifiSet = false;
		}
	}
	
	/**
	 * One scan pass, run on the timer thread.
	 */
	private void initWiFiLists() {
		LogTools.info("device_add", "mqtt config ：search wifi list configStatus="+configStatus);
		// SSIDs are matched by prefix: MQTT_PLUG takes SOCKET_ or @SOCKET_, while MQTT_LIGHT and
		// TOP_LIGHT take LIGHT_ or @LIGHT_. Any other type matches nothing, so the pass counts as
		// empty. Example: scanning "Home" and "LIGHT_1A2B" with type MQTT_LIGHT yields one entry.
		if (configStatus == CONFIGSTATUS.search){
			WifiAdmin wifiAdmin = new WifiAdmin(mContext);
			List<ScanResult> tmp = wifiAdmin.getWifiList();
			int wifiListSize = tmp.size();
			doorBellLists.clear();
			for (int i = 0; i < wifiListSize; i++) {
				LogTools.info("device_add", "mqtt config ：search tmp.get(i).SSID="+tmp.get(i).SSID);
				if (type.equals("MQTT_PLUG")){
					if (tmp.get(i).SSID.startsWith("SOCKET_") || tmp.get(i).SSID.startsWith("@SOCKET_")) {
						BindSmartBean doorbellBean = new BindSmartBean();
						doorbellBean.setSSID(tmp.get(i).SSID);
						doorBellLists.add(doorbellBean);
						LogTools.info("device_add", "mqtt config ：search device AP is ："+tmp.get(i).SSID);
					}
				}else if (type.equals("MQTT_LIGHT")){
					if (tmp.get(i).SSID.startsWith("LIGHT_") || tmp.get(i).SSID.startsWith("@LIGHT_")) {
						BindSmartBean doorbellBean = new BindSmartBean();
						doorbellBean.setSSID(tmp.get(i).SSID);
						doorBellLists.add(doorbellBean);
						LogTools.info("device_add", "mqtt config ：search device AP is ："+tmp.get(i).SSID);
					}
				}else if (type.equals("TOP_LIGHT")){
					if (tmp.get(i).SSID.startsWith("LIGHT_") || tmp.get(i).SSID.startsWith("@LIGHT_")) {
						BindSmartBean doorbellBean = new BindSmartBean();
						doorbellBean.setSSID(tmp.get(i).SSID);
						doorBellLists.add(doorbellBean);
						LogTools.info("device_add", "mqtt config ：search device AP is ："+tmp.get(i).SSID);
					}
				}
			}
			// A match moves the stage to connect and cancels the scan task before the picker
			// opens; the dialog work is posted to the UI thread because this runs on the timer
			// thread.
			if (doorBellLists.size()>0){
				SEARCHTIMES = 0;
				configStatus = CONFIGSTATUS.connect;
				if (mMKTimerTask!=null){
					mMKTimerTask.cancel();
					mMKTimerTask = null;
				}
				runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						if(animationDrawable!=null){
							animationDrawable.stop();
						}
						if (bindWifiDialog.isShowing()){
							bindWifiDialog.cancelDialog();
						}
						bindSmartDialog.showDialog(doorBellLists, type);
					}
				});
			}else{
				// SEARCHTIMES counts consecutive empty passes and resets to 0 once a match is
				// found or the limit is reached.
				SEARCHTIMES ++;
				if (SEARCHTIMES >= SEARCHTIMES_SUM){
					SEARCHTIMES = 0;
					if (mMKTimerTask!=null){
						mMKTimerTask.cancel();
						mMKTimerTask = null;
					}
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							if(animationDrawable!=null){
								animationDrawable.stop();
							}
							if (bindSmartDialog.isShowing()){
								bindSmartDialog.cancelDialog();
							}
							if (!isFinishing()) {
								if(bindWifiDialog!=null){
									bindWifiDialog.show();	
								}
							}
						}
					});
				}
			}
		}else{
			// Outside the search stage a pass stops its own task, so a scan that was already
			// queued does nothing further.
			SEARCHTIMES = 0;
			if (mMKTimerTask!=null){
				mMKTimerTask.cancel();
				mMKTimerTask = null;
			}
		}
	}
	
	/**
	 * Built during field initialisation on the main thread, so it handles NewWifiReceiver's
	 * messages there. Message 110 carries the connected SSID in obj; 103 is only logged.
	 */
	protected Handler wifiHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
				case 110:
					LogTools.info("device_add", "mqtt config ：connect wifiHandler CONNECTED configStatus="+ configStatus +", ssid="+(String)msg.obj);
					// Recorded for startConfig's failure path, which only offers a retry while
					// this still equals the device AP.
					currentSsid = (String)msg.obj;
					if(configStatus == CONFIGSTATUS.connect){
						// Joined the device AP: the timeout is cancelled, the manual dialog closes
						// and the credential push starts.
						if (wifiNameDev.equals((String)msg.obj)){
							/************************wifi已经连接************************************************/
							if (mTimerOutTask!=null){
								mTimerOutTask.cancel();
								mTimerOutTask = null;
							}
							if (bindWifiDialogConnect!=null && bindWifiDialogConnect.isShowing()){
								bindWifiDialogConnect.cancelDialog();
							}
							startConfig();
						}else {
							/************************wifi已经未连接************************************************/
							if (mTimerOutTask==null){
								mTimerOutTask = new ConnectTimerOutTask();
								timer.schedule(mTimerOutTask, 45*1000);
							}
							if (!wifiSet){
								connectDoorWifi(wifiNameDev, wifiPwdDev);
							}
						}
					}
					break;
					
				case 103:
					LogTools.info("device_add", "mqtt config ：connect wifiHandler WIFI_ERROR_AUTHENTICATING");
					break;
				default:
					break;
			}
		}
	};
	
	/**************************************************************BIND************************************************************************/
	Handler mainHandler = new Handler(Looper.myLooper());
	/**
	 * true registers the receiver for Wi-Fi and connectivity broadcasts and false unregisters it.
	 * The receiver is created once and reused, so both calls act on the same instance. Exceptions
	 * are swallowed, such as the IllegalArgumentException from unregistering a receiver that was
	 * never registered, which lets onDestroy call this without checking.
	 */
	public void wifiReceiverOp(boolean bType) {
		if (wifiHandler == null) {
			return;
		}
		try {
			if (null == wifiReceiver) {
				wifiReceiver = new NewWifiReceiver(wifiHandler);
			}
			if (bType) {
				IntentFilter filter = new IntentFilter();
				filter.addAction(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION);
				filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
				filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
				filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
				filter.addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION);
				filter.addAction(WifiManager.SUPPLICANT_CONNECTION_CHANGE_ACTION);
				filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");

				mContext.registerReceiver(wifiReceiver, filter);
			} else {
				mContext.unregisterReceiver(wifiReceiver);
			}
		} catch (Exception e) {

		}
	}
	
	/**
	 * Joins the device AP through ConnectDeviceAP rather than connectAp; success goes on to
	 * startConfig, and failure shows the manual Wi-Fi dialog.
	 */
	private void startConnect(String ssid){
		setProgressText(getResources().getString(R.string.smart_set_link_ap));
		ConnectDeviceAP.stopConnect(this);
		ConnectDeviceAP.startConnect(this, ssid, new ConnectDeviceAP.MessageCallback() {
			@Override
			public void message(boolean isSuccess, String reponse) {
				if (isSuccess) 
				{
					ConnectDeviceAP.stopConnect(MqttSearchActivity.this);
					LogTools.info("device_add", "mqtt config ：connect ap="+reponse);
					startConfig();
				}else
				{
					LogTools.info("device_add", "mqtt config ：connect ap error");
					if (bindWifiDialog!=null) bindWifiDialog.show();

				}
			}
		});
	}
	
	/**
	 * Runs the cipher lookup and the connect on a new thread. The cipher names map to the codes 0,
	 * 1 and 2 for quickConnWifi, and any other cipher makes no attempt.
	 */
	public void connectDoorWifi(final String bindWifiName , final String PassWord) {
		LogTools.info("device_add", "mqtt config ：connect connectDoorWifi ssid="+bindWifiName);
		if (bindWifiName == null) {
			return;
		}
		final String ssid = bindWifiName;
		final String pwd = PassWord;
		new Thread() {
			public void run() {
				super.run();
				String ssidType = connectAp.getCipherType(mContext,ssid);	
				if (ssidType.equals("no")) {
					wifiUtils.quickConnWifi(mContext, ssid, pwd, 0);
				} else if (ssidType.equals("wep")) {
					wifiUtils.quickConnWifi(mContext, ssid, pwd, 1);
				} else if (ssidType.equals("wpa")) {
					wifiUtils.quickConnWifi(mContext, ssid, pwd, 2);
				}
			}
		}.start();
	}
	
	/**
	 * Entered only from the error state and switched to getting at once, so a second CONNECTED
	 * report during a push does not start another one. It sends the home credentials while the
	 * phone is on the device AP.
	 */
	private void startConfig(){
			if(getInfoStatus==GETINFOSTATUS.error){
				getInfoStatus = GETINFOSTATUS.getting;
				LogTools.info("device_add", "mqtt config ：config ap getInfoStatus="+getInfoStatus);
				setProgressText(getResources().getString(R.string.smart_set_link_network));
				ConfigDeviceWIFI.stopConfig();
				ConfigDeviceWIFI.startConfig(wifiName, wifiPwd, new ConfigDeviceWIFI.MessageCallback() {
					
					@Override
					public void message(boolean isSuccess, String reponse) {
						if (isSuccess) 
						{
							ConfigDeviceWIFI.stopConfig();
							LogTools.info("device_add", "mqtt config ：config ap wifiName="+wifiName);
							// Success moves to the info stage and cancels the timeout, so
							// ConnectTimerOutTask's stage checks now fail as well.
							configStatus = CONFIGSTATUS.info;
							getInfoStatus = GETINFOSTATUS.success;
							if (mTimerOutTask!=null) {
								mTimerOutTask.cancel();
								mTimerOutTask = null;
							}
							if (bindWifiDialogConnect!=null && bindWifiDialogConnect.isShowing()){
								bindWifiDialogConnect.cancelDialog();
							}
							getDeviceState();
						}else
						{
							LogTools.info("device_add", "mqtt config ：config ap error currentWifi="+currentSsid);
							// Failure resets to error so that the next CONNECTED report can call
							// startConfig again. The retry dialog is shown only if the phone was
							// last seen on the device AP, because otherwise the reconnect path in
							// wifiHandler retries by itself.
							getInfoStatus = GETINFOSTATUS.error;
							if (currentSsid.equals(wifiNameDev)) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										showConfigDeviceDialog(MqttSearchActivity.this);
									}
								});
							}
						}
					}
				});
			}
	}
	
	/**
	 * Reads the device id and product mark; the callback moves to the UI thread before touching
	 * state or dialogs.
	 */
	private void getDeviceState() {
		setProgressText(getResources().getString(R.string.smart_set_link_check_device));
		GetDeviceState.stopGet();
		GetDeviceState.startGet(new GetDeviceState.MessageCallback() {
			@Override
			public void message(final boolean isSuccess,final String device_id, final String product_mark) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (isSuccess) {
							GetDeviceState.stopGet();
							LogTools.info("device_add", "mqtt config ：config get device info device_id="+device_id+", device_type="+product_mark);
							getInfoStatus = GETINFOSTATUS.success;
							// After 5 seconds the phone rejoins the home network with the cipher
							// saved at start, then registers the device id and product mark
							// through connectMQTT.
							mainHandler.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									if (wifiType.equals("no")) {
										connectAp.ConnectionHot(wifiName, wifiPwd,ConnectAp.WifiCipherType.WIFICIPHER_NOPASS);
									} else if (wifiType.equals("wep")) {
										connectAp.ConnectionHot(wifiName, wifiPwd,ConnectAp.WifiCipherType.WIFICIPHER_WEP);
									} else if (wifiType.equals("wpa")) {
										connectAp.ConnectionHot(wifiName, wifiPwd,ConnectAp.WifiCipherType.WIFICIPHER_WPA);
									}
									connectMQTT(device_id, product_mark);
								}
							}, 5000);
						}else{
							LogTools.info("device_add", "mqtt config ：config get device info error");
							showConfigErrorDialog(MqttSearchActivity.this);
						}
					}
				});
				
			}
		});
	}
	
	/**
	 * Last id and type passed to connectMQTT, so the retry dialogs can repeat the call; count
	 * holds the failed addSmartDevice attempts.
	 */
	String deviceID = "";
	String deviceType = "";
	int count = 0;
	/**
	 * The first parameter receives the device id from getDeviceState and the second its product
	 * mark. The method gives up and shows the error dialog once count exceeds 15, which is the
	 * 16th failure.
	 */
	private void connectMQTT(String DeviceSSID, String deviceType) {
		LogTools.info("device_add", "mqtt config ：config connectMQTT count="+count+", activity="+checkActivityFinish());
		if(checkActivityFinish())
			return;
		setProgressText(getResources().getString(R.string.smart_set_link_device));
		if (count > 15) {
			showConfigErrorDialog(MqttSearchActivity.this);
			return;
		}
		// The in-memory auth key is used unless it is null or "-1". Otherwise the last stored
		// token for the saved username is used, and a value of the form "a:b" keeps only "b"; for
		// example "u:abc" becomes "abc", while a value with two colons splits into three parts and
		// is kept whole.
		if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null
				&& !LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1")) {
			LogTools.info("device_add", "mqtt config ：config connectMQTT use LoginData.LOGIN_SUCESS_AUTHKEY_NEW");
			token = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
		} else {
			LoginTokenDB logindb = new LoginTokenDB(getApplicationContext());
			String username = LoginData.getUserInfoPwdShare(mContext, "username");
			logindb.open();
			token = logindb.getLastLoginToken("vstarcam", username);
			logindb.close();
			if(token.split(":").length==2){
				token = token.split(":")[1];
			}
			LogTools.info("device_add", "mqtt config ：config connectMQTT token loaded");
		}

			deviceID = DeviceSSID;
			this.deviceType = deviceType;
			// The type byte comes from the product mark. An unlisted mark leaves onedev.type
			// unchanged, and uploadToService later turns this byte into its version code.
			onedev.ver = 0x00;
			if ("WS01".equals(deviceType)) {// sock
																		// plug
				onedev.type = (byte) 0x90;
			} else if ("WL01".equals(deviceType)) {// led
																			// light
				onedev.type = (byte) 0xa0;
			} else if ("WW01".equals(deviceType)) {// wall
																			// switch
				onedev.type = (byte) 0xb0;
			}
			// The device id is parsed as hexadecimal, for example "A1B2" gives 41394; a non-hex id
			// throws NumberFormatException.
			onedev.mac = Long.parseLong(DeviceSSID, 16);
			// Any existing manager entry with this id is removed first, with a toast, so
			// addSmartDevice registers it again.
			if (SmartDeviceManager.getInstance().getSmartDevice(DeviceSSID)!=null) {
				LogTools.info("device_add", "mqtt config ：config connectMQTT device is !!!");
				ToastUtils.showToast(this, getResources().getString(R.string.device_exists));
				SmartDeviceManager.getInstance().removeSmartDevice(DeviceSSID);
			}
			// On success a 60-second wait starts, and it offers a retry unless the device comes
			// online first. On failure the method calls itself with the id from the callback and a
			// higher count.
			device = SmartDeviceManager.getInstance().addSmartDevice(DeviceSSID, deviceType, "", DeviceSSID , new NativeCaller.AddSmartDeviceListener() {

				@Override
				public void addSmartDevice(boolean success, String device_id, String mqtt_address) {
					LogTools.info("device_add", "mqtt config ：config mqtt addSmartDevice success="+success+", mqtt_address="+mqtt_address+", device_id="+device_id);
					if(success){
						waitRunnable = new Runnable() {
							
							@Override
							public void run() {
								showTryAddDialog(MqttSearchActivity.this);
							}
						};
						mainHandler.postDelayed(waitRunnable , 60*1000);
					}else{
						count ++;
						connectMQTT(device_id, deviceType);
					}
				}
			}, token);
			// A null device means nothing was registered, so no online listener can be attached
			// and the flow ends with the add-error dialog.
			if(device==null){
				LogTools.info("device_add", "mqtt config ：config mqtt addSmartDevice device=null");
				showAddErrorDialog(MqttSearchActivity.this);
				return;
			}
			device.setOnlineChangedListener(new SmartDevice.DeviceOnlineChangedListener() {
				
				@Override
				public void onlineChanged(SmartDevice device, SmartDevice.OnlineStatus status) {
					// The listener runs only once for online: it detaches itself and cancels the
					// 60-second wait before the upload, so the try-again dialog cannot appear
					// afterwards.
					if(status==SmartDevice.OnlineStatus.device_online){
						LogTools.info("device_add", "mqtt config ：config mqtt check device is online");
						device.setOnlineChangedListener(null);
						if (waitRunnable!=null){
							mainHandler.removeCallbacks(waitRunnable);
						}
						waitRunnable = null;
						LogTools.info("device_add", "mqtt config ：config mqtt check device is online goto check pwd");
						editDevicePassword();
					}else{
						LogTools.info("device_add", "mqtt config ：config mqtt check device is offline");
					}
					
				}
			});
	}
	
	private void editDevicePassword() {
		LogTools.info("device_add", "mqtt config ：config check device pwd");
		// The password is stored under deviceID, and uploadToService reads it back by the did it
		// is given, falling back to the manager's device when nothing is stored for that key.
		MySharedPreferenceUtil.saveDevNewPwd(getApplicationContext(),deviceID,device.getDevicePassword());
		uploadToService(onedev.devname,onedev.mac,onedev.type, onedev.ver, onedev.getDeviceID());
	}
	
	/**
	 * Set when the server answers 200 or 403; onDestroy then keeps the device in
	 * SmartDeviceManager.
	 */
	private boolean isUploadToServiceing = false;
	private void uploadToService(final String devname,final long mac,final byte type,final byte rver,final String did) {
		// The local token shadows the field and is resolved by the same rule as in connectMQTT.
		configStatus = CONFIGSTATUS.bind;
		setProgressText(getResources().getString(R.string.smart_set_link_bind_device));
		String token = null;
		if (LoginData.LOGIN_SUCESS_AUTHKEY_NEW!=null && !LoginData.LOGIN_SUCESS_AUTHKEY_NEW.equals("-1"))
		{
			token = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
		}else {
			LogTools.info("device_add", "mqtt config ：uploadToService LoginData.LOGIN_SUCESS_AUTHKEY_NEW="+LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
			LoginTokenDB logindb = new LoginTokenDB(getApplicationContext());
			String username = LoginData.getUserInfoPwdShare(mContext, "username");
			logindb.open();
			token = logindb.getLastLoginToken("vstarcam",username);
			logindb.close();
			if(token.split(":").length==2){
				token = token.split(":")[1];
			}
		}
		LogTools.info("device_add", "mqtt config ：uploadToService token loaded");
		String usrid = MySharedPreferenceUtil.getString(mContext,"userid", "");
		// The version code is taken from the signed type byte: (byte)0x90 is -112 and gives
		// "WS01", 0xa0 is -96 and gives "WL01", 0xb0 is -80 and gives "WW01". The other listed
		// codes map to short letter codes, and any other byte keeps "D1".
		String versionNo = "D1";
		if (type==16){
			versionNo = "S1";
		}else if(type==32){
			versionNo = "B1";
		}else if(type==80){
			versionNo = "C1";
		}else if(type==67){
			versionNo = "D1";
		}else if(type==-112){
			versionNo = "WS01";
		}else if(type==-96){
			versionNo = "WL01";
		}else if(type==-80){
			versionNo = "WW01";
		}
		final String pwdDev = MySharedPreferenceUtil.getDevNewPwd(mContext, did);
		LogTools.info("device_add", "mqtt config ：bind uploadToService did="+did);
		String wifipwdDev = pwdDev;
		if (wifipwdDev==null){
			SmartDevice device = SmartDeviceManager.getInstance().getSmartDevice(did);
			if (device!=null){
				wifipwdDev = device.getDevicePassword();
			}
		}
		onedev.setCameraPassWord(wifipwdDev);
		final String ver = versionNo;
		final String mtoken = token;
		final String muserid = usrid;
		String rParams = ParamsForm.getAddV2DeviceSmartMQTTParams(mtoken, muserid, devname, did,wifipwdDev,ver);
		LogTools.info("device_add", "mqtt config ：bind uploadToService post");
		OkHttpHelper.getInstance().post( "https://api.devicecloud.example/device/v2/add" ,rParams, new BaseCallback() {
			@Override
			public void onFailure(Request request, Exception e) {
				// A network failure retries the whole upload after 2 seconds, again and again
				// until the activity is finishing.
				mainHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						if (!isFinishing()){
							LogTools.info("device_add", "mqtt config ：bind uploadToService onFailure");
							uploadToService(devname,mac,type,rver,did);
						}
					}
				}, 2*1000);
				 
			}
			
			@Override
			public void onResponse(int statusCode, String response) {
				LogTools.info("device_add", "mqtt config ：bind uploadToService onResponse code="+statusCode+", json="+response);
				switch (statusCode) {
				case 200:// success
				{
					// If the body cannot be parsed, the device_mark step is skipped but the bind
					// still counts as a success.
					try {
						JSONObject jsonObject = new JSONObject(response);
						String device_mark = jsonObject.getString("device_mark");
						MySharedPreferenceUtil.saveDeviceMark(mContext,muserid, device_mark);
					} catch (Exception e) {
						e.printStackTrace();
					}
					isUploadToServiceing = true;
					// The local record is inserted only when no device with this name exists yet.
					if (!onedev.checkSameName(mContext, onedev.devname)) {
						onedev.addToDatabase(mContext);
					}
					stopProgressDialog();
					ToastUtils.showToast(mContext, getString(R.string.userset_binding_suecss));
					goBackHome();
				}
					break;
				case 400:// failed
				{
					stopProgressDialog();
					ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
					goBackHome();
				}
					break;
				case 403:// device already bound
				{
					stopProgressDialog();
					isUploadToServiceing = true;
					if (!onedev.checkSameDevice(mContext, onedev.mac+"")) {
						onedev.addToDatabase(mContext);
					}else {
						onedev.updateDevPwd(onedev.getCameraPassWord(),mContext);
					}
					ToastUtils.showToast(mContext, getString(R.string.userset_binding_suecss));
					goBackHome();
				}
					break;
				default:// failed
				{
					stopProgressDialog();
					ToastUtils.showToast(mContext, getString(R.string.net_connetcion_falie));
					goBackHome();
				}
					break;
				}
			}
		});
	}
	 /**
	  * Pending 60-second try-again runnable, or null; it is cancelled when the device comes online
	  * and in onDestroy.
	  */
	 Runnable waitRunnable;
	/*************************************提示******************************************/
	private void showConfigDeviceDialog(Context mcontext) {
		// Shown when pushing the credentials fails while the phone is still on the device AP.
		// Retry waits 5 seconds on a new thread and then calls startConfig, which runs only
		// because getInfoStatus is back at error.
		if(alertDialog!=null && alertDialog.isShowing())
			alertDialog.dismiss();
		alertDialog = new AlertDialog.Builder(mcontext)
		.setTitle(getResources().getString(R.string.smart_set_link_dialog_set_faild))
		.setMessage(getResources().getString(R.string.smart_set_link_dialog_ap))
		.setNegativeButton(getResources().getString(R.string.capture_cancle),new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {
                    	   goBackHome();
                           return;
                    }
               })
               .setPositiveButton(getResources().getString(R.string.rzi_one_again),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	new Thread(new Runnable() {
							@Override
							public void run() {
								try {
									Thread.sleep(5000);
								} catch (Exception e) {
								}
								startConfig();
							}
						}).start();
                    }
               })
               .show();
	}
	
	private void showConfigErrorDialog(Context mcontext) {
		// Dead-end dialog for a failed device info read or too many registration attempts; its
		// only button leaves the screen.
		if(alertDialog!=null && alertDialog.isShowing())
			alertDialog.dismiss();
		alertDialog = new AlertDialog.Builder(mcontext)
		.setTitle(getResources().getString(R.string.smart_set_link_dialog_set_faild))
		.setMessage(getResources().getString(R.string.smart_set_link_dialog_set_faild_hind))
		.setNegativeButton(getResources().getString(R.string.str_ok),new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {
                    	   goBackHome();
                           return;
                    }
               })
               .show();
	}
	
	private void showAddErrorDialog(Context mcontext) {
		// Shown when addSmartDevice returned no device; there is no retry.
		if(alertDialog!=null && alertDialog.isShowing())
			alertDialog.dismiss();
		alertDialog = new AlertDialog.Builder(mcontext)
		.setTitle(getResources().getString(R.string.smart_set_link_dialog_add_faild))
		.setMessage(getResources().getString(R.string.smart_set_link_dialog_add_faild_hind))
		.setNegativeButton(getResources().getString(R.string.str_ok),new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {
                    	   goBackHome();
                           return;
                    }
               })
               .show();
	}
	
	private void showTryAddDialog(Context mcontext) {
		// Shown after 60 seconds without the device coming online. Retry calls connectMQTT again
		// with the saved id and type; count is not reset, so these retries share the limit of 15.
		if(alertDialog!=null && alertDialog.isShowing())
			alertDialog.dismiss();
		alertDialog = new AlertDialog.Builder(mcontext)
		.setTitle(getResources().getString(R.string.smart_set_link_dialog_add_faild))
		.setMessage(getResources().getString(R.string.smart_set_link_dialog_add_hind))
		.setNegativeButton(getResources().getString(R.string.capture_cancle),new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {
                    	   goBackHome();
                           return;
                    }
               })
               .setPositiveButton(getResources().getString(R.string.rzi_one_again),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	connectMQTT(deviceID, deviceType);
                    }
               })
               .show();
	}
	
	private void showAddTryErrorDialog(Context mcontext) {
		// Retry repeats the password store and the upload without registering the device again.
		if(alertDialog!=null && alertDialog.isShowing())
			alertDialog.dismiss();
		alertDialog = new AlertDialog.Builder(mcontext)
		.setTitle(getResources().getString(R.string.smart_set_link_dialog_add_faild))
		.setMessage(getResources().getString(R.string.smart_set_link_dialog_add_hind))
		.setNegativeButton(getResources().getString(R.string.capture_cancle),new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {
                    	   goBackHome();
                           return;
                    }
               })
               .setPositiveButton(getResources().getString(R.string.rzi_one_again),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	editDevicePassword();
                    }
               })
               .show();
	}
	
	private void showCheckNetworkDialog(Context mcontext) {
		// Retry repeats registration with the saved id and type, like the try-again dialog.
		if(alertDialog!=null && alertDialog.isShowing())
			alertDialog.dismiss();
		alertDialog = new AlertDialog.Builder(mcontext)
		.setTitle(getResources().getString(R.string.smart_set_link_dialog_network))
		.setMessage(getResources().getString(R.string.smart_set_link_dialog_network_hind))
		.setNegativeButton(getResources().getString(R.string.capture_cancle),new DialogInterface.OnClickListener() {
                       public void onClick(DialogInterface dialog, int whichButton) {
                    	   goBackHome();
                           return;
                    }
               })
               .setPositiveButton(getResources().getString(R.string.rzi_one_again),new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    	connectMQTT(deviceID, deviceType);
                    }
               })
               .show();
	}
	
	/*************************************
	 * 设置加载框
	 ********************************************************/
	private void startProgressDialog() {
		// The dialog is created once and reused until stopProgressDialog clears it; back pressed
		// inside it leaves the screen through goBackHome.
		if (cProgressDialog == null) {
			cProgressDialog = new CustomProgressTextDialog(mContext);
			cProgressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode,
						KeyEvent event) {

					if (keyCode == KeyEvent.KEYCODE_BACK) {
						if (!isFinishing()){
							goBackHome();
							return false;
						}
					}
					return false;
				}
			});
		}
		if (!isFinishing()){
			cProgressDialog.show();
		}
	}

	private void setProgressText(final String string) {
		// Posted to the UI thread so that timer and SDK callbacks can update the text; it does
		// nothing when no dialog exists or the activity is finishing.
		runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if (cProgressDialog != null && !isFinishing()) {
					cProgressDialog.setProgressText(string);
				}
			}
		});
	}
	
	private void stopProgressDialog() {
		if (cProgressDialog != null) {
			// The reference is cleared only when the dialog was actually dismissed, so a hidden
			// dialog is kept and reused.
			if (cProgressDialog.isShowing() && !isFinishing()){
				cProgressDialog.dismiss();
				cProgressDialog = null;
			}
		}
	}
	/*************************************
	 * 随机密码
	 ********************************************************/
	private String getStringRandom(int length) {
		// Each position flips a coin between a letter and a digit. A letter is an ASCII 'A' (65)
		// or 'a' (97) base plus 0 to 25, and a digit is 0 to 9. For example, length 3 could give
		// "a7Q".
		String val = "";
		Random random = new Random();
		for (int i = 0; i < length; i++) {
			String charOrNum = random.nextInt(2) % 2 == 0 ? "char" : "num";
			if ("char".equalsIgnoreCase(charOrNum)) {
				int choice = random.nextInt(2) % 2 == 0 ? 65 : 97;
				val += (char) (choice + random.nextInt(26));
			} else if ("num".equalsIgnoreCase(charOrNum)) {
				val += String.valueOf(random.nextInt(10));
			}
		}
		return val;
	}

	/**
	 * Shows the manual WiFi dialog when the device AP was not joined in time.
	 */
	class ConnectTimerOutTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the timer thread 45 seconds after the first report of a foreign network. It
			// acts only if the phone is still off the device AP, the stage is still connect and no
			// push has succeeded. Quotes are stripped because the current SSID can be reported
			// wrapped in quotes.
			LogTools.info("device_add", "mqtt config ：connect ConnectTimerOutTask currentWifi="+WifiUtils.getCurrentSSIDName(mContext).replace("\"", "")+", configStatus="+configStatus+", getInfoStatus="+getInfoStatus);
			if(!WifiUtils.getCurrentSSIDName(mContext).replace("\"", "").equals(wifiNameDev)&& configStatus==CONFIGSTATUS.connect
					&& (getInfoStatus==GETINFOSTATUS.error)){
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						if (!isFinishing()) {
							if (mTimerOutTask!=null) {
								mTimerOutTask.cancel();
								mTimerOutTask = null;
							}
							if(bindWifiDialogConnect!=null){
								bindWifiDialogConnect.show();	
							}
						}
					}
				});
			}
		}
	}
	
	/**
	 * Last SSID reported by wifiHandler; empty until the first CONNECTED message arrives.
	 */
	private String currentSsid = "";
	/**
	 * Each run is one scan pass; every schedule needs a new instance, since a cancelled TimerTask
	 * cannot be scheduled again.
	 */
	class MKTimerTask extends TimerTask {
		@Override
		public void run() {
			initWiFiLists();
			
		}
	}
	
	/**
	 * 获取当前WiFi名称
	 */
	public String getCurrentSSID(){
		WifiAdmin wifiAdmin = new WifiAdmin(this);
		String ssid = "";
		// When connected, the SSID is returned with its surrounding quotes removed, which are
		// taken to be the first and last characters. When not connected, Wi-Fi is switched on and
		// an empty string is returned.
		if (PublicDefine.isWiFiConnect(this)) {
			ssid = wifiAdmin.getWifiInfo().getSSID();
			if (ssid != null && ssid.contains("\"")) {
				ssid = ssid.substring(1, ssid.length() - 1);
			}
		}else {
			Log.e("vst", "wifi not connect,auto enable wifi");
			PublicDefine.toggleWiFi(this, true);
		}
		return ssid;
	}
}
