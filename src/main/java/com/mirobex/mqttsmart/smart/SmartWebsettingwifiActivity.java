/*
 * Shows a web page in a WebView while a native web service, started on a background thread, waits
 * for a request whose query carries a device id, type and password. The parsed device is stored in
 * devs. typeCheckHandler then asks SmartDeviceManager to add it, and message 1 retries every five
 * seconds until the add succeeds. On success, message 2 closes the loading dialog and opens
 * ShowCheckNewDevActivity with devs. The LoadingDialog is shared by the page loader, the handler
 * and the retry callback; onDestroy nulls it and clears the handler queue so pending retries stop.
 */
package com.mirobex.mqttsmart.smart;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.apconnection.NewWifiReceiver;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.common.LoadingDialog;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.NativeCaller;
import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.database.OneDev;

import java.util.ArrayList;

/**
 * Also serves as the click listener for its own back area; see onClick.
 */
public class SmartWebsettingwifiActivity extends GlobalActivity implements View.OnClickListener {
	private Context mContext;

	private RelativeLayout af_back_relative;
	private TextView af_title_tv;
	private WebView af_webview;

	private String type;
	/**
	 * Start page for the WebView; initValues loads it through HttpConstants.redirect rather than
	 * directly.
	 */
	private String faqUrl = "http://192.168.4.1";

	/**
	 * 用于控制提示框的消失与显示
	 */
	private LoadingDialog loadingDialog = null;

	/**
	 * Devices parsed from web service queries, each added only when SmartDeviceManager does not
	 * already know its did; the whole list goes to ShowCheckNewDevActivity as the Listview extra.
	 */
	private ArrayList<OneDev> devs = new ArrayList<OneDev>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_faq);
		mContext = this;
		type = getIntent().getStringExtra("door_type");
		// type is read before initViews because initViews compares it, and initValues must follow
		// initViews because it uses af_webview assigned there.
		initViews();
		initValues();
		initListener();
	}
	
	/**
	 * Adds the device once and, on a failed callback, calls itself again with the same arguments;
	 * on success it opens ShowCheckNewDevActivity the same way typeCheckHandler case 2 does.
	 */
	private void checkNetwork(final String did,final String type){
		final SmartDevice smartDevice =  SmartDeviceManager.getInstance().addSmartDevice(did, type,"",
				did, new NativeCaller.AddSmartDeviceListener() {
					
					@Override
					public void addSmartDevice(boolean arg0, String arg1, String arg2) {
						LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---checkNetwork---success="+arg0);
						if(!arg0){
							checkNetwork(did,type);
						}else{
							loadingDialog.cancelDialog();
							Intent intent = new Intent(SmartWebsettingwifiActivity.this, ShowCheckNewDevActivity.class);
							intent.putExtra("Listview", devs);
							if(type.equals("WS01")){
								intent.putExtra("type", -112);
							}else if(type.equals("WL01")){
								intent.putExtra("type", -96);
							}
							startActivity(intent);
							finish();
						}
					}
				},LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
		LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---checkNetwork---smartDevice="+smartDevice);
		// A null device closes the screen; otherwise the loading dialog is shown while the add
		// callback is pending.
		if(smartDevice!=null){
		if(!loadingDialog.isShowing()){
			loadingDialog.showDialog();
		}
		}else{
			finish();
		}
	}

	/**
	 * Runs on the looper of the thread that created the activity. Message 1 carries did and type
	 * and tries to add the device, message 2 carries type and opens the result screen, and message
	 * 3 shows the loading dialog.
	 */
	private Handler typeCheckHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Bundle bundle = msg.getData();
				final String did = bundle.getString("did");
				final String type = bundle.getString("type");
				LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---typeCheckHandler---1---did="+did);
				LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---typeCheckHandler---1---type="+type);
				// The manager listener is opened on every attempt; onDestroy closes it with
				// openListener(false).
				SmartDeviceManager.getInstance().openListener(true);
				final SmartDevice smartDevice =  SmartDeviceManager.getInstance().addSmartDevice(did, type,"",
						did, new NativeCaller.AddSmartDeviceListener() {
							
							@Override
							public void addSmartDevice(boolean arg0, String arg1, String arg2) {
								LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---checkNetwork---success="+arg0);
								// On failure the same did and type are queued again, with no limit
								// on attempts while the screen is open. On success case 2 takes
								// over on the main thread.
								if(!arg0){
									// loadingDialog is null only after onDestroy, so a failure
									// arriving then ends the retry loop instead of queueing
									// another attempt.
									if(loadingDialog == null){
										return;
									}
									Message msg = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("did", did);
									bundle.putString("type", type);
									msg.setData(bundle);
									msg.what = 1;
									typeCheckHandler.sendMessageDelayed(msg, 5000);
								}else{
									Message msg = new Message();
									Bundle bundle = new Bundle();
									bundle.putString("type", type);
									msg.setData(bundle);
									msg.what = 2;
									typeCheckHandler.sendMessage(msg);
								}
							}
						},LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
				// A null return closes the screen, and onDestroy then removes any retries still
				// queued.
				if(smartDevice==null){
					finish();
				}
				break;
			case 2:
				if(loadingDialog!=null){
					loadingDialog.cancelDialog();
				}
				String type1 = msg.getData().getString("type");
				LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---typeCheckHandler---2---type1="+type1);
				Intent intent = new Intent(SmartWebsettingwifiActivity.this, ShowCheckNewDevActivity.class);
				intent.putExtra("Listview", devs);
				// WS01 maps to -112 and WL01 to -96, the same codes written to OneDev.type in
				// initViews; any other type sends no type extra. Example: type WL01 gives extra
				// type -96.
				if(type1.equals("WS01")){
					intent.putExtra("type", -112);
				}else if(type1.equals("WL01")){
					intent.putExtra("type", -96);
				}
				startActivity(intent);
				finish();
				break;
			// Lets the web service callback show the dialog through this handler instead of
			// touching the dialog directly.
			case 3:
				if(loadingDialog!=null){
					if(!loadingDialog.isShowing()){
						loadingDialog.showDialog();
					}
				}
				break;
			default:
				break;
			}


		}

	};
	
	private void initViews() {
		af_back_relative = (RelativeLayout) findViewById(R.id.af_back_relative);

		af_title_tv = (TextView) findViewById(R.id.af_title_tv);
		// Only MQTT_LIGHT and MQTT_PLUG replace the title with cameraset_setwifibtn; other types
		// leave the title as the layout sets it.
		if(type.equals("MQTT_LIGHT") || type.equals("MQTT_PLUG")){
			af_title_tv.setText(getResources().getString(R.string.cameraset_setwifibtn));
		}

		af_webview = (WebView) findViewById(R.id.af_webview);
		//启动web服务
		new Thread(new Runnable() {

			@Override
			public void run() {
				NativeCaller.startWebService(new NativeCaller.WebServiceListener() {

					@Override
					public void handleMessage(String query, String arg1) {
						// the query carries the device password, keep it out of the logs
						String safeQuery = query == null ? null : query.replaceAll("pass=[^&]*", "pass=***");
						LogTools.smart("query"+safeQuery);
						LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---initViews---handleMessage---query="+safeQuery);
						NativeCaller.stopWebService();
						OneDev one = new OneDev();
						one.ver = 0;
						String did = "";
						String type = "";
						try {

							// Fields are read by position, not by name: did first, type second,
							// pass third. Example: did=1A2B&type=WS01&pass=x gives did 1A2B and
							// type WS01, so one.type is -112 and one.mac is 0x1A2B = 6699. A null
							// query, fewer than three parts or a non-hex did throws, and the catch
							// below drops the request.
							String[] strArray = query.split("&");
							did = strArray[0].replace("did=", "");
							System.out
							.print("did***" + did);
							type = strArray[1].replace("type=", "");
							System.out
							.print("type***" + type);
							// The password is read here only to print one star per character.
							String pwd = strArray[2].replace("pass=", "");
							System.out
							.print("pwd***" + pwd.replaceAll(".", "*"));
							// Types other than WS01 and WL01 leave one.type as OneDev sets it.
							if(type.equals("WS01")){
								one.type = -112;
							}else if(type.equals("WL01")){
								one.type = -96;
							}

							LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---initViews---handleMessage---did="+did);

							one.mac = Long.parseLong(did, 16);
							LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---initViews---handleMessage---one.type="+one.type);
							LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---initViews---handleMessage---one.mac="+one.mac);

							// Known dids get only a toast. For a new did, the dialog is shown
							// first (message 3), and the first add attempt follows two seconds
							// later (message 1).
							if(SmartDeviceManager.getInstance().getSmartDevice(did)==null){
								devs.add(one);
								typeCheckHandler.sendEmptyMessage(3);
								Message msgg = new Message();
								Bundle bundle = new Bundle();
								bundle.putString("did", did);
								bundle.putString("type", type);
								msgg.setData(bundle);
								msgg.what = 1;
								typeCheckHandler.sendMessageDelayed(msgg, 2000);
							}else{
								ToastUtils.showToast(SmartWebsettingwifiActivity.this, getResources().getString(R.string.device_exists));
							}



						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		},"WebThread").start();
	}

	@SuppressLint("SetJavaScriptEnabled") 
	private void initValues() {
		getIntent();
		// The dialog shown here is closed by onProgressChanged at 100 or by handler message 2, and
		// message 3 can show it again.
		loadingDialog = new LoadingDialog(mContext);
		loadingDialog.showDialog();
		LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---initViews---showDialog");
		af_webview.getSettings().setJavaScriptEnabled(true);
		af_webview.loadUrl(HttpConstants.redirect(faqUrl));

		af_webview.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---initViews---af_webview.onProgressChanged---newProgress="+newProgress);
				// loadingDialog may already be null after onDestroy, hence the check.
				if (newProgress == 100 && loadingDialog != null) {
					loadingDialog.cancelDialog();
				}
			}
		});


		af_webview.setWebViewClient(new WebViewClient(){
			@Override
			public void onReceivedSslError(WebView view, final SslErrorHandler handler,
					SslError error) {
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setTitle(R.string.certificate_caution);
				builder.setMessage(R.string.certificate);
				builder.setPositiveButton(getResources().getString(R.string.certificate_continue), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.proceed();
					}
				});
				builder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.cancel();
					}
				});
				builder.create().show();
			}
		});
	}

	/**
	 * Created lazily by wifiReceiverOp and given wifiHandler to report Wi-Fi status.
	 */
	protected NewWifiReceiver wifiReceiver = null;
	/**
	 * Codes 103 and 110 come from NewWifiReceiver; on 110 the receiver is unregistered so it
	 * reports no further changes.
	 */
	protected Handler wifiHandler = new Handler() {
		@Override
		public void dispatchMessage (Message msg) {
			super.dispatchMessage(msg);

			switch (msg.what) {
			case 103:
				Log.d("wifi", "wifi认证错误");
				break;
			case 110:
				Log.d("wifi", "wifi连接成功");
				wifiReceiverOp(false);

				break;
			}}};


			/**
			 * wifiReceiver的开启与关闭
			 */
			public void wifiReceiverOp(boolean flag) {
				if (wifiHandler == null)
					return;

				// flag true registers for the Wi-Fi and connectivity broadcasts listed below, and
				// false unregisters. Exceptions, such as unregistering a receiver that is not
				// registered, are caught and ignored.
				try {
					if (wifiReceiver == null) {
						wifiReceiver = new NewWifiReceiver(wifiHandler);
					}

					if (flag) {
						IntentFilter intentFilter = new IntentFilter();
						intentFilter.addAction("android.net.wifi.SCAN_RESULTS");
						intentFilter.addAction("android.net.wifi.RSSI_CHANGED");
						intentFilter.addAction("android.net.wifi.STATE_CHANGE");
						intentFilter.addAction("android.net.wifi.WIFI_STATE_CHANGED");
						intentFilter.addAction("android.net.wifi.supplicant.STATE_CHANGE");
						intentFilter.addAction("android.net.wifi.supplicant.CONNECTION_CHANGE");
						intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
						registerReceiver(wifiReceiver, intentFilter);
					} else {
						unregisterReceiver(wifiReceiver);
					}
				} catch (Exception e) {
				}
			}

			private void initListener() {
				af_back_relative.setOnClickListener(this);
			}



			@Override
			public void finish() {
				LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---finish");
				// Each path in this class that closes the screen calls finish, so stopping the
				// service here covers the success, null-device and back cases alike.
				NativeCaller.stopWebService();
				super.finish();
			}



			@Override
			protected void onDestroy() {
				// Order matters: nulling the dialog makes any later failed callback stop retrying,
				// and clearing the queue drops messages already waiting, such as a retry five
				// seconds out.
				loadingDialog = null;
				typeCheckHandler.removeCallbacksAndMessages(null);
				SmartDeviceManager.getInstance().openListener(false);
				if (af_webview!= null && af_webview.canGoBack()) {
					af_webview.goBack();
				} else {
					if (af_webview != null) {
						af_webview = null;
					}
				}
				LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---onDestroy");
				super.onDestroy();
			}



			@Override
			public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {

				// Back first walks the WebView history; only when there is no history does it
				// clear the reference and finish.
				if ((keyCode == android.view.KeyEvent.KEYCODE_BACK) && af_webview != null && af_webview.canGoBack()) {
					af_webview.goBack();
					return true;
				}else if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
					if (af_webview != null) {
						af_webview = null;
					}
					LogTools.info("DEVICE_ADD_MQTT", "SmartWebsettingwifiActivity---onDestroy");
					finish();
				}
				return super.onKeyDown(keyCode, event);
			}


			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.af_back_relative:
					// Same rule as the back key: go back in the page history if possible,
					// otherwise close the screen.
					if (af_webview != null && af_webview.canGoBack()) {
						af_webview.goBack();
					} else {
						if (af_webview != null) {
							af_webview = null;
						}
						finish();
					}
					break;

				}
			}


		}
