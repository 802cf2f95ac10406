package com.mirobex.mqttsmart.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.testin.agent.TestinAgent;
import com.mirobex.mqttsmart.BaseActivity;
import com.mirobex.mqttsmart.content.Custom;
import com.mirobex.mqttsmart.data.LANCamera;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.db.ACTOneByOneDB;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.utils.ConstantString;
import com.mirobex.mqttsmart.mk.utils.ThreadPoolExecutorFactory;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.push.console.PushConsoleManager;
import com.mirobex.mqttsmart.push.data.ShowPushUtils;
import com.mirobex.mqttsmart.receiver.AlarmInfoBroadCastReceiver;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.service.DoorBellCallBackInterface;
import com.mirobex.mqttsmart.service.MqttService;
import com.mirobex.mqttsmart.service.NVSCameraListInterface;
import com.mirobex.mqttsmart.service.SensorListActivityAllDataInterface;
import com.mirobex.mqttsmart.service.UpdateInterface;
import com.mirobex.mqttsmart.service.ZigbeeInterface;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.NetUtils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.DisplayStatusUtil;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.NetWorkUtil;
import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Set;

import okhttp3.Request;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({ "ValidFragment", "Instantiatable" }) 
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {
	public static boolean isNeed;
	private String userid;
	private BaseCallback requestCallback1;
	private BaseCallback requestCallback2;
	private DevLocationInfo locatInfo;
	private List<OneDev> oneDevs;
	private LoginTokenDB loginDB;
	private String lastToken;
	private String smartType;
	private CameraInfoReceiver receiver;
	private MyDelBroadReciver delreceiver;
	private DatabaseUtil dbUtil;
	private AlarmInfoBroadCastReceiver alarmreceiver;
	private Set<String> networkMarkNewCamera;
	private int isThirdLogin;
	private String accname;
	private String accpwd;
	private Set<String> tags;
	private String ver;

	// Runs checkUpdateFormJson on a separate thread so the update check stays off the caller's
	// thread.
	class updateNewVersionRunnable implements Runnable {

		
		@Override
		public void run() {

			checkUpdateFormJson();
		}

	}

	private int IsAutoLogin = -1;
	private Set dbCameraUID;
	private Set dbNVSUID;
	private Context mContext;
	private Handler ConnectHandler;
	private boolean isGetPartDate;

	public interface RefreshDeviceInterface {
		public void refreshStatus(int status);
	}

	public static RefreshDeviceInterface mRefreshDevice;

	// The callbacks are held in static fields, so only the last one registered receives calls.
	public static void setRefreshDeviceInterface(RefreshDeviceInterface refreshDevice) {
		mRefreshDevice = refreshDevice;
	}

	public interface RegisPushInterface {
		public void regisPush();
	}

	public static RegisPushInterface regisPush;

	public static void setRegisPushInterface(RegisPushInterface reg) {
		regisPush = reg;
	}

	public interface RefreshProtectInterface {
		public void refreshProtectStatus(String did, int status);
	}

	public static RefreshProtectInterface mRefreshProtectInterface;

	public static void setRefreshProtectInterface(RefreshProtectInterface refreshProtect) {
		mRefreshProtectInterface = refreshProtect;
	}

	private boolean hasDB1;
	private ACTOneByOneDB actDB;
	private OkHttpHelper okHttpHelper;

	public void ConnectionServiceSuccess() {
		ConnectHandler.sendEmptyMessage(0);	 	
	}

	private void startPPPP(String did, String uid, String pwd){
		// LAN cameras skip the lookup of the saved connection mode.
		if(!LANCamera.localCameraset.contains(did)){
			getStartPPPPIntType(did);
		}
		DisplayStatusUtil.connectByService(did, pwd,mContext);

	}

	/**
	 * 根据当前网络读取设备保存的连接方式
	 * @param did
	 * @return
	 */
	private int getStartPPPPIntType(String did) {
		int startPPPPIntType = 1;
		int markType = 0;
		int netType = NetUtils.getAPNType(mContext); 
		String network = "";
		String cameraDID = did;
		// The network key is the Wi-Fi SSID, "wap_2" or "net_3". Any other network type returns 1
		// without touching the database.
		if (netType == 1) {
			network = NetWorkUtil.getWifissid(mContext);
		} else if (netType == 2) {
			network = "wap_2";
		} else if (netType == 3) {
			network = "net_3";
		} else {
			return 1;
		}
		dbUtil.open();
		Cursor cursor = dbUtil.queryNetMarkDB(did, network);
		// No row for this camera on this network: the did is remembered in networkMarkNewCamera so
		// that saveCameraConnectionMode inserts a row instead of updating one.
		if (cursor.getCount() == 0) {
			networkMarkNewCamera.add(cameraDID);
			return 1;
		} else {
			if (cursor != null && cursor.moveToNext()) {
				markType = cursor.getInt(1);
				int sum = cursor.getInt(2);
				// The counter in column 2 rises by one on each lookup. When it reaches 10 it is
				// reset to 0 and 1 is returned instead of the stored type. For example, a stored
				// sum of 9 is written as 10 and the stored type is returned; the next call sees
				// 10, writes 0 and returns 1.
				if (sum == 10) {
					dbUtil.updateNetMarkSum(did, network, 0);
					return 1;
				} else {
					dbUtil.updateNetMarkSum(did, network, sum + 1);
				}
				return markType;
			}
		}
		dbUtil.close();
		return startPPPPIntType;
	}
	private void saveCameraConnectionMode(String did, int mode) {
		int markType = 0;
		int type = 1;
		int sum = 1;
		
		// LAN cameras never store a connection mode.
		if(LANCamera.localCameraset.contains(did)){
			return;
		}
		String mNetWorkMark = "";
		String cameraDID = did;
		int netType = NetUtils.getAPNType(mContext); 
		if (netType == 1) {
			mNetWorkMark = NetWorkUtil.getWifissid(mContext);
		} else if (netType == 2) {
			mNetWorkMark = "wap_2";
		} else if (netType == 3) {
			mNetWorkMark = "net_3";
		} else {
			// Unlike the lookup, an unknown network type is still saved, under "default_net".
			mNetWorkMark = "default_net";
		}

		// New cameras get a row with counter 1, and mode 2 is stored as 30. The did is then
		// removed so later saves take the update path.
		if (networkMarkNewCamera.contains(cameraDID)) {
			if (mode == 2) {
				markType = 30;
			} else {
				markType = 1;
			}
			dbUtil.open();
			dbUtil.addNetWorkMark(cameraDID, mNetWorkMark, markType, sum);
			dbUtil.close();
			networkMarkNewCamera.remove(cameraDID);
		} else {
			if (mode == 2) {
				type = 30;
			} else {
				type = 1;
			}
			dbUtil.open();
			Cursor markCursor = dbUtil
					.queryNetMarkDB(cameraDID, mNetWorkMark);
			if (markCursor != null) {
				while (markCursor.moveToNext()) {
					sum = markCursor.getInt(2);
					// A counter of 0 means the row was just reset by getStartPPPPIntType, so the
					// connection mode is rewritten only once per ten-lookup cycle.
					if (sum == 0) {
						dbUtil.updateNetMarkType(cameraDID, mNetWorkMark, type);
					}
				}
			}
			dbUtil.close();
		}
	}

	boolean isFristLogin;

	@Override
	public void onStart() {
		super.onStart();
		
		LogTools.d("IHomeMainActivity", "onStart");
		// isFristLogin limits intent parsing and receiver registration to the first onStart. The
		// null checks keep a receiver from being registered twice.
		if (isFristLogin) {
			isFristLogin = false;

			Intent intent = getIntent();
			IsAutoLogin = intent.getIntExtra("login_isauto", -1);			
			isThirdLogin = intent.getIntExtra("isThirdLogin", -1);

			// Credentials are read from the intent only when isThirdLogin is 0. Otherwise the
			// saved login name is used unless it is "-1".
			if (isThirdLogin == 0) {
				accname = intent.getStringExtra("accname");
				accpwd = intent.getStringExtra("accpwd");

				// Errors from TestinAgent are caught so they cannot stop onStart.
				try {
					if(null!=accname){
						TestinAgent.setUserInfo(accname);
					}
				} catch (Exception e) {

				}
			} else {
				try {
					if(!LoginData.LOGIN_SUCESS_USERNAME.equals("-1")){
						TestinAgent.setUserInfo(LoginData.LOGIN_SUCESS_USERNAME);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

			if (alarmreceiver == null) {
				alarmreceiver = new AlarmInfoBroadCastReceiver();
				IntentFilter filter = new IntentFilter("com.intent.ALARM");
				mContext.registerReceiver(alarmreceiver, filter);
			}

			if (receiver == null) {
				receiver = new CameraInfoReceiver();
				mContext.registerReceiver(receiver, new IntentFilter(
						"object.ipcam.client.camerainforeceiver"));
			}

			/**
			 * 删除设备和更新ip端口的广播
			 */
			if (delreceiver == null) {
				delreceiver = new MyDelBroadReciver();
				IntentFilter filter = new IntentFilter();
				filter.addAction("com.setting.del");
				filter.addAction("device.update.ip.port");
				mContext.registerReceiver(delreceiver, filter);
			}


		}



		// The Zigbee callback is set again on every start, not only the first.
		BridgeService.setZigbeeInterface(this);
	}
	private Handler regisXGpush;
	public static void initDB1Server(){
		ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				 
				try {
					// The DNS lookup runs on a pool thread because Android forbids network access
					// on the main thread. On failure it only logs, and DB1_NATIVECALLER_IP keeps
					// its old value.
					String ip = InetAddress.getByName("lowpower-master.vendor.example").getHostAddress();
					ConstantString.DB1_NATIVECALLER_IP = ip;
					NativeCaller.MagLowpowerDeviceConnect(ip);
				} catch (UnknownHostException e1) {
					android.util.Log.d("putoutmsg", "域名解析出错");
				}

				 
			}
		});
	}
	/**
	 * 获取设备列表
	 */
	private void getCameraList() {		

		new Thread(new Runnable() {
			@Override
			public void run() {
				dbUtil.open();
				actDB.open();				
				/**
				 * 这里获取nvs设备列表
				 */
				Cursor cameraNVSCur = dbUtil.getAllNVSCameraFromDb();
				if (cameraNVSCur != null) {					
					while (cameraNVSCur.moveToNext()) {
						String uid = cameraNVSCur.getString(0);
						String did = cameraNVSCur.getString(1);
						String name = cameraNVSCur.getString(2);
						String userName = cameraNVSCur.getString(3);
						String pwd = cameraNVSCur.getString(4);
						String vender = cameraNVSCur.getString(5);
						cameraNVSCur.getString(6);
						if (vender == null) {
							vender = "0";
						}
						// While isNeed is set, each loaded did has its change-client check reset
						// to 0.
						if (isNeed) {
							actDB.saveChangeClientCheck(did, 0);
						}
						LogTools.info("camera_add", "home ：getCameraList for DB LocalCameraData AddCamera name="
								+ name + ", did=" + did + ", status=" + 1);
						// NVS cameras are added with status "1" and ordinary cameras with "0". A
						// null vender becomes "0".
						LocalCameraData.AddCamera(name, did, userName, pwd, vender, "1");
						dbNVSUID.add(uid);
						tags.add(did);
					}
				}			
				cameraNVSCur.close();
				
				/**
				 * 这里获取普通设备列表
				 */
				Cursor cursor = dbUtil.fetchAllCameras();
				if (cursor != null) {
					while (cursor.moveToNext()) {
						String name = cursor.getString(1);
						String did = cursor.getString(2);
						String userName = cursor.getString(3);
						String pwd = cursor.getString(4);
						String vender = cursor.getString(5);
						cursor.getString(6);
						cursor.getInt(7);

						//只检查一次，并启动DB1的服务
						if (!hasDB1) {
							if("DB1".equals(MySharedPreferenceUtil.getModel(IHomeMainActivity.this, did))){
								LogTools.api("it is  db11"+did);
								initDB1Server();
								hasDB1 = true;

							} else{
								LogTools.api("it is  not db11"+did);
							}
						}
						if (vender==null) {
							vender = "0";
						}
						if (isNeed) {
							actDB.saveChangeClientCheck(did, 0);
						}
						LogTools.info("camera_add","home ：getCameraList for DB LocalCameraData AddCamera name=" + name
								+ ", did=" + did + ", status=" + 0);
						LocalCameraData.AddCamera(name, did, userName, pwd, vender, "0");
						dbCameraUID.add(did);
						tags.add(did);
					}
				}

				cursor.close(); 
				dbUtil.close(); 
                actDB.close();
			}
		}).start();

		// The worker thread above is not awaited, so listItems here still holds whatever was
		// loaded before this call. Status 3 is always sent last.
		BridgeService.setNVSCameraListInterface(this);
		BridgeService.setSensorListInterface(this);
		if (null != LocalCameraData.listItems) {
			if (LocalCameraData.listItems.size() > 0) {
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(6);
				}
			} else {
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(5);
				}	
			}
		}
		if (mRefreshDevice != null) {
			mRefreshDevice.refreshStatus(3);
		}
		LogTools.info("camera_add", "home ：getCameraList refreshStatus(3)");
	}
	
	public void getData() {
		// With no network, only status 0 is reported, and no login or update check runs.
		if (NetUtils.isNetworkAvailable(mContext)) {
			LogTools.info("device_add", "home ：getData have net and autoLogin");
			autoLogin();
			if (Custom.isAppAutoUpdata) {
				updateNewVersionRunnable updateNewVersion = new updateNewVersionRunnable();
				new Thread(updateNewVersion).start();
			}
		} else {
			LogTools.info("device_add", "home ：getData no have net");
			if (mRefreshDevice != null) {
				Log.e("vst","isNetworkAvailable == null");
				mRefreshDevice.refreshStatus(0);
			}
		}
	}

	private boolean getWebDataSucess;
	private void autoLogin() {
		// A login_isauto extra of 0 skips the auto-login request and posts the device list request
		// directly with the stored auth key.
		if (IsAutoLogin == 0) {
			regisXGpush.sendEmptyMessage(1);					
			String rParams = ParamsForm.getDeviceListsParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid);			
			LogTools.d("api", "获取设备列表 ==");
			OkHttpHelper.getInstance().post("https://api.vendor.example/device/v2/show",rParams,requestCallback2);
			loginDB.open();
			String lastLoginType = "vstarcam";
			lastToken = loginDB.getLastLoginToken(lastLoginType, accname);
			loginDB.close();			
			// Integer.parseInt throws NumberFormatException if userid is not numeric. MQTT devices
			// are checked only when initialisation returns true.
			boolean b = SmartDeviceManager.getInstance().initSmartDeviceManager(Integer.parseInt(userid), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
			LogTools.info("device", "hand login result=" +b);

			if(b){
				DevLocationInfo.checkMqttlDev(mContext);
			}
			MqttService.actionStart(this);
			PushConsoleManager.getInstance().commitPushToken(userid,mContext);
			final int typePush = getIntent().getIntExtra("pushType", 0);
			final int pushStatus = (int) getIntent().getIntExtra("pushStatus", 0);
			final String customContent = getIntent().getStringExtra("customContent");
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					// A push message is shown only for push types 1 to 3 with status 2 and
					// non-null content, and it keeps the same type.
					if (typePush == 1 && pushStatus == 2 && customContent != null) {
						ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this,1,2,customContent,"ss");
					}else if(typePush == 2 && pushStatus ==2 && customContent != null){
						ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this,2,2,customContent,"ss");
					}else if(typePush == 3 && pushStatus ==2 && customContent != null){
						ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this,3,2,customContent,"ss");
					}
				}
			}).start();
			getWebDataSucess = true;
			isGetPartDate = true;

		} else {
            loginDB.open();
			String lastLoginType = "vstarcam";
			lastToken = loginDB.getLastLoginToken(lastLoginType, accname);
			loginDB.close();
			LogTools.print("api自动登录 accname:" + accname);
			// A stored token of the form "type:token" keeps only the part after the colon, for
			// example "vstarcam:abc" becomes "abc". Any other number of parts leaves it unchanged.
			if(lastToken.split(":").length ==2){
				lastToken = lastToken.split(":")[1];
			}
			LogTools.info("device_add","home ：goto login accname=" + accname);

			// A token of "0" or "-1" means no usable token. Auto login goes on only if the saved
			// login_type is "vstarcam".
			if (lastToken.equals("0")||lastToken.equals("-1")) {
				SharedPreferences spLanguage = getSharedPreferences("login_type", 0);	
				String loginType;
				if (!spLanguage.equals("")) {
					loginType = spLanguage.getString("login_type", "");
					LogTools.info("device_add","home ：goto login 第三步获取登录方式：读取本地保存登录状态信息:"+loginType);
					if (!loginType.equals("vstarcam")) {
						return;
					}
				}
			}
			String language = LanguageUtil.getCurrent();
			String rParams = ParamsForm.getAutoLoginParams(userid, LoginData.getDeviceUUID(mContext), lastToken,language);
			LogTools.print("自动登陆参数-- rParams");
			okHttpHelper.post("https://api.vendor.example/login/auto", rParams,requestCallback1);

			// Local single-product devices are uploaded only while the "install_upload" flag is
			// false.
			if (!MySharedPreferenceUtil.getBoolean(mContext,"install_upload", false)) {
				locatInfo = new DevLocationInfo(mContext);
				oneDevs = DevLocationInfo.getAllDev(mContext);
				LogTools.d("api","获取本地单品数据："+oneDevs.toString());
				if (oneDevs!=null) {
					for (int i = 0; i < oneDevs.size(); i++) {						
						String uploadUserId = MySharedPreferenceUtil.getString(mContext,"userid","");
						String uuid = "abcdef";

						// The upload key is mac#type#ver. For example, mac "AA", type 32 and ver 3
						// give "AA#32#3".
						String mac=oneDevs.get(i).mac+"#"+ (int) oneDevs.get(i).type+"#"+ (int) oneDevs.get(i).ver;
						// 产品型号

						if (oneDevs.get(i).type==32) {
							smartType="B1";
						} else if (oneDevs.get(i).type==16) {					
							smartType="S1";
						} else if (oneDevs.get(i).type==80) {					
							smartType="C1";
						}else {
							return;
						}
						String info = "";

						String uploadParams = ParamsForm.getAddDeviceParams(lastToken,uploadUserId,oneDevs.get(i).devname, mac, uuid,smartType,info);
						LogTools.d("api", "添加单品 flag  -- uploadParams");
						OkHttpHelper.getInstance().post("https://api.vendor.example/device/add", uploadParams,new BaseCallback() {								

									@Override
									public void onResponse(int code, String json) {
										LogTools.d("api", "添加单品 flag  -- code:" + code + ",json:" + json);
									}

									@Override
									public void onFailure(Request request,Exception e) {

									}
								});
						
					}
				}
			}
		}
	}
}
