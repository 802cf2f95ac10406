/*
 * Home screen of the app, tying camera connections, account login and the device list together.
 * onCreate sets up the database helpers, binds BridgeService and AutoService, and loads stored
 * cameras into LocalCameraData. Once BridgeService connects, getData logs in again or reuses the
 * key it was given, fetches the server device list, and reconciles the local tables with it.
 * Native camera callbacks arrive on worker threads and are passed through the many Handler fields
 * to the main thread, where they update the tables, the shared static lists and the listeners
 * registered through the static setters. The activity also hosts the three-page ViewPager and
 * downloads and installs app updates.
 */
package com.mirobex.mqttsmart.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.exception.DbException;
import com.mirobex.mqttsmart.BaseActivity;
import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.addcamera.ScanAddInstructionActivity;
import com.mirobex.mqttsmart.adapter.MenuAdapter;
import com.mirobex.mqttsmart.bean.AddCameraBean;
import com.mirobex.mqttsmart.bean.CameraParamsBean;
import com.mirobex.mqttsmart.bean.Device;
import com.mirobex.mqttsmart.bean.Sensor;
import com.mirobex.mqttsmart.bean.affair.PushAffair;
import com.mirobex.mqttsmart.bean.db.IsSupportCS;
import com.mirobex.mqttsmart.bean.results.NewInterFaceResult;
import com.mirobex.mqttsmart.content.Custom;
import com.mirobex.mqttsmart.data.LANCamera;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.data.SensorDoorData;
import com.mirobex.mqttsmart.data.SharedFlowData;
import com.mirobex.mqttsmart.data.UpDataInfo;
import com.mirobex.mqttsmart.db.ACTOneByOneDB;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.dialog.NetWorkErrDialog;
import com.mirobex.mqttsmart.dialog.NotAlarmDialogSOS;
import com.mirobex.mqttsmart.fragment.MenuIndexFragment;
import com.mirobex.mqttsmart.fragment.MenuWoFragment;
import com.mirobex.mqttsmart.fragment.MessAgeFragment;
import com.mirobex.mqttsmart.fragment.MsgCenterFragment;
import com.mirobex.mqttsmart.mk.cameraplay.CameraPlayActivity;
import com.mirobex.mqttsmart.mk.datautils.PresetImDataRepository;
import com.mirobex.mqttsmart.mk.utils.CameraForceUpdateTools;
import com.mirobex.mqttsmart.mk.utils.CameraToos;
import com.mirobex.mqttsmart.mk.utils.ConstantString;
import com.mirobex.mqttsmart.mk.utils.PackgeDataUt;
import com.mirobex.mqttsmart.mk.utils.ThreadPoolExecutorFactory;
import com.mirobex.mqttsmart.mk.widgts.PopAdvertWindow;
import com.mirobex.mqttsmart.mvp.helper.MsgDbHelper;
import com.mirobex.mqttsmart.mvp.helper.MsgFireareHelper;
import com.mirobex.mqttsmart.net.WebData;
import com.mirobex.mqttsmart.net.common.NewApi;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.FinalConstants;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.permissions.console.PrivacyManager;
import com.mirobex.mqttsmart.push.DoorBellAlarmActivity;
import com.mirobex.mqttsmart.push.LockAlarmActivity;
import com.mirobex.mqttsmart.push.TakePicDoorBellPushActivity;
import com.mirobex.mqttsmart.push.console.PushConsoleManager;
import com.mirobex.mqttsmart.push.console.PushConfig;
import com.mirobex.mqttsmart.push.data.ShowPushUtils;
import com.mirobex.mqttsmart.receiver.AlarmInfoBroadCastReceiver;
import com.mirobex.mqttsmart.service.AutoService;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.service.DoorBellCallBackInterface;
import com.mirobex.mqttsmart.service.MqttService;
import com.mirobex.mqttsmart.service.NVSCameraListInterface;
import com.mirobex.mqttsmart.service.SensorListActivityAllDataInterface;
import com.mirobex.mqttsmart.service.UpdateInterface;
import com.mirobex.mqttsmart.service.ZigbeeInterface;
import com.mirobex.mqttsmart.utils.AppUtils;
import com.mirobex.mqttsmart.utils.LinkCameraSound;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.MyStringUtils;
import com.mirobex.mqttsmart.utils.NetUtils;
import com.mirobex.mqttsmart.utils.SmartHomeUtils;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ThreadUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utils.WifiUtils;
import com.mirobex.mqttsmart.utilss.AlarmStartSharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.CharacterUtils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.DisplayStatusUtil;
import com.mirobex.mqttsmart.utilss.DuoVstcSharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LoadRemoteLib;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.NetWorkChangeBroadcastReceiver;
import com.mirobex.mqttsmart.utilss.NetWorkUtil;
import com.mirobex.mqttsmart.utilss.SystemVer;
import com.mirobex.mqttsmart.utilss.UserInfo;
import com.mirobex.mqttsmart.widgets.FixedSpeedScroller;
import com.mirobex.mqttsmart.widgets.ForcedLogoutDialog;
import com.mirobex.mqttsmart.widgets.IndexBottomView;
import com.mirobex.mqttsmart.widgets.NoScrollViewPager;
import com.mirobex.mqttsmart.widgets.recordsliderview.common.Constants;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.JSONUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;
import com.mirobex.smartdevice.SmartDeviceManager;
import com.testin.agent.TestinAgent;

import elle.home.database.DevLocationInfo;
import elle.home.database.HelperBenond;
import elle.home.database.OneDev;
import elle.home.hal.UdpCheckNewThread;
import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;
import elle.home.shake.ShakeService;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;

/**
 * 功能:主页
 * Lint is told not to check that fragments and components here can be created by the framework.
 */
@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener,
        DoorBellCallBackInterface, AdapterView.OnItemClickListener,
        SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {

    /** Closes this activity and exits the whole application. */
    class exitAppBroadcast extends BroadcastReceiver {
        /**
         * Registered in onCreate and unregistered in onDestroy, so it only fires while this
         * activity exists.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Finishes this screen before asking the application to close its other tracked
            // activities.
            IHomeMainActivity.this.finish();
            BaseApplication.getInstance().exit();
        }
    }

    // Log tag used by the LogTools and Log calls that name this class.
    private static final String TAG = "IHomeMainActivity";
    // Same value as the rHandler case that shows the custom progress dialog.
    private final static int SHOW_PROGRESS = 12;
    // Name of the downloaded package; downLoad writes it and update reads it, both at the root of
    // external storage.
    private static final String UPDATE_SAVENAME = "update.apk";
    private static final String uriUpdate = Custom.apkupdate;
    // Action that MyDelBroadReciver also listens for, asking the home fragment to reload its
    // device list.
    private static final String DEVICE_UPDATE_IP_PORT = "device.update.ip.port";
    private static final String STR_DID = "did";
    private static final String STR_MSG_PARAM = "msgparam";
    // Broadcast action for camera deletion; getDeviceListAgain sends it and MyDelBroadReciver
    // handles it.
    private static final String DEL_ACTION = "com.setting.del";
    // Static holder readable from other classes; nothing in this class assigns it.
    public static NewInterFaceResult mNewInterFaceResult;
    public Dialog dia;
    private RelativeLayout detail_ll2;
    private TextView know;
    private ImageButton show_updateinfo;
    /**
     * 菜单adapter
     */
    private MenuAdapter menuAdapter;
    /**
     * 添加设备
     */
    private ImageView ihmtb_add_iv;
    private RelativeLayout rlTop;
    private AudioManager mAudioManager;
    // Index into AutoService's location list; setDataVib sets it to 0 and the add button reads it
    // to count devices.
    private int currentLocatViewId;
    private NetWorkErrDialog dialogErrNetWork;
    private CustomProgressDialog cProgressDialog;
    // Music-stream volume saved before the sensor alarm raises it to maximum; sensorAlarmSound
    // puts it back when the alarm stops.
    private int currentVolume;
    /**本地的摄像机UID*/
    private String[] localCameraUid;
    private String ali_push_token;
    /**本地的智能家居mac*/
    private String[] localSmartMac;
    /**服务器返回的mac*/
    private String[] serviceSmartMac;
    private TextView updatebutton;
    // Read from the launching intent in onStart. The value 0 makes autoLogin reuse the key already
    // in LoginData instead of calling the auto-login endpoint.
    private int IsAutoLogin = -1;

	// These static callbacks are null until some class assigns them. Every caller must check for
	// null before invoking them.
	// Static so other screens can register listeners. mRefreshDevice and mRefreshProtectInterface
	// may be null and are checked before each call.
	public static RefreshDeviceInterface mRefreshDevice;
	public static RefreshProtectInterface mRefreshProtectInterface;
	// Set through setRegisPushInterface; the regisXGpush handler calls it whenever it gets a
	// message.
	public static RegisPushInterface regisPush;
	private final int FLOAT_SHOW = 102;
	// Static so fragments can reach the bottom bar; menuUpdateHandler animates it and moves its
	// red points.
	public static IndexBottomView ahm_radiogroup;
	/**
	 * 对应viewPager
	 */
	private NoScrollViewPager am_viewpager;
	/**
	 * 旋转图
	 */
	public ImageView ihmtb_rotate_iv;
	private RelativeLayout update_rl;
	// Static toolbar; menuUpdateHandler hides it on the message and mine pages and shows it on the
	// home page.
	public static RelativeLayout ahm_toolbar_linear;
	/**
	 * 用于缓存要成为viewPager的每个图层的集合
	 */
	private ArrayList<Fragment> fragList = new ArrayList<Fragment>();
	// Set by checkUpdateFormJson from the update JSON and read by every download entry point.
	private String downloadurl = null;
	private final int DELETE_REFRESH = 91;
	private final int MODIFY_PWD = 92;
	private final int MODIFY_CAMERA_PWD = 94;
	private final int CLICK_SETTING_CALLBACK = 96;
	// The receivers are created and registered once in onStart or onCreate and unregistered in
	// onDestroy; the null checks stop a second registration.
	private CameraInfoReceiver receiver = null;
	private MyDelBroadReciver delreceiver = null;
	private DatabaseUtil dbUtil = null;
	private ACTOneByOneDB actDB = null;
	private exitAppBroadcast broadcast = null;
	private AlarmInfoBroadCastReceiver alarmreceiver = null;
	// Version text for the update dialogs; saveUpdateVer stores it when the user declines or
	// acknowledges.
	private String ver = null;
	private final int SNAPSHOT = 200;
	private ProgressDialog progressDialog = null;
	private TextView detail_info;
	private String accname = "";
	private String accpwd = "";
	// Set in autoLogin from loginDB. "0" tells the success handler to store a first token instead
	// of updating one; a value with one colon keeps only its second part.
	private String lastToken;
	private int isThirdLogin = -1;
	// Dids the app currently tracks. ComparativeData clears and refills it from server data, and
	// the add and delete receivers add or remove single entries.
	private Set<String> tags = new LinkedHashSet<String>();
	private Dialog mNotAlarmDialogSOS;
	// Dids of ordinary cameras read from the table in getCameraList. ComparativeData removes each
	// one the server also reports, so the entries left over are deleted locally.
	private Set dbCameraUID = new HashSet();
	// Set by the add branches of CameraInfoReceiver; threadNotifyPPPMsg then clears the new-camera
	// mark when such a camera first reports status 2.
	private boolean isAddNewCamera = false;
	private HashMap<String, Boolean> isNetAddCamera = new HashMap<String, Boolean>();
	private boolean isHideInfo = false;
	// When true, showCamera also runs getPartDate; the auto-login success path and the direct-key
	// path set it.
	private boolean isGetPartDate = false;
	// Uids of cameras that came from NVS hosts, filled while getCameraList reads the NVS table.
	private Set dbNVSUID = new HashSet();
	private UserInfo userInfo = null;
	// Starts true and is cleared after the first camera that reaches status 2, so get_params.cgi
	// is sent to only one camera per activity lifetime.
	private boolean ipcDateTime = true;
	private BridgeService mBridgeService;
	private LoginTokenDB loginDB;
	// Binding to BridgeService is what starts login. When it connects, this activity is registered
	// for native callbacks and getData runs, so no server request is made before the service is
	// bound.
	private ServiceConnection mConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BridgeService.ControllerBinder controllerBinder = (BridgeService.ControllerBinder) service;
			mBridgeService = controllerBinder.getBridgeService();
			mBridgeService.CamerGridActivityInitNativeCaller(IHomeMainActivity.this);
			LogTools.info("device_add", "home ：onServiceConnected to getData");
			getData();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
	};
	// Started through ConnectionServiceSuccess. It starts a connection for every camera in
	// LocalCameraData.listItems, each on its own pool, so slow connects do not hold up the main
	// thread.
	private Handler ConnectHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			int size = LocalCameraData.listItems.size();
			LogTools.info("camera_add", "home-connect-startPPPP ：ConnectHandler LocalCameraData size=" + size);
			for (int i = 0; i < size; i++) {
				Map<String, Object> map = LocalCameraData.listItems.get(i);
				final String cameradid = (String) map.get("cameraid");
				final String camerauser = (String) map.get("camera_user");
				final String camerapwd = (String) map.get("camera_pwd");
				LogTools.info("camera_add", "home-connect-startPPPP ：ConnectHandler did=" + cameradid
						+ ", user=" + camerauser);
				// A new three-thread pool is made for each camera, but it gets only one task.
				ExecutorService service = Executors.newFixedThreadPool(3);
				service.execute(new Runnable() {
					@Override
					public void run() {
						startPPPP(cameradid, camerauser, camerapwd);
					}
				});
				// shutdown lets the single submitted task finish and then lets the pool's thread
				// end.
				service.shutdown();
			}
		}
	};
	/**单品数据库操作*/
	private DevLocationInfo locatInfo;
	// Dids that had no mark row for the current network when getStartPPPPIntType looked them up.
	// saveCameraConnectionMode inserts the row and removes the did.
	private Set<String> networkMarkNewCamera = new HashSet<String>();
	private String loginResultNew;
	private String userid;
	// Makes the intent parsing and receiver registration in onStart happen once, even though
	// onStart runs on every return to the screen.
	boolean isFristLogin = true;
	private Context mContext;
	// Shut down with shutdownNow in onDestroy.
	private ExecutorService pool = Executors.newFixedThreadPool(5);
	private int serverStatus = -1;
	// Ensures initDB1Server is started at most once while getCameraList scans the cameras.
	private boolean hasDB1 = false;
	private OkHttpHelper okHttpHelper = OkHttpHelper.getInstance();
	// 自动登录请求的接口回调
	private BaseCallback requestCallback1 = new BaseCallback() {
		@Override
		public void onFailure(Request request, Exception e) {
			LogTools.info("device_add", "home ：goto login 自动登录 onFailure request=" + request);
			rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
		}

		@Override
		public void onResponse(int code, String json) {
			LogTools.info("device_add", "home ：goto login 自动登录 onResponse code:" + code);
			// Runs before the status code is checked, so any reply that carries a true
			// Update_System_info field lights the message red point and sends its broadcast.
			if (json.contains("Update_System_info")) {
				try {
					if (JSONUtils.getBool(new JSONObject(json), "Update_System_info")) {
						showRedPoint(true, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Only a 200 reply reaches the key handling below. Every other code goes to the else
			// branch.
			if (code == 200) {
				try {
					JSONObject object = new JSONObject(json);
					if (object.has("system_mark")) {
						String systemMark = JSONUtils.getString(object, "system_mark");
						// The red point is shown without a broadcast only when the server's
						// system_mark differs from the stored one. The new mark is stored first,
						// so the same mark does not light it twice.
						if (!systemMark.equals(MsgFireareHelper.getHelper(mContext).getRedPointString())) {
							MsgFireareHelper.getHelper(mContext).setRedPointString(systemMark);
							ThreadUtils.getIns().runSingleThread(new Runnable() {
								@Override
								public void run() {
									showRedPoint(true, false);
								}
							});
						}
					}
					// The new authkey becomes the process-wide key that later requests and the
					// success handler read.
					loginResultNew = object.getString("authkey");
					LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
					// Integer.parseInt throws on an empty or non-numeric userid. The catch below
					// absorbs that, and the finally block still commits the push token.
					boolean initSmartDeviceManager = SmartDeviceManager.getInstance()
							.initSmartDeviceManager(Integer.parseInt(userid), loginResultNew);
					LogTools.info("device", "auto login result=" + initSmartDeviceManager);
					if (initSmartDeviceManager) {
						DevLocationInfo.checkMqttlDev(mContext);
					}
					MqttService.actionStart(IHomeMainActivity.this);
					if (object.has("device_mark")) {
						object.getString("device_mark");
					}
					if (object.has("pushTokenState")) {
						object.getBoolean("pushTokenState");
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					PushConsoleManager.getInstance().commitPushToken(userid, mContext);
				}
				try {
					JSONObject object = new JSONObject(json);
					// Compares the stored device mark with the server's. When the stored mark is
					// not "-1" and differs, the full list is fetched again. For example, stored
					// "5" and server "6" trigger getDeviceListAgain, while stored "-1" only saves
					// "6".
					String deviceMark = MySharedPreferenceUtil.getDeviceMark(mContext, userid);
					if (object.has("device_mark")) {
						if (!deviceMark.equals("-1") && !deviceMark.equals(object.getString("device_mark"))) {
							LogTools.d("mark", "更新------------------------------------");
							getDeviceListAgain(loginResultNew, userid);
						} else {
							LogTools.d("mark", "不更新=====================================");
						}
						MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this, userid,
								object.getString("device_mark"));
					}
					// Set only when this block finishes without an exception, since an exception
					// jumps past it.
					isGetPartDate = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Success is reported for every 200 reply, even when parsing above failed. The
				// handler then saves the key only if loginResultNew is non-empty.
				rHandler.sendEmptyMessage(AUTO_LOGIN_SUCCESS);
			} else {
				// && binds tighter than ||, so the dialog appears when the client name differs, or
				// when the uuid differs and is not the text "null". A same-name reply whose uuid
				// is "null" shows no dialog and falls through to the password login below.
				if (code == 401) {
					try {
						JSONObject object = new JSONObject(json);
						String clientName = object.getString("client_name");
						String clientUuid = object.optString("client_uuid");
						String lastTime = object.getString("last_time");
						LogTools.d("api", "被迫下线：client_name：" + clientName + ",client_uuid:" + clientUuid);
						if (!clientName.equals(LoginData.getDeviceInfo(mContext))
								|| !clientUuid.equals(LoginData.getDeviceUUID(mContext))
								&& !clientUuid.equals("null")) {
							new ForcedLogoutDialog(mContext).showDialog(lastTime, clientName);
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else if (code == 500) {
					ToastUtils.showToast(mContext, "Cache Server Error");
					return;
				} else if (code != 601) {
					rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
					return;
				}
				// 重新普通登录
				userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
				String userName = LoginData.getUserInfoPwdShare(mContext, "username");
				String userPwd = LoginData.getUserInfoPwdShare(mContext, "userpwd");
				LogTools.api("userName" + userName);
				String deviceUUID = LoginData.getDeviceUUID(mContext);
				String deviceInfo = LoginData.getDeviceInfo(mContext);
				String deviceModel = LoginData.getDeviceModel(mContext);
				String normalLoginParams = ParamsForm.getNormalLoginParams(userid, userPwd, deviceUUID,
						deviceModel, deviceInfo, LanguageUtil.getCurrent());
				LogTools.d("api", "601普通登录 -- rParams");
				okHttpHelper.post("https://api.camcloud.example/login/common", normalLoginParams,
						new BaseCallback() {
							@Override
							public void onFailure(Request request, Exception e) {
								LogTools.d("api", "601普通登录 -- onFailure");
							}

							@Override
							public void onResponse(int code, String json) {
								LogTools.d("api", "601普通登录：code:" + code);
								if (code == 200) {
									try {
										JSONObject object = new JSONObject(json);
										// On success the fallback login refreshes the global key
										// and the device library, stores the token in loginDB and
										// commits the push token. It sends no AUTO_LOGIN_SUCCESS
										// message.
										loginResultNew = object.getString("authkey");
										LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
										boolean initSmartDeviceManager = SmartDeviceManager.getInstance()
												.initSmartDeviceManager(Integer.parseInt(userid), loginResultNew);
										LogTools.info("device", "601 login result=" + initSmartDeviceManager);
										if (initSmartDeviceManager) {
											DevLocationInfo.checkMqttlDev(mContext);
										}
										// loginDB is opened and closed around each use throughout
										// this class; calling it without open is not done anywhere
										// here.
										loginDB.open();
										loginDB.updateLastLoginToken("vstarcam", accname, loginResultNew);
										loginDB.close();
									} catch (Exception e) {
										e.printStackTrace();
									} finally {
										PushConsoleManager.getInstance().commitPushToken(userid, mContext);
									}
								}
							}
						});
			}
		}
	};
	// Single-product devices read from the local device table; refreshed by requestCallback2,
	// autoLogin and getDeviceListAgain.
	private List<OneDev> oneDevs;
	// Token used when uploading local single-products in requestCallback2, read from loginDB by
	// accountName.
	private String authkey;
	Handler handlerIpCheck = new Handler();
	// Once posted, the runnable re-posts itself every 5000 ms (5*1000) on handlerIpCheck.
	Runnable runnableIpCheck = new Runnable() {
		@Override
		public void run() {
			handlerIpCheck.postDelayed(this, 5*1000);
		}
	};
	/**服务器返回的数据列表*/
	private ArrayList<String> setviceCameraTempLists = new ArrayList<String>();
	/**服务器摄像机UID*/
	private String[] serviceCameraUid = null;
	/**要删除的摄像机集合*/
	private ArrayList<String> deleteCameraLists = new ArrayList<String>();
	/**添加摄像机集合*/
	private ArrayList<String> addCameraLists = new ArrayList<String>();
	/**摄像机*/
	private Map<String,AddCameraBean> addCameraMap = new HashMap<String,AddCameraBean>();
	/**服务器返回的数据*/
	private ArrayList<String> serviceSmartUidLists = new ArrayList<String>();
	/**要删除的智能家居UID列表*/
	private ArrayList<String> deleteSmartMac = new ArrayList<String>();
	/**操作*/
	private int option = 0xFFFF;
	private ArrayList<String> serviceUploadSmartUidLists = new ArrayList<String>();//从服务器获取的smart
	private ArrayList<String> uploadSmartMac = new ArrayList<String>();//要上传的smart的数组
	// String form of each local OneDev mac, built in requestCallback2 to compare with the server
	// list.
	private String[] localUploadSmartMac;
	private String[] serviceUploadSmartMac;
	// Model code picked while uploading a single-product: type 32 gives B1, 16 gives S1, 80 gives
	// C1.
	private String smartType;
	// 获取设备列表请求的接口回调
	private BaseCallback requestCallback2 = new BaseCallback() {
		@Override
		public void onFailure(Request request, Exception e) {
			LogTools.d("api", "获取设备列表 -- onFailure");
		}

		@Override
		public void onResponse(int code, String json) {
			LogTools.d("api", "获取设备列表：onResponse--code:" + code);
			// A non-200 reply shows the failure toast and processes nothing.
			if (code != 200) {
				rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
				return;
			}
			int cameraCount = 0;
			try {
				JSONArray array = new JSONArray(json);
				// Each entry has its own try, so one malformed element is skipped while the rest
				// of the list is still processed.
				for (int index = 0; index < array.length(); index++) {
					try {
						JSONObject jsonObject = array.getJSONObject(index);
						String type = jsonObject.optString("type");
						if (type.equals("IPC") || type.equals("0")) {
							// 摄像机
							Device device = new Device();
							device.setId(jsonObject.optString("did"));
							// A did of "-1" and an entry without an info object are both skipped
							// and not counted.
							if (device.getId().equals("-1")) {
								continue;
							}
							JSONObject info = jsonObject.optJSONObject("info");
							if (info == null) {
								continue;
							}
							device.setName(info.optString("nickname"));
							// The nickname is preferred; the plain name is used only when the
							// nickname is empty.
							if (device.getName().equals("")) {
								device.setName(info.optString("name"));
							}
							device.setDevPwd(info.optString("password"));
							// Counts cameras that got this far; the count later decides whether
							// the rotate button shows.
							cameraCount++;
							device.setStatus(1);
							if (info.has("push")) {
								device.setPush(info.optString("push"));
							}
							PackgeDataUt.saveInfo(IHomeMainActivity.this, info, device.getId());
							String name = device.getName().trim();
							String pwd = device.getDevPwd().trim();
							String uid = device.getId().trim();
							int status = device.getStatus();
							String push = device.getPush();
							if (uid != null && !uid.equals("")) {
								LogTools.info("device_add",
										"home ：requestCallback2 LocalCameraData AddServiceCamera name="
												+ name + ", uid=" + uid);
								LocalCameraData.AddServiceCamera(name, uid, "admin", pwd, status, push);
								isHaveCameraFromNet = true;
							}
							// insertTime is preferred over time. A value in the pattern
							// yyyy-MM-dd'T'HH:mm:ss.SSS is rewritten as yyyy-MM-dd HH:mm:ss,
							// dropping the T and the milliseconds, and stored against the uid.
							String timeKey = "";
							if (jsonObject.has("insertTime")) {
								timeKey = "insertTime";
							} else if (jsonObject.has("time")) {
								timeKey = "time";
							}
							if (!timeKey.equals("") && jsonObject.has(timeKey)) {
								String time = jsonObject.optString(timeKey);
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS",
										Locale.getDefault());
								String insertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
										.format(format.parse(time));
								MyDBUtils.getDbUtils(mContext).forInsertTime(uid, insertTime);
							}
						} else if (type.equals("C1") || type.equals("S1") || type.equals("B1")
								|| type.equals("D1") || type.equals("D2") || type.equals("D3")
								|| type.equals("3")) {
							// 单品
							OneDev dev = new OneDev();
							String did = jsonObject.optString("did");
							// Dids of 32 or more characters carry a text mac before the first '#',
							// which is upper-cased. Without a '#', indexOf returns -1 and
							// substring throws, and the per-entry catch skips the entry.
							if (did.length() >= 32) {
								String mac = did.substring(0, did.indexOf("#")).toUpperCase();
								byte devType = (byte) StringUtils.convertUidType(did);
								byte devVer = (byte) StringUtils.convertUidVer(did);
								LogTools.d("gridDevItems", "mac:" + mac + ",type:" + (int) devType + ",ver:" + (int) devVer);
								JSONObject info = jsonObject.optJSONObject("info");
								if (info == null) {
									continue;
								}
								String name = info.optString("name");
								if (name == null || name.equals("")) {
									name = info.optString("nickname");
								}
								String fromUser = jsonObject.optString("uid");
								String time = jsonObject.optString("time");
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS",
										Locale.getDefault());
								String insertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
										.format(format.parse(time));
								// The text mac goes into the server list so it can be compared
								// with the local macs later.
								serviceUploadSmartUidLists.add(mac);
								// For long dids the numeric mac is 0 and the real identity lives
								// in mac32 with ismac32 set.
								dev.mac = 0L;
								// The server type is remembered per mac: "3" is saved as
								// PIC_SMOKE, and D1, D2 and D3 under their own names.
								if (type.equals("3")) {
									MySharedPreferenceUtil.saveSmartType(mContext, mac, "PIC_SMOKE");
								} else if (type.equals("D1")) {
									MySharedPreferenceUtil.saveSmartType(mContext, mac, "D1");
								} else if (type.equals("D2")) {
									MySharedPreferenceUtil.saveSmartType(mContext, mac, "D2");
								} else if (type.equals("D3")) {
									MySharedPreferenceUtil.saveSmartType(mContext, mac, "D3");
								}
								dev.type = devType;
								dev.ver = devVer;
								dev.devname = name;
								dev.ismac32 = true;
								dev.mac32 = mac;
								LogTools.info("device_add", "home ：requestCallback2 2 uid=" + did + ", from_user=" + fromUser);
								// Records which server user the device came from, keyed by the
								// full did.
								MySharedPreferenceUtil.putString(mContext, did, fromUser);
								if (type.equals("D1") || type.equals("D2") || type.equals("D3")) {
									MyDBUtils.getDbUtils(mContext).forInsertTime(mac, insertTime);
								}
								LogTools.print("---------insert-------------");
								// Deleting before adding replaces any existing row for this device
								// instead of duplicating it.
								dev.delFromDatabase(mContext);
								dev.addToDatabase(mContext);
								LogTools.d("takepic", "oneDev:" + dev);
								// continue stops the long-did entry from also going through the
								// short-did path below.
								continue;
							}
							// Short dids are turned into a numeric mac, type and version by
							// StringUtils.
							long mac = StringUtils.convertUidMac(did);
							byte devType = (byte) StringUtils.convertUidType(did);
							byte devVer = (byte) StringUtils.convertUidVer(did);
							JSONObject info = jsonObject.optJSONObject("info");
							if (info == null) {
								continue;
							}
							String name = info.optString("name");
							if (name == null || name.equals("")) {
								name = info.optString("nickname");
							}
							String fromUser = jsonObject.optString("uid");
							String time = jsonObject.optString("time");
							// The decimal form of the mac is used so it matches the "" +
							// oneDev.mac strings built for the local list.
							serviceUploadSmartUidLists.add(mac + "");
							dev.mac = mac;
							if (type.equals("3")) {
								MySharedPreferenceUtil.saveSmartType(mContext, String.valueOf(mac), "PIC_SMOKE");
							} else if (type.equals("D1")) {
								MySharedPreferenceUtil.saveSmartType(mContext, String.valueOf(mac), "D1");
							} else if (type.equals("D2")) {
								MySharedPreferenceUtil.saveSmartType(mContext, String.valueOf(mac), "D2");
							} else if (type.equals("D3")) {
								MySharedPreferenceUtil.saveSmartType(mContext, String.valueOf(mac), "D3");
							}
							dev.type = devType;
							dev.ver = devVer;
							dev.devname = name;
							LogTools.info("device_add", "home ：requestCallback2 1 uid=" + did + ", from_user=" + fromUser);
							MySharedPreferenceUtil.putString(mContext, did, fromUser);
							LogTools.print("---------insert-------------");
							// For short dids the insert time is stored only when the entry's
							// dev_type field (not its type field) is D1, D2 or D3.
							if (jsonObject.optString("dev_type").equals("D1")
									|| jsonObject.optString("dev_type").equals("D2")
									|| jsonObject.optString("dev_type").equals("D3")) {
								SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS",
										Locale.getDefault());
								String insertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
										.format(format.parse(time));
								MyDBUtils.getDbUtils(mContext).forInsertTime("" + mac, insertTime);
							}
							LogTools.print("---------insert-------------");
							dev.delFromDatabase(mContext);
							dev.addToDatabase(mContext);
							LogTools.d("takepic", "oneDev:" + dev);
						} else if (type.equals("WL01") || type.equals("WS01")) {
							LogTools.info("device", "requestCallback2 for server obj");
							OneDev dev = new OneDev();
							String did = jsonObject.optString("did");
							JSONObject info = jsonObject.optJSONObject("info");
							if (info == null) {
								continue;
							}
							String nickname = info.optString("nickname");
							String password = info.optString("password");
							// The did is read as base 16; for example "1A2B" gives 6699.
							dev.mac = Long.parseLong(did, 16);
							// WL01 maps to type byte -96 and WS01 to -112, with version 0.
							dev.type = type.equals("WL01") ? (byte) -96 : (byte) -112;
							dev.ver = 0;
							dev.devname = nickname;
							dev.setCameraPassWord(password);
							// The password is stored under the device id as well as on the row
							// itself.
							MySharedPreferenceUtil.saveDevNewPwd(mContext, dev.getDeviceID(), password);
							dev.delFromDatabase(mContext);
							dev.addToDatabase(mContext);
							// The device library was handed the stored devices before this list came.
							DevLocationInfo.checkMqttlDev(mContext);
							LogTools.info("device", "requestCallback2 did=" + did + ", oneDev.type=" + (int) dev.type
									+ ", oneDev.devname=" + dev.devname);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogTools.d("api", "直接登录进入后的摄像机个数：" + cameraCount);
			// The rotate button shows only for two or more cameras; a count of 0 or 1 hides it.
			if (cameraCount != 0 && cameraCount != 1) {
				ihmtb_rotate_iv.setVisibility(View.VISIBLE);
				LogTools.d("indexRotate", "1481--VISIBLE");
			} else {
				ihmtb_rotate_iv.setVisibility(View.GONE);
				LogTools.d("indexRotate", "1479--GONE");
			}
			// showCamera runs before the upload check, so the camera table is reconciled first.
			showCamera();
			locatInfo = new DevLocationInfo(mContext);
			oneDevs = DevLocationInfo.getAllDev(mContext);
			// The upload comparison runs whenever the stored device list is not null.
			if (oneDevs != null && oneDevs.size() >= 0) {
				LogTools.d("upload", "本地oneDevs：" + oneDevs.size());
				serviceUploadSmartMac = new String[serviceUploadSmartUidLists.size()];
				for (int i = 0; i < serviceUploadSmartUidLists.size(); i++) {
					serviceUploadSmartMac[i] = serviceUploadSmartUidLists.get(i);
				}
				localUploadSmartMac = new String[oneDevs.size()];
				for (int i = 0; i < oneDevs.size(); i++) {
					localUploadSmartMac[i] = "" + oneDevs.get(i).mac;
				}
				for (int i = 0; i < localUploadSmartMac.length; i++) {
					LogTools.d("upload", "本地smart数组：" + localUploadSmartMac.length + "," + localUploadSmartMac[i]);
				}
				for (int i = 0; i < serviceUploadSmartMac.length; i++) {
					LogTools.d("upload", "服务器smart数组：" + serviceUploadSmartMac.length + "," + serviceUploadSmartMac[i]);
				}
				// 找出本地有而服务器没有的单品
				for (int i = 0; i < localUploadSmartMac.length; i++) {
					if (serviceUploadSmartMac.length > 0) {
						for (int j = 0; j < serviceUploadSmartMac.length; j++) {
							if (localUploadSmartMac[i].equals(serviceUploadSmartMac[j])) {
								if (uploadSmartMac.contains(serviceUploadSmartMac[j])) {
									uploadSmartMac.remove(serviceUploadSmartMac[j]);
								}
								break;
							}
							if (!uploadSmartMac.contains(localUploadSmartMac[i])) {
								uploadSmartMac.add(localUploadSmartMac[i]);
							}
						}
					} else {
						// With an empty server list every local single-product is uploaded.
						uploadSmartMac.add(localUploadSmartMac[i]);
					}
				}
				for (int i = 0; i < uploadSmartMac.size(); i++) {
					LogTools.d("upload", "要上传的smart数组：" + uploadSmartMac.size() + "," + uploadSmartMac.get(i));
				}
				if (uploadSmartMac.size() > 0) {
					loginDB.open();
					// The token comes from loginDB under the fixed login-type key and the saved
					// account name.
					authkey = loginDB.getLastLoginToken("vstarcam", accountName);
					LogTools.info("IHomeMainActivity", "IHomeMainActivity---autoLogin---第三方登录---获取最后一次的key");
					loginDB.close();
					String uid = MySharedPreferenceUtil.getString(mContext, "userid", "");
					for (int i = 0; i < uploadSmartMac.size(); i++) {
						LogTools.d("upload", "要上传的单品数据mac：" + uploadSmartMac.size() + "," + uploadSmartMac.get(i));
						for (int j = 0; j < oneDevs.size(); j++) {
							OneDev oneDev = oneDevs.get(j);
							// Local devices are matched to upload entries by the decimal mac
							// string.
							if (uploadSmartMac.get(i).equals("" + oneDev.mac)) {
								String devUid = "" + oneDev;
								String devname = oneDev.devname;
								byte devType = oneDev.type;
								String devVer = "" + (int) oneDev.ver;
								// The did joins the device's string form, its type and its version
								// with '#', so type 16 and version 1 end in "#16#1".
								String did = devUid + "#" + (int) devType + "#" + devVer;
								if (devType == 32) {
									smartType = "B1";
								} else if (oneDev.type == 16) {
									smartType = "S1";
								} else {
									// A type other than 32, 16 or 80 returns from the whole
									// callback, so later uploads in the loop are not sent.
									if (oneDev.type != 80) {
										LogTools.d("upload", "门铃 - return了");
										return;
									}
									smartType = "C1";
								}
								String addDeviceParams = ParamsForm.getAddDeviceParams(authkey, uid, devname, did,
										"abcdef", smartType, "");
								LogTools.d("upload", "添加单品  -- uploadParams");
								OkHttpHelper.getInstance().post("https://api.camcloud.example/device/add",
										addDeviceParams, new BaseCallback() {
											@Override
											public void onFailure(Request request, Exception e) {
												LogTools.d("upload", "onFailure");
											}

											@Override
											public void onResponse(int code, String json) {
												LogTools.d("upload", "添加单品 flag  -- code:" + code + ",json:" + json);
											}
										});
							}
						}
					}
				} else {
					LogTools.d("upload", "没有要上传的");
				}
			}
		}
	};
	// Message codes for rHandler, sent by the login callbacks.
	private final int AUTO_LOGIN_FAILURE = 1000;
	private final int AUTO_LOGIN_SUCCESS = 1001;
	// dispatchMessage is overridden rather than handleMessage, so every message goes through this
	// switch. Any unknown what value, including a message left at the default what of 0, shows the
	// network-failure toast.
	protected Handler rHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				// Code 12 is SHOW_PROGRESS and opens the 30-second custom progress dialog.
				case 12:// 开始
					startProgressDialog();
					break;
				default:
					ToastUtils.showToast(mContext,getString(R.string.net_connetcion_falie));
					break;
				// Code 13 is sent by onAttachedToWindow 500 ms after attach, so the pop-up advert
				// gets a window to attach to.
				case 13:// 弹出公告
					initPopAdvertView();
					break;
				case AUTO_LOGIN_FAILURE:
					ToastUtils.showToast(mContext,getString(R.string.net_connetcion_falie));
					break;
				// Login success: the key, account name and user id become global and are saved.
				// loginDB then gets a first token when lastToken is "0", or an updated one
				// otherwise. The push extras of the launching intent are replayed, push
				// registration runs, and the camera list is reconciled.
				case AUTO_LOGIN_SUCCESS:
					if (mRefreshDevice != null){
						mRefreshDevice.refreshStatus(2);
					}
					if (loginResultNew != null && loginResultNew.length() > 0) {
						LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
						if (mContext != null) {
							MySharedPreferenceUtil.putString(mContext, "accountname", accname);
							MySharedPreferenceUtil.putString(mContext, "userid", userid);
						}
						LoginData.LOGIN_SUCESS_USERNAME = accname;
						LogTools.info("device_add", "home ：login success save userid and accname accname="+ accname+ ", userid=" + userid);
						// 更新数据库
						loginDB.open();
						if (lastToken.equals("0")) {
							// 第一次登录,存储登录成功之后的Token--authkey
							loginDB.saveFristLoginToken("vstarcam", accname,
									loginResultNew);
						} else {
							loginDB.updateLastLoginToken("vstarcam", accname,
									loginResultNew);
						}
						loginDB.close();

						LogTools.info(
								"device_add",
								"home ：login success save token");

						//接入第三方推送
						final int typePush = getIntent().getIntExtra("pushType", 0);
						final int pushStatus = getIntent().getIntExtra("pushStatus", 0);
						final String customContent = getIntent().getStringExtra("customContent");
						new Thread(new Runnable() {
							@Override
							public void run() {
								if (typePush == PushConfig.MITUI_TYPE && pushStatus == PushConfig.PUSH_START && customContent != null) {
									LogTools.info("MIPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
									ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, PushConfig.MITUI_TYPE, PushConfig.PUSH_START, customContent, "ss");
								} else if (typePush == PushConfig.HUAWEITUI_TYPE && pushStatus == PushConfig.PUSH_START && customContent != null) {
									LogTools.info("HUAPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
									ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, PushConfig.HUAWEITUI_TYPE, PushConfig.PUSH_START, customContent, "ss");
								} else if (typePush == PushConfig.GOOGLETUI_TYPE && pushStatus == PushConfig.PUSH_START && customContent != null) {
									LogTools.info("HUAPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
									ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, PushConfig.GOOGLETUI_TYPE, PushConfig.PUSH_START, customContent, "ss");
								}
							}
						}).start();

						// Triggers regisPush through the regisXGpush handler.
						regisXGpush.sendEmptyMessage(1);

						// 显示摄像机列表
						showCamera();

						LogTools.d("indexRotate", "1685---摄像机数量："+LocalCameraData.listItems.size());
						// Sets the rotate button from the current camera count.
						setAddOrLayoutButton(LocalCameraData.listItems.size());
                    }
					break;
			}
		};
	};

	private boolean isHaveCameraFromNet = false;
	private boolean isnvs = false;
	// Set only on the direct-key login path in autoLogin; showCamera runs ComparativeData only
	// when it is true.
	private boolean getWebDataSucess = false;
	// Main-thread table and list updates, chosen by what. 0 refreshes by whether the list is
	// empty, 1 refreshes, 3 updates a camera row, 4 inserts a row and connects, 5 and 8 delete a
	// camera, 7 handles one NVS list entry, 11 renames and 12 applies a new password and
	// reconnects.
	private Handler upDateDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {
			// Sent at the end of ComparativeData: status 90 when cameras exist, 5 when the list is
			// empty.
			case 0:
				if (LocalCameraData.listItems != null) {
					if (LocalCameraData.listItems.size() > 0) {
						if (mRefreshDevice != null) {
							mRefreshDevice.refreshStatus(90);
						}
					} else {
						if (mRefreshDevice != null) {
							mRefreshDevice.refreshStatus(5);
						}
					}

				}
				break;
			case 1:
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(3);
				}
				break;
			case 2:
				ToastUtils.showInThread(
						mContext,
						getResources().getString(
								R.string.login_faile_wrongpwd));
				break;
			case 3:
				// Case 3 carries the bundle built by ComparativeData when the server's name or
				// password differ from the local ones.
				bundle = msg.getData();
				String newname = bundle.getString("camera_name");
				String newid = bundle.getString("cameraid");
				String newpwd = bundle.getString("camera_pwd");
				String newpush1 = bundle.getString("camera_push1");
				String newpush2 = bundle.getString("camera_push2");
				String doorPush = bundle.getString("door_push");
				dbUtil.open();
				dbUtil.updateCamera(newid, newname, newid, "admin", newpwd,
						newpush1, newpush2, doorPush);
				dbUtil.close();
				break;
			case 4:
				bundle = msg.getData();
				String newname1 = bundle.getString("camera_name");
				String newid1 = bundle.getString("cameraid");
				String newpwd1 = bundle.getString("camera_pwd");
				String newpush11 = bundle.getString("camera_push1");
				String newpush22 = bundle.getString("camera_push2");
				String doorPush1 = bundle.getString("door_push");

				// The insert and the connect run on a new thread so the main thread is not
				// blocked; the refresh below therefore runs before they finish.
				new Thread() {
					public void run() {
						// 更新数据库
						dbUtil.open();
						dbUtil.createCamera(newname1, newid1, "admin",
								newpwd1, "0", newpush11, newpush22, doorPush1,
								"-1");
						dbUtil.close();

						LogTools.info(
								"camera_add",
								"home-connect-startPPPP ：upDateDataHandler(4) did="
										+ newid1 + ", user=admin");

						startPPPP(newid1, "admin", newpwd1);
					}
				}.start();
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(3);
				}
				break;
			// Case 5 receives a did that ComparativeData found only locally; the connection is
			// stopped before the camera is dropped from memory and the table.
			case 5:
				String delID = (String) msg.obj;
				// 停止心跳包
				NativeCaller.StopPPPP(delID);
				LocalCameraData.delCamera(delID);
				dbUtil.open();
				dbUtil.deleteCamera(delID);
				dbUtil.close();
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(3);
				}
				break;
			// Case 7 is one camera reported by an NVS host through nvsCameraListback. The first
			// message of a host's batch loads that host's stored cameras into nvsLocalCameraMap;
			// isNeedGetData keeps later messages in the batch from reloading it.
			case 7:
				Bundle nvsBundle = msg.getData();
				String n_cameraid = nvsBundle.getString("cameraid");
				String n_camera_name = nvsBundle.getString("camera_name");
				String n_camera_pwd = nvsBundle.getString("camera_pwd");
				String nvs_host_id = nvsBundle.getString("nvsid");
				int isEnd = nvsBundle.getInt("isEnd", -1);// 每个主机最后一个发1，无设备发2

				// 一个群主机过程刷新一次本地数据
				if (!isNeedGetData) {
					isNeedGetData = true;
					dbUtil.open();
					Cursor cur = dbUtil.getCameraByNVSUID(nvs_host_id);
					if (cur != null) {
						while (cur.moveToNext()) {
							String id = cur.getString(0);
							if (id != null) {
								nvsLocalCameraMap.add(id);
							}
						}
					}
					cur.close();
					dbUtil.close();
				}

				// 该主机没有摄像机就返回，然后删除本地的摄像机
				if (isEnd == 2) {
					for (String id : nvsLocalCameraMap) {
						System.out.println("nvs没有摄像机返回删除本地:" + id);
						NativeCaller.StopPPPP(id);
						dbUtil.open();
						dbUtil.deleteNVSCamera(id);
						dbUtil.close();
						LocalCameraData.delCamera(id);
					}

					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(3);
					}

					nvsCallBackCameraMap.clear();
					nvsLocalCameraMap.clear();
					isNeedGetData = false;
					return;
				}

				// 判断NVS主机返回的摄像机在本地的情况
				int nvsCameraFlag = LocalCameraData.sourceIsFromNVS(n_cameraid,
						n_camera_name, n_camera_pwd);
				if (nvsCameraFlag == 1) {
					dbUtil.open();
					dbUtil.updateNVSDBCamera(n_camera_name, n_cameraid,
							"admin", n_camera_pwd);
					dbUtil.close();
				} else if (nvsCameraFlag == 2) {
					LogTools.info("camera_add",
							"home ：upDateDataHandler LocalCameraData AddCamera name="
									+ n_camera_name + ", uid=" + n_cameraid);
					LocalCameraData
							.AddCamera(n_camera_name, n_cameraid, "admin",
									n_camera_pwd, "0", "1");

					LogTools.info("camera_add",
							"home-connect-startPPPP ：upDateDataHandler(7) did="
									+ n_cameraid + ", user=admin");
					startPPPP(n_cameraid, "admin", n_camera_pwd);

					dbUtil.open();
					dbUtil.addNVSCameraToDb(nvs_host_id, n_cameraid,
							n_camera_name, "admin", n_camera_pwd);
					dbUtil.close();
				} else if (nvsCameraFlag == 0) {
					NativeCaller.StopPPPP(n_cameraid);
					LogTools.info("camera_add",
							"home-connect-startPPPP ：upDateDataHandler(7) did="
									+ n_cameraid + ", user=admin");
					startPPPP(n_cameraid, "admin", n_camera_pwd);
					dbUtil.open();
					dbUtil.updateNVSDBCamera(n_camera_name, n_cameraid,
							"admin", n_camera_pwd);
					dbUtil.close();
				}

				// Every returned camera is remembered so the end-of-batch step can tell which
				// stored ones were not reported.
				nvsCallBackCameraMap.add(n_cameraid);

				// 本地多出nvs返回的摄像机，就将多出摄像机的心跳包停止
				if (isEnd == 1) {
					for (String id : nvsLocalCameraMap) {
						System.out.println("s1:" + id);
						if (!nvsCallBackCameraMap.contains(id)) {
							System.out.println("删除本地多余:" + id);
							NativeCaller.StopPPPP(id);
							dbUtil.open();
							dbUtil.deleteNVSCamera(id);
							dbUtil.close();
							LocalCameraData.delCamera(id);
						}
					}
					nvsCallBackCameraMap.clear();
					nvsLocalCameraMap.clear();
					isNeedGetData = false;
				}

				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(3);
				}
				break;
			case 8:
				String delID1 = (String) msg.obj;
				// 停止心跳包
				NativeCaller.StopPPPP(delID1);
				LocalCameraData.delCamera(delID1);
				dbUtil.open();
				dbUtil.deleteNVSCamera(delID1);
				dbUtil.close();
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(3);
				}
				break;
			// Case 11 renames the camera in memory and in the table, sent by getDeviceListAgain
			// when the server name differs.
			case 11:
				Bundle no_bundle = msg.getData();
				String no_camera_name = no_bundle.getString("camera_name");
				String no_camera_id = no_bundle.getString("cameraid");
				LogTools.info("camera_add",
						"home ：upDateDataHandler LocalCameraData upDateCameraName name="
								+ no_camera_name + ", uid=" + no_camera_id);
				LocalCameraData.upDateCameraName(no_camera_id, no_camera_name);

				updateCamera2name(no_camera_id, no_camera_name);
				LogTools.api("-----" + no_camera_id + no_camera_name);
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(3);
				}
				break;
			// Case 12 stores the server password and restarts the connection with it.
			case 12:
				Bundle no_bundle1 = msg.getData();
				String no_camera_pwd = no_bundle1.getString("camera_pwd");
				String no_camera_id1 = no_bundle1.getString("cameraid");
				updateCamera2Pwd(no_camera_id1, no_camera_pwd);
				LogTools.api("-----" + no_camera_id1);
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(3);
				}
				NativeCaller.StopPPPP(no_camera_id1);
				LogTools.info("camera_add",
						"home-connect-startPPPP ：upDateDataHandler(12) did="
								+ no_camera_id1 + ", user=admin");
				startPPPP(no_camera_id1, "admin", no_camera_pwd);
				break;
			default:
				break;
			}

		}
	};

	// Calls the registered push listener on the main thread.
	private Handler regisXGpush = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			regisPush.regisPush();
		}
	};
	// Batch state for NVS list messages: dids returned so far and dids stored for the host; both
	// are cleared when a batch ends.
	public Set<String> nvsCallBackCameraMap = new HashSet<String>();
	public Set<String> nvsLocalCameraMap = new HashSet<String>();
	public boolean isNeedGetData = false;
	// Set by setPPPPMsgNotifyData when the did is in FinalConstants.personUidLists.
	private boolean personContain = false;
	// Receives snapshot bitmaps on the main thread and hands each to a new thread for writing.
	private Handler saveBmpHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			final String did = data.getString("did");
			final Bitmap bitmap = (Bitmap) msg.obj;
			saveBitmapThread(did, bitmap);
		};
	};

    public class DialogOnKeyListener implements DialogInterface.OnKeyListener {

        /**
         * Back finishes the activity but returns false, so the dialog still gets the key as well.
         */
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Log.e("vst", "back");
                finish();
                return false;
            } else {
                Log.e("vst", "back not");
                return false;
            }
        }

    }

	// Runs when a camera first reports status 2. It asks for its status at once through
	// waitHandler, then after one second sends the sensor-parameter request and, for
	// zigbee-capable firmware, the zigbee device list request, each on its own thread.
	private Handler getSensorParamHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			final String did = (String) msg.obj;
			Message msg2 = new Message();
			msg2.obj = did;
			waitHandler.sendMessage(msg2);
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						getSensorParam(did);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();
			// 支持zigbee时获取zigbee设备列表
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						Thread.sleep(1000);
						String pwd = LocalCameraData.getCameraParams(did).getPwd();
						if (SystemVer.isSupportRzi_zigbee(did, getSystemVer(did))) {
							Native_CGI.getZigbeeDevList(did,pwd,"0");
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}).start();

		};
	};
	// Sends get_status.cgi with the camera's stored password; the reply comes back through
	// CallBackGetStatus.
	private Handler waitHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {//获取设备状态
			String did1 = (String) msg.obj;
			String password = LocalCameraData.getCameraParams(did1).getPwd();
			NativeCaller.TransferMessage(did1,
					"get_status.cgi?loginuse=admin&loginpas="
							+ password + "&user=admin&pwd="
							+ password, 1);
		};
	};

	// Shows the result of adding or renaming a camera by code: 0 success, 1 already exists, 2 not
	// supported, 5 the SOS dialog, 6 network failure, anything else a generic failure.
	private Handler AddCameraResult = new Handler() {
		public void handleMessage(Message msg) {
			int resultType = msg.what;
			if (resultType == 0) {
				ToastUtils.showToast(mContext,
						getResources().getString(R.string.add_netcamer_sucess));
			} else if (resultType == 1) {
				ToastUtils
						.showToast(
								mContext,
								getResources().getString(
										R.string.add_netcamera_isexists));
			} else if (resultType == 2) {
				ToastUtils
						.showToast(
								mContext,
								getResources().getString(
										R.string.add_netcamera_notsupported));
			} else if (resultType == 5) {
				mNotAlarmDialogSOS = new NotAlarmDialogSOS(
						IHomeMainActivity.this, R.style.ResultErrDialog);
				// The dialog uses the toast window type so it can show over other windows.
				mNotAlarmDialogSOS.getWindow().setType(
						WindowManager.LayoutParams.TYPE_TOAST);
				mNotAlarmDialogSOS.show();
			} else if (resultType == 6) {
				ToastUtils.showToast(mContext,
						getResources().getString(R.string.net_connetcion_falie));
			} else {
				ToastUtils.showToast(mContext,
						getResources().getString(R.string.add_camera_fail));
			}
		}

	};

	// Code 1 shows the first push-failure text; code 0 shows the other and then the exit-login
	// dialog.
	private Handler TextPushHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					ToastUtils
							.showInThread(
									mContext,
									getResources()
											.getString(R.string.push_fail1));
					break;
				}
				case 0: {
					ToastUtils
							.showInThread(
									mContext,
									getResources().getString(
											R.string.push_fail));
					showExitLoginDialog();
					break;
				}
			}

		}
	};

	// Codes 4, 333, 0 and 1 show messages. Code 2 sends set_update_push_user.cgi, using oldPwd
	// when the bundle has one and pwd otherwise, and posts code 5 a second later. Code 5 then
	// restarts the connection with the new password.
	private Handler TextHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 4: {
					Toast.makeText(
							mContext,
							getResources().getString(R.string.sensor_edit_falie),
							Toast.LENGTH_LONG).show();
					break;
				}
				case 333: {//设置用户名、密码超时
					Toast.makeText(
							mContext,
							getResources().getString(
									R.string.netoperation_timeout),
							Toast.LENGTH_LONG).show();
					showExitLoginDialog();
					break;
				}
				case 2: {
					final Bundle bundle = (Bundle) msg.obj;
					if (bundle.getString("oldPwd") == null) {
						NativeCaller.TransferMessage(bundle.getString("did"),
								"set_update_push_user.cgi?loginuse=admin&loginpas="
										+ bundle.getString("pwd")
										+ "&user=admin&pwd="
										+ bundle.getString("pwd"), 1);
					} else {
						NativeCaller.TransferMessage(
								bundle.getString("did"),
								"set_update_push_user.cgi?loginuse=admin&loginpas="
										+ bundle.getString("oldPwd")
										+ "&user=admin&pwd="
										+ bundle.getString("oldPwd"), 1);
					}
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								Thread.sleep(1 * 1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Code 5 reuses the same bundle, so it reconnects with its did, user
							// and pwd.
							Message msg = TextHandler.obtainMessage();
							msg.obj = bundle;
							msg.what = 5;
							msg.sendToTarget();
						}
					}).start();
					break;
				}
				case 0: {
					Toast.makeText(
							mContext,
							getResources()
									.getText(R.string.edit_userinfo_ok),
							Toast.LENGTH_SHORT).show();
					break;
				}
				case 5: {

					Bundle obj = (Bundle) msg.obj;
					NativeCaller.StopPPPP(obj.getString("did"));
					LogTools.info(
							"camera_add",
							"home-connect-startPPPP ：TextHandler(5) did="
									+ obj.getString("did") + ", user=admin");
					startPPPP(obj.getString("did"), obj.getString("user"),
							obj.getString("pwd"));
					break;
				}
				case 1: {
					Toast.makeText(
							mContext,
							getResources().getText(R.string.edit_userinfo_false),
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		}
	};
	// Time of the last accepted back press, used by onKeyDown.
	private long firstime = 0;

	// Update dialogs by code. 0 is a plain notice, 1 offers an optional update that stores the
	// version when declined, 2 is the forced update from checkUpdateFormJson whose only other
	// button finishes the activity, and 3 shows the inline update panel.
	private Handler getHandler = new Handler() {
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0: {
					AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
					ab.setTitle(getResources().getText(R.string.update_result));
					ab.setMessage(getResources().getText(R.string.updateversion));
					ab.setPositiveButton(
							getResources().getText(R.string.str_ok),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									arg0.dismiss();
								}
							}).create().show();
					break;
				}
				case 1: {
					AlertDialog.Builder updateConfirm = new AlertDialog.Builder(mContext);
					updateConfirm.setTitle(getResources().getText(R.string.update_result));
					// The two texts differ only by the spaces around the version numbers;
					// isLunarSetting picks the one without spaces.
					String str = getResources().getText(R.string.updates)+" "+ AppUtils.getVersionName(mContext)+","+
							getText(R.string.updatess)+ " "+ ver;

					String str1 = getResources().getText(R.string.updates) + AppUtils.getVersionName(mContext)+","+
							getText(R.string.updatess)+ ver;
					if (LanguageUtil.isLunarSetting()){
						updateConfirm.setMessage(str1);
					}else{
						updateConfirm.setMessage(str);
					}

					updateConfirm.setPositiveButton(
							getResources().getText(R.string.str_update),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// Nothing happens when external storage is not mounted, since
									// the package is written there.
									if (isSDCardValid()) {
										try {
											progressDialog = new ProgressDialog(mContext);
											progressDialog.setTitle(getResources().getText(
													R.string.downloading));// 设置ProgressDialog标题
											progressDialog.setMessage(getResources().getText(
													R.string.downwait));// 设置ProgressDialog提示信息
											progressDialog
													.setProgressStyle(ProgressDialog.STYLE_SPINNER);
											downLoad(downloadurl);

										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
					updateConfirm.setNegativeButton(
							getResources().getText(R.string.str_noupdate),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									saveUpdateVer(ver);
								}
							});

					updateConfirm.create().show();
					break;
				}
				case 2: {
					Bundle b = msg.getData();
					String tip=b.getString("tip");
					AlertDialog.Builder ab = new AlertDialog.Builder(mContext);
					ab.setTitle("您需要升级新版本才能正常使用，新版本更新内容如下");
					ab.setMessage(tip);
					ab.setOnKeyListener(new DialogOnKeyListener());
					ab.setPositiveButton(
							getResources().getText(R.string.str_update),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface arg0, int arg1) {
									if (isSDCardValid()) {
										try {
											progressDialog = new ProgressDialog(
													mContext);
											progressDialog
													.setTitle(getResources()
															.getText(
																	R.string.downloading));// 设置ProgressDialog标题
											// The forced-update progress dialog cannot be
											// dismissed by an outside touch, and its key listener
											// swallows back.
											progressDialog
													.setCanceledOnTouchOutside(false);
											// 屏蔽返回键
											progressDialog
													.setOnKeyListener(new DialogInterface.OnKeyListener() {
														@Override
														public boolean onKey(
																DialogInterface dialog,
																int keyCode,
																KeyEvent event) {
															if (keyCode == KeyEvent.KEYCODE_BACK) {
																return true;
															}
															return false;
														}
													});
											progressDialog
													.setMessage(getResources()
															.getText(
																	R.string.downwait));// 设置ProgressDialog提示信息
											progressDialog
													.setProgressStyle(ProgressDialog.STYLE_SPINNER);
											downLoad(downloadurl);
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}
							});
					ab.setNegativeButton(getResources()
							.getText(R.string.exit),
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									finish();
								}
							});
					ab.create().show();
					break;
				}
				case 3: {
					update_rl.setVisibility(View.VISIBLE);
					Bundle b = msg.getData();
					String tip = b.getString("tip");
					IHomeMainActivity.this.detail_info.setText(tip);
					break;
				}
			}
		}
	};
	// Download progress as a whole percentage, written by the download thread and read by
	// downhandler case 1.
	private int downlaodLength = 0;

	// Main-thread progress updates from the download thread. 0 sets the maximum in whole
	// megabytes, 1 shows the percentage, 2 closes the dialog and 3 logs failure. For example, a
	// 5242880-byte file gives a maximum of 5.
	Handler downhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					progressDialog.setMax(fileLength / 1024 / 1024);
					break;
				case 1:
					progressDialog.setMessage(""
							+ getResources().getText(R.string.alreadydown)
							+ downlaodLength + "%");
					break;
				case 2:
					progressDialog.dismiss(); // 结束掉进度条对话框
					progressDialog = null;
					Log.d("IHomeMainActivity", "下载完成");
					break;
				case 3:
					Log.d("IHomeMainActivity", "下载失败");
					break;
				}
			}
			super.handleMessage(msg);
		}

	};
	// Applies an arming status to LocalCameraData and tells mRefreshProtectInterface when one is
	// set.
	private Handler SensorStatusHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String sername = b.getString("did");
			int flag = b.getInt("isArming");
			LocalCameraData.UpdataSensorStatus(sername, flag);
			Log.d("bufang", "执行了 - HomeMainActivity");
			if (mRefreshProtectInterface != null) {
				mRefreshProtectInterface.refreshProtectStatus(sername, flag);

			}

		}
	};

	// Size of the update file in bytes, taken from the response content length.
	private int fileLength;

	MediaPlayer sensorMediaPlayer = null;

	// what 1 starts the looping sensor alarm and 2 stops it.
	public Handler MediaPlayerHandler = new Handler() {
		public void handleMessage(Message msg) {
			int sensortype = msg.what;
			sensorAlarmSound(sensortype);
		};
	};

	// Takes a did and asks that camera for a snapshot through getCameraPwd.
	private Handler alramHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String id = (String) msg.obj;
			getCameraPwd(id);
		}
	};
	// 选择设备版本做相应处理
	private Handler DeviceTypeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String did = bundle.getString("did");
			String connect_type = bundle.getString("type_link");
			int type_zoom = bundle.getInt("type_zoom");
			String type_mac = bundle.getString("mac");
			String type_denfense = bundle.getString("type_denfense");
			int connStatus = Integer.valueOf(connect_type);
			int denfense = 0;
			if (type_denfense != null && !type_denfense.equals("-1")) {
				denfense = Integer.valueOf(type_denfense);
			}
			LocalCameraData.upDateCameraDeviceTypeLink(did, connect_type);
			LocalCameraData.UpdataCameraDeviceType(did, connect_type,
					type_zoom);
			dbUtil.open();
			dbUtil.updateCameraInfo(did, connect_type, type_mac, denfense,
					type_zoom);
			dbUtil.close();
			if (connStatus == 1) {
				String pwd = LocalCameraData.getCameraParams(did).getPwd();
				NativeCaller.TransferMessage(did,
						"get_sensorlist.cgi?loginuse=admin&loginpas=" + pwd
								+ "&user=admin&pwd=" + pwd, 1);
			}
		}
	};

	// what 1 stops the connection of the did in obj; MyDelBroadReciver sends it one second after a
	// delete.
	Handler stopppppHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				String mId = (String) msg.obj;
				NativeCaller.StopPPPP(mId);
			}

		};
	};
	// Sends set_update_push_user.cgi with the bundle's password.
	Handler changePushHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 1: {
					final Bundle bundle = (Bundle) msg.obj;
					final String did = bundle.getString("did");
					final String pwd = bundle.getString("pwd");
					NativeCaller.TransferMessage(bundle.getString("did"),
							"set_update_push_user.cgi?loginuse=admin&loginpas="
									+ bundle.getString("pwd") + "&user=admin&pwd="
									+ bundle.getString("pwd"), 1);
					break;
				}

			}

		};
	};

	// Writes one NVS sensor, built in CallBackMessage, to the sensor table.
	Handler nvssensorHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Sensor sensors = (Sensor) msg.obj;
			String binddevice = sensors.getBinddevice();
			int id = sensors.getId();
			String name = sensors.getName();
			int type = sensors.getType();
			int sensorid1 = sensors.getSensorid1();
			int sensorid2 = sensors.getSensorid2();
			int sensorid3 = sensors.getSensorid3();

			dbUtil.open();
			dbUtil.addSensorToDb(binddevice, id, name, type, sensorid1,
					sensorid2, sensorid3);

			dbUtil.close();
		};
	};
	// Broadcasts camera option 7 with the did, sent one second after CallBackMessage gets setting
	// type 31.
	private Handler updateSensorHandler = new Handler() {
		// 更新sensorlist
		@Override
		public void handleMessage(Message msg) {
			String did2 = (String) msg.obj;
			Intent intent = new Intent();
			intent.setAction("object.ipcam.client.camerainforeceiver");
			intent.putExtra("camera_option", 7);
			intent.putExtra("cameraid", did2);
			if (mContext != null) {
				mContext.sendBroadcast(intent);
			}

		}
	};
	// Dids of cameras at status 2, rebuilt each time the rotate button is tapped.
	private List<String> statusList = new ArrayList<String>();

	private AutoService.AutoBinder autoBinder;
	// Only what 6 has an action here; the 0, 1 and 4 messages sent by connection fall through the
	// switch.
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 6:
				switchToMsg();
				break;
			}
		};
	};
	// AutoService binder from sConnection; returned by getAutoBinder and handed to
	// MenuIndexFragment.
	private AutoService.AutoBinder dpBinder;
	private boolean isNewDeviceFound;
	private String accountName;

	// Switches pages: 200 is the message page, 201 home and 202 mine, matching the fragList
	// indexes. Each also sets the add_icon_hide flag and places the pager below the toolbar or
	// above the bottom bar. addRule(ABOVE, 0) clears an earlier ABOVE rule.
	Handler menuUpdateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 200:
					ahm_toolbar_linear.setVisibility(View.GONE);
					MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", false);
					am_viewpager.setCurrentItem(0);
					MenuWoFragment fragmentThreeMenu = (MenuWoFragment)fragList.get(2);
					fragmentThreeMenu.updateRedMsg();
					RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					layoutParams0.addRule(RelativeLayout.BELOW, R.id.ahm_toolbar_linear);
					layoutParams0.addRule(RelativeLayout.ABOVE,0);
					am_viewpager.setLayoutParams(layoutParams0);
					ahm_radiogroup.showAnimation();
					// Opening the message page clears its red point.
					IHomeMainActivity.this.showRedPoint(false, false);
					break;
				case 201:
					ahm_toolbar_linear.setVisibility(View.VISIBLE);
					MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", true);
					LogTools.d("indexRotate", "4938---摄像机数量："+LocalCameraData.listItems.size());
					setAddOrLayoutButton(LocalCameraData.listItems.size());
					MenuIndexFragment.ishowing = true;
					am_viewpager.setCurrentItem(1);
					RelativeLayout.LayoutParams layoutParams11 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					layoutParams11.addRule(RelativeLayout.BELOW, R.id.ahm_toolbar_linear);
					layoutParams11.addRule(RelativeLayout.ABOVE,0);
					am_viewpager.setLayoutParams(layoutParams11);
					MenuWoFragment fragmentThreeMenu1 = (MenuWoFragment)fragList.get(2);
					fragmentThreeMenu1.updateRedMsg();
					ahm_radiogroup.showAnimation();
					break;
				case 202:
					ahm_toolbar_linear.setVisibility(View.GONE);
					MySharedPreferenceUtil.putBoolean(mContext, "add_icon_hide", false);
					MenuIndexFragment.ishowing = false;
					am_viewpager.setCurrentItem(2);
					RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.MATCH_PARENT);
					layoutParams2.addRule(RelativeLayout.ABOVE, R.id.ahm_radiogroup);
					am_viewpager.setLayoutParams(layoutParams2);
					LogTools.d("scrollR", FinalConstants.radiogroupFlag+"");
					ahm_radiogroup.showAnimation();
					// Opening the mine page clears its red point.
					IHomeMainActivity.this.showMenuWoRedPoint(false);
					break;
			}
		}
	};

	// AutoService connection used by the add button. Its listener records whether a new device was
	// found on the network, and isNewDeviceFound is passed to the scan screen.
	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		}
		public void onServiceConnected(ComponentName name, IBinder service) {
			autoBinder = (AutoService.AutoBinder) service;
			Message m = new Message();
			m.what = 4;
			handler.sendMessage(m);
			// 注册监听
			autoBinder.getUdpCheckNew().setListener(new UdpCheckNewThread.OnNewDevNow() {
				public void onnonew() {
					isNewDeviceFound = false;
					Message m = new Message();
					m.what = 1;
					handler.sendMessage(m);

				}
				public void onnewdev() {
					isNewDeviceFound = true;
					Message m = new Message();
					m.what =0;
					handler.sendMessage(m);
				}
			});
		}
	};
	private ServiceConnection sConnection = new ServiceConnection() {
		public void onServiceConnected(ComponentName name, IBinder service) {
			dpBinder = (AutoService.AutoBinder) service;
		}
		public void onServiceDisconnected(ComponentName name) {
		}
	};

	// Runs checkUpdateFormJson on its own thread because it makes a network request.
	class updateNewVersionRunnable implements Runnable {

		
		@Override
		public void run() {

			checkUpdateFormJson();
		}

	}

	public interface RefreshDeviceInterface {
		public void refreshStatus(int status);
	}

	// The static setters replace any earlier listener; the last screen to register receives the
	// callbacks.
	public static void setRefreshDeviceInterface(RefreshDeviceInterface refreshDevice) {
		mRefreshDevice = refreshDevice;
	}

	public interface RegisPushInterface {
		public void regisPush();
	}

	public static void setRegisPushInterface(RegisPushInterface reg) {
		regisPush = reg;
	}

	public interface RefreshProtectInterface {
		public void refreshProtectStatus(String did, int status);
	}

	public static void setRefreshProtectInterface(RefreshProtectInterface refreshProtect) {
		mRefreshProtectInterface = refreshProtect;
	}

	// Posts to ConnectHandler, which connects every camera in the list.
	public void ConnectionServiceSuccess() {
		ConnectHandler.sendEmptyMessage(0);	 	
	}

	// LAN cameras skip the stored-mode lookup, but its side effects still run for the others: the
	// counter changes and new cameras are marked. The connection itself is made by
	// DisplayStatusUtil with the did and password.
	private void startPPPP(String did, String uid, String pwd){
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
		// The key is the wifi SSID for type 1, "wap_2" for 2 and "net_3" for 3; any other network
		// returns 1 without touching the table.
		int startPPPPIntType = 1;
		int markType = 0;
		int netType = NetUtils.getAPNType(mContext); 
		String network = "";
		String cameraDID = did;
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
		// No row for this did and network marks the camera as new, so saveCameraConnectionMode
		// inserts a row once the mode is known.
		if (cursor.getCount() == 0) {
			networkMarkNewCamera.add(cameraDID);
			return 1;
		} else {
			if (cursor != null && cursor.moveToNext()) {
				markType = cursor.getInt(1);
				int sum = cursor.getInt(2);
				// The row's counter goes up each call and is reset at 10. For example, a stored 9
				// becomes 10 and returns the stored mode; the next call finds 10, writes 0 and
				// returns 1.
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
	// Stores the connection mode reported for the current network as 30 for mode 2 and 1
	// otherwise. A camera marked new gets a fresh row with counter 1. An existing row has its mode
	// replaced only when its counter is 0, which happens right after getStartPPPPIntType resets
	// it.
	private void saveCameraConnectionMode(String did, int mode) {
		int markType = 0;
		int type = 1;
		int sum = 1;
		
		// LAN cameras never get a mark row.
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
			// Unlike the lookup, an unknown network is keyed as "default_net".
			mNetWorkMark = "default_net";
		}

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
					if (sum == 0) {
						dbUtil.updateNetMarkType(cameraDID, mNetWorkMark, type);
					}
				}
			}
			dbUtil.close();
		}
	}

	// The first onStart reads the login extras and registers the alarm, camera-info and delete
	// receivers. Every onStart registers this activity again as the zigbee callback.
	@Override
	public void onStart() {
		super.onStart();
		
		LogTools.d("IHomeMainActivity", "onStart");
		if (isFristLogin) {
			isFristLogin = false;

			Intent intent = getIntent();
			IsAutoLogin = intent.getIntExtra("login_isauto", -1);			
			isThirdLogin = intent.getIntExtra("isThirdLogin", -1);

			// isThirdLogin 0 takes the account name and password from the intent; otherwise the
			// saved user name is used unless it is "-1". Either name is passed to the imported
			// TestinAgent, with its errors swallowed.
			if (isThirdLogin == 0) {
				accname = intent.getStringExtra("accname");
				accpwd = intent.getStringExtra("accpwd");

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



		BridgeService.setZigbeeInterface(this);
	}
	// Resolves the low-power server host on the shared pool, stores the address in ConstantString
	// and connects the native layer to it. A lookup failure is only logged.
	public static void initDB1Server(){
		ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
			
			@Override
			public void run() {
				 
				try {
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

		// Stored cameras are read on a background thread: NVS cameras first with status "1", then
		// ordinary cameras with status "0". The code after the thread continues at once, so the
		// refresh codes below may see the list before the thread fills it.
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
						// isNeed is a static flag that starts false and is reset in onDestroy;
						// when true each camera gets a change-check row.
						if (isNeed) {
							actDB.saveChangeClientCheck(did, 0);
						}
						LogTools.info("camera_add", "home ：getCameraList for DB LocalCameraData AddCamera name="
								+ name + ", did=" + did + ", status=" + 1);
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

		// This activity receives NVS camera-list and sensor callbacks from BridgeService from here
		// on.
		BridgeService.setNVSCameraListInterface(this);
		BridgeService.setSensorListInterface(this);
		// Status 6 when the list already has cameras and 5 when it is empty, followed by 3 either
		// way.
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
		// Without a network only status 0 is reported and no login is attempted. With one, login
		// runs and, when Custom.isAppAutoUpdata is set, the update check runs on its own thread.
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

	private void autoLogin() {
		// IsAutoLogin 0 means the caller already logged in. The existing key fetches the device
		// list directly, the device library and MQTT are started, the push token is committed and
		// pending push content is shown. getWebDataSucess and isGetPartDate turn on the full
		// reconciliation in showCamera.
		if (IsAutoLogin == 0) {
			regisXGpush.sendEmptyMessage(1);					
			String rParams = ParamsForm.getDeviceListsParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid);			
			LogTools.d("api", "获取设备列表 ==");
			OkHttpHelper.getInstance().post("https://api.vendor.example/device/v2/show",rParams,requestCallback2);
			loginDB.open();
			String lastLoginType = "vstarcam";
			// lastToken is read before the list reply is handled, because the rHandler success
			// path tests it.
			lastToken = loginDB.getLastLoginToken(lastLoginType, accname);
			loginDB.close();			
			boolean b = SmartDeviceManager.getInstance().initSmartDeviceManager(Integer.parseInt(userid), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
			LogTools.info("device", "hand login result=" +b);

			if(b){
				DevLocationInfo.checkMqttlDev(mContext);
			}
			MqttService.actionStart(this);
			PushConsoleManager.getInstance().commitPushToken(userid,mContext);
			final int typePush = getIntent().getIntExtra("pushType", 0);
			final int pushStatus = getIntent().getIntExtra("pushStatus", 0);
			final String customContent = getIntent().getStringExtra("customContent");
			
			new Thread(new Runnable() {
				@Override
				public void run() {
					if (typePush == PushConfig.MITUI_TYPE && pushStatus == PushConfig.PUSH_START && customContent != null) {
						ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this,PushConfig.MITUI_TYPE,PushConfig.PUSH_START,customContent,"ss");
					}else if(typePush == PushConfig.HUAWEITUI_TYPE && pushStatus ==PushConfig.PUSH_START && customContent != null){
						ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this,PushConfig.HUAWEITUI_TYPE,PushConfig.PUSH_START,customContent,"ss");
					}else if(typePush == PushConfig.GOOGLETUI_TYPE && pushStatus ==PushConfig.PUSH_START && customContent != null){
						ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this,PushConfig.GOOGLETUI_TYPE,PushConfig.PUSH_START,customContent,"ss");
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
			// A token with exactly one colon keeps only its second part; for example "a:b" becomes
			// "b".
			if(lastToken.split(":").length ==2){
				lastToken = lastToken.split(":")[1];
			}
			LogTools.info("device_add","home ：goto login accname=" + accname);

			// With no usable token ("0" or "-1"), the auto-login request is sent only when the
			// saved login type matches the fixed key; otherwise this returns quietly.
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

			// While install_upload is false, every local single-product is posted to the server. A
			// device whose type is not 32, 16 or 80 returns from the method and stops the loop.
			if (!MySharedPreferenceUtil.getBoolean(mContext,"install_upload", false)) {
				locatInfo = new DevLocationInfo(mContext);
				oneDevs = DevLocationInfo.getAllDev(mContext);
				LogTools.d("api","获取本地单品数据："+oneDevs.toString());
				if (oneDevs!=null) {
					for (int i = 0; i < oneDevs.size(); i++) {						
						String uploadUserId = MySharedPreferenceUtil.getString(mContext,"userid","");
						String uuid = "abcdef";

						// The uploaded did is mac#type#version, so mac 123 with type 16 and
						// version 1 gives "123#16#1".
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

	/**
	 * 获取服务器上面的设备列表，对比本地, 本地没有的就添加
	 *
	 * @param loginResultNew
	 * @param userid
	 */
	private void getDeviceListAgain(final String loginResultNew, final String userid) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				String rParams = ParamsForm.getDeviceListsParams(loginResultNew, userid);
				LogTools.d("mark", "获取设备列表 == rParams");
				OkHttpHelper.getInstance().post("https://api.devices.example/device/v2/show", rParams, new BaseCallback() {
					@Override
					public void onFailure(Request paramRequest, Exception paramException) {
						LogTools.d("mark", "获取设备列表 -- onFailure");
					}

					@Override
					public void onResponse(int paramInt, String paramString) {
						LogTools.d("mark", "获取设备列表：onResponse--code:" + paramInt);
						if (paramInt == 200) {
							// All comparison lists are reset first so earlier runs leave nothing
							// behind.
							localCameraUid = null;
							setviceCameraTempLists.clear();
							deleteCameraLists.clear();
							addCameraLists.clear();
							serviceCameraUid = null;
							serviceSmartUidLists.clear();
							deleteSmartMac.clear();
							int size = LocalCameraData.listItems.size();
							localCameraUid = new String[size];
							if (size > 0) {
								for (int i=0; i<size; i++) {
									String cameraid = (String) LocalCameraData.listItems.get(i).get("cameraid");
									localCameraUid[i] = cameraid;
								}
							}
							try {
								JSONArray jsonMsg = new JSONArray(paramString);
								for (int j = 0; j < jsonMsg.length(); j++) {
									JSONObject jsonObject = jsonMsg.getJSONObject(j);
									LogTools.info("device_add", "home ：getDeviceListAgain for server upload device to local name=" + jsonObject.optString("nickname") + ", type=" + jsonObject.optString("dev_type"));
									if (jsonObject.optString("type").equals("IPC") || jsonObject.optString("type").equals("0")) {
										String deviceInfo = jsonObject.optString("did");
										if (!deviceInfo.equals("-1")) {
											setviceCameraTempLists.add(deviceInfo);
											JSONObject info = jsonObject.optJSONObject("info");
											if (info != null) {
												PackgeDataUt.saveInfo(IHomeMainActivity.this, info, deviceInfo);
												String deviceName = info.optString("name");
												String devicePwd = info.optString("password");
												AddCameraBean addCameraBean = new AddCameraBean();
												addCameraBean.setCameraName(deviceName);
												// When the server name differs only a rename is sent
												// (message 11). The password is compared only when
												// the names match, and a difference sends message
												// 12.
												if(!LocalCameraData.getCameraName(deviceInfo).equals(deviceName)){
													LocalCameraData.upDateCameraName(deviceInfo, deviceName);
													Message msg = upDateDataHandler.obtainMessage();
													msg.what = 11;
													Bundle b = new Bundle();
													b.putString("cameraid",deviceInfo);
													b.putString("camera_name",deviceName);
													msg.setData(b);
													msg.sendToTarget();
												}else{
													if (!LocalCameraData.getCameraPwd(deviceInfo).equals(devicePwd)) {
														LocalCameraData.updateCameraInfo(deviceInfo, deviceName, devicePwd);
														Message msg = upDateDataHandler.obtainMessage();
														msg.what = 12;
														Bundle b = new Bundle();
														b.putString("cameraid",deviceInfo);
														b.putString("camera_pwd",devicePwd);
														msg.setData(b);
														msg.sendToTarget();
													}
												}
												addCameraBean.setCameraPwd(devicePwd);
												addCameraBean.setCameraUid(deviceInfo);
												addCameraMap.put(deviceInfo, addCameraBean);
											}
										}
									} else if (jsonObject.optString("type").equals("WL01") || jsonObject.optString("type").equals("WS01")) {
										String deviceInfo = jsonObject.optString("did");
										// Wireless dids are hexadecimal and are turned into
										// decimal text to match local mac strings.
										long long1 = Long.parseLong(deviceInfo, 16);
										deviceInfo = long1 + "";
										serviceSmartUidLists.add(deviceInfo);
									} else if (jsonObject.optString("type").equals("C1") || jsonObject.optString("type").equals("S1") || jsonObject.optString("type").equals("B1") || jsonObject.optString("type").equals("D1") || jsonObject.optString("type").equals("D2") || jsonObject.optString("type").equals("3")) {
										String deviceInfo = jsonObject.optString("did");
										// Short dids give a numeric mac; long ones keep the
										// upper-cased text before the first '#'.
										if (deviceInfo.length() < 32) {
											long convertUidMac = StringUtils.convertUidMac(deviceInfo);
											serviceSmartUidLists.add(convertUidMac + "");
										}else{
											deviceInfo = deviceInfo.substring(0, deviceInfo.indexOf("#")).toUpperCase();
											serviceSmartUidLists.add(deviceInfo);
										}
									}
								}
							}catch (Exception e){
								e.printStackTrace();
							}
							serviceCameraUid = new String[setviceCameraTempLists.size()];
							for(int i=0;i<setviceCameraTempLists.size();i++){
								serviceCameraUid[i] = setviceCameraTempLists.get(i);
							}
							// The longer array decides the direction. A longer local list only
							// computes deletions, otherwise only additions are computed. For
							// example, local [A,B,C] with server [A,C] deletes B, and local [A]
							// with server [A,D] adds D.
							if (localCameraUid.length > serviceCameraUid.length) {
								for (int j = 0; j < localCameraUid.length; j++) {
									if (serviceCameraUid.length > 0) {
										for (int i = 0; i < serviceCameraUid.length; i++) {
											if (localCameraUid[j].equals(serviceCameraUid[i])) {
												// 移除存在的DID
												if (deleteCameraLists.contains(serviceCameraUid[i])) {
													deleteCameraLists.remove(serviceCameraUid[i]);
												}
												break;
											} else {
												if (!deleteCameraLists.contains(localCameraUid[j])) {
													deleteCameraLists.add(localCameraUid[j]);
												}
											}
										}
									}else {
										deleteCameraLists.add(localCameraUid[j]);
									}
								}
							} else {
								for (int i = 0; i < serviceCameraUid.length; i++) {
									if (localCameraUid.length > 0) {
										for (int j = 0; j < localCameraUid.length; j++) {
											if (serviceCameraUid[i].equals(localCameraUid[j])) {
												if (addCameraLists.contains(localCameraUid[j])) {
													addCameraLists.remove(localCameraUid[j]);
												}
												break;
											} else {
												if (!addCameraLists.contains(serviceCameraUid[i])) {
													addCameraLists.add(serviceCameraUid[i]);
												}
											}
										}
									}else {
										addCameraLists.add(serviceCameraUid[i]);
									}
								}
							}

							for (int i = 0; i < localCameraUid.length; i++) {
								LogTools.d("mark", "本地摄像机Uid数组：" + localCameraUid.length + "," + localCameraUid[i]);
							}
							for (int i = 0; i < serviceCameraUid.length; i++){
								LogTools.d("mark", "服务器摄像机Uid数组：" + serviceCameraUid.length + "," + serviceCameraUid[i]);
							}

							mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE);
							// 计算出本地有而服务器没有的摄像机UID在这里进行删除
							for (int i = 0; i < deleteCameraLists.size(); i++) {
								if(!MySharedPreferenceUtil.isPush2Server(mContext,CloudStorageActivity.uid)){
									//不能推送
									CameraToos.postCameraMessage(mContext);
								}else{
									//可以推送
									LogTools.d("mark","要删除的摄像机Uid数组："+deleteCameraLists.size()+","+deleteCameraLists.get(i));
									String cameraid = deleteCameraLists.get(i);
									new Thread(new MenuIndexFragment.clearFile(cameraid)).start();
									dbUtil.open();
									dbUtil.deleteCamera(cameraid);
									dbUtil.close();
									loginDB.open();
									loginDB.deleteCheck(cameraid);
									loginDB.close();
									if(MenuIndexFragment.upgradeListUpInterface != null){
										MenuIndexFragment.upgradeListUpInterface.upgradedata();
									}
									String cameraPwd = LocalCameraData.getCameraPwd(cameraid);
									NativeCaller.TransferMessage(cameraid,"set_update_push_user.cgi?"+"loginuse=admin&loginpas="+cameraPwd+"&user=admin&pwd="+cameraPwd,1);
                                    Intent intent = new Intent("com.setting.del");
                                    intent.putExtra("DID", cameraid);
                                    intent.setPackage(mContext.getPackageName());
                                    mContext.sendBroadcast(intent);
								}

							}
							// Missing cameras are added by broadcasting to CameraInfoReceiver.
							// option starts at 0xFFFF (65535) and is turned into 1, the receiver's
							// add branch.
							for(int i=0; i<addCameraLists.size(); i++){
								LogTools.d("mark", "本地去添加摄像机：" + addCameraLists.size() + "," + addCameraLists.get(i));
								for (Map.Entry<String, AddCameraBean> entry : addCameraMap.entrySet()) {
									if (addCameraLists.get(i).equals(entry.getKey())) {
										AddCameraBean addCameraBean = entry.getValue();
										Intent intent = new Intent();
										intent.setAction("object.ipcam.client.camerainforeceiver");
										if(option==65535){
											option=1;
										}
										intent.putExtra("camera_option",option);
										intent.putExtra("camera_name",addCameraBean.getCameraName());
										intent.putExtra("cameraid",addCameraBean.getCameraUid());
										intent.putExtra("camera_user","admin");
										intent.putExtra("camera_pwd",addCameraBean.getCameraPwd());
										intent.setPackage(getPackageName());
										sendBroadcast(intent);
									}
								}
							}
							LogTools.d("mark","=======================  华丽丽的分割线 ==============================");
							//----------------------------------智能家居设备获取
							//从本地数据库拿取所有设备
							locatInfo = new DevLocationInfo(mContext);
							oneDevs = DevLocationInfo.getAllDev(mContext);
							// With no local single-products there is nothing to delete, so the
							// method ends.
							if(oneDevs != null && oneDevs.size() == 0){
								return;
							}
							localSmartMac = new String[oneDevs.size()];
							for (int i = 0; i < oneDevs.size(); i++) {
								LogTools.d("mark","本地单品数据:"+ oneDevs.get(i).mac+","+oneDevs.get(i).devname);
								localSmartMac[i] = oneDevs.get(i).mac + "";
							}
							serviceSmartMac = new String[serviceSmartUidLists.size()];
							for (int i = 0; i < serviceSmartUidLists.size(); i++) {
								serviceSmartMac[i] = serviceSmartUidLists.get(i);
							}
							// Same scan as the upload check: a local mac absent from the server
							// list ends up in deleteSmartMac.
							for (int j = 0; j < localSmartMac.length; j++) {
								if (serviceSmartMac.length > 0) {
									for (int i = 0; i < serviceSmartMac.length; i++) {
										if (localSmartMac[j].equals(serviceSmartMac[i])) {
											// 移除存在的DID
											if (deleteSmartMac.contains(serviceSmartMac[i])) {
												deleteSmartMac.remove(serviceSmartMac[i]);
											}
											break;
										} else {
											if (!deleteSmartMac.contains(localSmartMac[j])) {
												deleteSmartMac.add(localSmartMac[j]);
											}
										}
									}
								}else {
									deleteSmartMac.add(localSmartMac[j]);
								}
							}
							for (int i = 0; i < localSmartMac.length; i++) {
								LogTools.d("mark","本地单品数据mac：" + localSmartMac[i]);
							}
							for (int i = 0; i < serviceSmartMac.length; i++){
								LogTools.d("mark","服务器单品数据mac：" + serviceSmartMac[i]);
							}

							for (int i = 0; i < deleteSmartMac.size(); i++) {
								LogTools.d("mark","要删除的单品数据mac：" + deleteSmartMac.size() + "," + deleteSmartMac.get(i));
								for (int j = 0; j < oneDevs.size(); j++) {
									if (deleteSmartMac.get(i).equals(oneDevs.get(j).mac+"")) {
										String mac = deleteSmartMac.get(i) +"";
										String tablename = oneDevs.get(j).devname;
										// Each removed single-product loses its row and the
										// separate database named after the device.
										HelperBenond helper = new HelperBenond(mContext);
										helper.delDev(mac+"", tablename);
										DbUtils db = DbUtils.create(mContext, tablename);
										try {
											db.dropDb();
										} catch (DbException e) {
											e.printStackTrace();
										}
									}
								}
							}
						}
					}
				});
			}
		}).start();
	}

	/**
	 * 设置用户名和密码
	 */
	public void setUserPwd(OneDev stateDeviceEntity) {
		// The user name falls back step by step: null becomes the saved qq name (default "qq"),
		// "qq" becomes the saved sina name (default "sina"), and "sina" becomes "test".
		if (mContext != null) {
			String username = LoginData.getUserInfoPwdShare(mContext, "username");
			String userpwd = LoginData.getUserInfoPwdShare(mContext, "userpwd");
			if (username == null) username = MySharedPreferenceUtil.getString(mContext, "qq_name", "qq");
			if (username.equals("qq")) username = MySharedPreferenceUtil.getString(mContext, "sina_name", "sina");
			if (username.equals("sina")) username = "test";
			stateDeviceEntity.setCameraUserName(username);
			stateDeviceEntity.setCameraPassWord(userpwd);
		}
	}

	// Static, so it survives activity instances; onDestroy sets it back to false.
	public static boolean isNeed = false;

	// Runs the full comparison only after the direct-key path set getWebDataSucess and a key
	// exists, then the partial zigbee sync, then the stored-uid check. Exceptions in the first two
	// are logged so getFirstUid still runs.
	private void showCamera() {

		if (getWebDataSucess && LoginData.LOGIN_SUCESS_AUTHKEY_NEW != null
				&& LoginData.LOGIN_SUCESS_AUTHKEY_NEW != "-1") {
			try {
				ComparativeData();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (isGetPartDate) {
			try {
				getPartDate();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		getFirstUid();
	}

	private boolean isZh() {
		String language = getResources().getConfiguration().locale.getLanguage();
		// Any locale language ending in "zh" counts as Chinese.
		if (language.endsWith("zh")) {
			return true;
		}
		return false;
	}

	// Remembers whether any stored camera has a "vst" uid.
	private void getFirstUid() {
		// Each uid is lower-cased before the check and the scan stops at the first match. With no
		// match, including an empty table, the flag is written false.
		dbUtil.open();
		Cursor cursor = dbUtil.fetchAllCameras();
		boolean isExisted = false;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String uid = cursor.getString(2);
				if (uid.toLowerCase().contains("vst")) {
					isExisted = true;
					MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, true);
					break;
				}
			}
		}
		cursor.close();

		if (!isExisted) {
			MySharedPreferenceUtil.putBoolean(mContext, Custom.firstUID, false);
		}
	}

	// For each camera whose firmware supports the Rzi or zigbee features, its remote device list
	// is fetched on a new thread and replaces the local rows, apart from names starting with
	// "stu".
	public void getPartDate() {
		int size = LocalCameraData.listItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = LocalCameraData.listItems.get(i);
			final String did = (String) map.get("cameraid");
			String camera_name = (String) map.get("camera_name");
			String camera_pwd = (String) map.get("camera_pwd");

			if (SystemVer.isSupportRzi(did, getSystemVer(did)) || SystemVer.isSupportRzi_zigbee(did, getSystemVer(did))) {
				new Thread(new Runnable() {
					@Override
					public void run() {
						String partrzi = NewApi.partShow2New(did);
						if (partrzi != null) {
							try {
								JSONObject jsonObject = new JSONObject(partrzi);
								int ret = jsonObject.optInt("ret");
								int errcode = jsonObject.optInt("errcode");
								// Only a reply with ret 1 and errcode 0 is used; after it, message
								// 1 refreshes the list.
								if (ret == 1 && errcode == 0) {
									JSONArray temp = jsonObject.getJSONArray("list");
									int size = temp.length();
									Log.e("vst", "size" + size);
									if (size != 0) {
										dbUtil.open();
										removeLocalRziDeviceData(did);
										for (int j = 0; j < size; j++) {
											JSONObject json = temp.getJSONObject(j);
											String name = json.optString("name");
											String type = json.optString("type");
											String uid = json.optString("uid");
											String mac = json.optString("mac");
											String mum = json.optString("mum");
											String libid = json.optString("libid");
											// A valid libid with mum "-1" is stored as kind "m"
											// and loaded with downLibMy. A valid mum with libid
											// "-1" is stored as kind "p" and loaded with downLib.
											// Other entries are skipped.
											if (mum.equals("-1") && !libid.equals("null") && !libid.equals("-1")) {
												String[] obj = new String[] { uid, name, type, "null", "m" };
												dbUtil.insertRZIData(obj);
												// The library name is the second-to-last colon part
												// of the name, so "a:b:c" gives "b".
												String libName = name.split(":")[name.split(":").length - 2];
												LoadRemoteLib.downLibMy(uid, type, libName, libid);
											} else if (libid.equals("-1") && !mum.equals("-1") && !mum.equals("null")) {
												String[] obj = new String[] { uid, name, type, "null", "p" };
												dbUtil.insertRZIData(obj);
												String libName = name.split(":")[name.split(":").length - 2];
												LoadRemoteLib.downLib(uid, type, libName, mum);
											}
										}
										dbUtil.close();
									} else if (size == 0) {
										removeLocalRziDeviceData(did);
									}
									upDateDataHandler.sendEmptyMessage(1);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}).start();
			}
		}
	}

	// Walks the server camera list from last to first. Cameras already stored are updated when
	// name or password differ; others are added and inserted through message 4. Stored cameras the
	// server did not report are deleted with message 5, and message 0 then refreshes.
	public void ComparativeData() {
		int num1 = LocalCameraData.listItems.size();
		int num2 = LocalCameraData.serviceData.size();
		tags.clear();

		for (int i = num2 - 1; i >= 0; i--) {
			Map<String, Object> map = LocalCameraData.serviceData.get(i);
			final String cameraId = (String) map.get("cameraid");
			String cameraName = (String) map.get("camera_name");
			String cameraPwd = (String) map.get("camera_pwd");
			String cameraPush = (String) map.get("camera_push");
			tags.add(cameraId);
			if (dbCameraUID.contains(cameraId)) {
				dbCameraUID.remove(cameraId);
				CameraParamsBean parambean = LocalCameraData.getCameraParams(cameraId);
				String param_name = parambean.getName();
				String param_pwd = parambean.getPwd();
				// A camera with no stored name or password is skipped without an update.
				if (param_name == null || param_pwd == null)
					continue;
				if (!param_name.equals(cameraName) || !param_pwd.equals(cameraPwd)) {
					LogTools.info("camera_add", "home ：ComparativeData LocalCameraData updateCameraInfo name=" + cameraName+", uid="+ cameraId);
					LocalCameraData.updateCameraInfo(cameraId, cameraName, cameraPwd);
					LocalCameraData.UpdateCameraInfoFromNet(cameraId, cameraName, cameraPwd);
					Message msg = upDateDataHandler.obtainMessage();
					msg.what = 3;
					Bundle data = new Bundle();
					data.putString("cameraid", cameraId);
					data.putString("camera_name", cameraName);
					data.putString("camera_pwd", cameraPwd);
					data.putString("camera_push1", cameraPush);
					data.putString("camera_push2", cameraPush);
					data.putString("door_push", "-1");
					msg.setData(data);
					msg.sendToTarget();
				
					upDateDataHandler.sendEmptyMessage(1);
				}
			} else {
				LogTools.info("camera_add", "home ：ComparativeData LocalCameraData AddCamera name=" + cameraName+", uid="+ cameraId);
				LocalCameraData.AddCamera(cameraName, cameraId, "admin", cameraPwd, "0", "0");
				loginDB.open();
				loginDB.insertNoInspectDid(cameraId, 0);
				loginDB.close();
				if (isNeed) {
					actDB.open();
					actDB.saveChangeClientCheck(cameraId, 0);
					actDB.close();
				}
			
				Message msg = upDateDataHandler.obtainMessage();
				msg.what = 4;
				Bundle data = new Bundle();
				data.putString("cameraid", cameraId);
				data.putString("camera_name", cameraName);
				data.putString("camera_pwd", cameraPwd);
				data.putString("camera_push1", cameraPush);
				data.putString("camera_push2", cameraPush);
				data.putString("door_push", "-1");
				msg.setData(data);
				msg.sendToTarget();
				upDateDataHandler.sendEmptyMessage(1);
			}
		}
		// Cameras left here are no longer on the server.
		if (dbCameraUID.size() != 0) {
			for (final Object uid : dbCameraUID) {
				Message msg = upDateDataHandler.obtainMessage();
				msg.obj = uid;
				msg.what = 5;
				msg.sendToTarget();
			}
		}
		upDateDataHandler.sendEmptyMessage(0);
	}

	// Saves the login type and clears the stored third-party account data and the saved password.
	private void saveLoginType(String loginName) {
		Context context = mContext;
		SharedPreferences sPreferences = context.getSharedPreferences("login_type", context.MODE_PRIVATE);
		sPreferences.edit().putString("login_type", loginName).commit();
		context.getSharedPreferences("sinaInfo", context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("qq_username", context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("userinfo", context.MODE_PRIVATE).edit().putString("userpwd", "").commit();

	}

	@Override
	public void setPPPPMsgNotifyData(final String did, final int type, int param) {
		LogTools.info("camera_add", "home ：setPPPPMsgNotifyData did="+did+", type="+type+", param="+param);
		personContain = false;
		if (FinalConstants.personUidLists != null && FinalConstants.personUidLists.size() > 0) {
			for (int i = 0; i < FinalConstants.personUidLists.size(); i++) {
				String person_uid = FinalConstants.personUidLists.get(i);
				if (person_uid.equals(did)) {
					personContain = true;
				}
			}

			if (personContain) {
				param = 20;
			}
		}
		// The arguments swap names here: type becomes msgParam and param becomes msgType.
		threadNotifyPPPMsg(did, type, param);
	}

	@Override
	public void setPPPPSnapshotNotify(String did, byte[] imgBuf, int size) {

		// An undecodable buffer is dropped; a good bitmap goes to the main thread and then to a
		// writer thread.
		Bitmap bitmap = BitmapFactory.decodeByteArray(imgBuf, 0, size);

		if (bitmap == null) {
			return;
		}

		Message msg = saveBmpHandler.obtainMessage();
		msg.obj = bitmap;
		Bundle bundle = new Bundle();
		bundle.putString("did", did);
		msg.setData(bundle);
		msg.sendToTarget();
	}

	private void saveBitmapThread(final String did, final Bitmap bmp) {
		new Thread() {
			public void run() {
				saveBmpToSDcard(did, bmp);
			}
		}.start();
	}

	// Writes eye4/epitome/<did>.jpg at JPEG quality 50, replacing the previous file, and recycles
	// the bitmap. Any exception is swallowed.
	private void saveBmpToSDcard(String did, Bitmap bmp) {
		String tempPath = "eye4/epitome";
		File BaseDir = new File(Environment.getExternalStorageDirectory(), tempPath);
		if (!BaseDir.exists()) {
			BaseDir.mkdirs();
		}
		String FileName = did + ".jpg";

		try {
			File f = new File(BaseDir, FileName);
			FileOutputStream outp = new FileOutputStream(f);

			String filepath = f.getAbsolutePath();
			if (bmp.compress(Bitmap.CompressFormat.JPEG, 50, outp)) {
				outp.flush();
				outp.close();
			}

			if (!bmp.isRecycled()) {
				bmp.recycle();
			}
		} catch (Exception ex) {
		}
	}

	private void setCameraTimeZoneByPhoneTime(String did) {
		// The camera gets the phone's current epoch seconds and the negated raw offset in seconds.
		// For example, a zone 8 hours ahead has a raw offset of 28800000 ms and sends -28800.
		int time = 0;
		Calendar ca = Calendar.getInstance();//得到一个Calendar的实例  
		
		TimeZone timeZone = TimeZone.getDefault();
		int raw = timeZone.getRawOffset();
		time = -raw / 1000;
		long timemillis = ca.getTimeInMillis();
		time = (int) (timemillis / 1000);
		NativeCaller.PPPPDatetimeSetting(did, time, -raw / 1000, 1, "time.windows.com");
	}

	public void upCameraUserList(final String did, String pwd, boolean is_self) {
		// The request goes out only when is_self is true.
		if (is_self)
			NativeCaller.TransferMessage(did,
					"set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);

	}

	// Firmware version per did from the system_firm preferences, "0" when unknown. mContext must
	// be an Activity for the cast.
	private String getSystemVer(String did) {
		String tag = "system_firm";
		return ((Activity) mContext).getSharedPreferences(tag, ((Activity) mContext).MODE_PRIVATE).getString(did, "0");
	}

	// msgParam carries the message type, msgType the status value.
	private void threadNotifyPPPMsg(String did, int msgParam, int msgType) {
		final String did1 = did;
		final int msgType1 = msgType;
		final int msgParam1 = msgParam;
		ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
			@Override
			public void run() {
				String did = did1;
				int msgType = msgType1;
				int msgParam = msgParam1;

				// msgParam 0 is a connection status. Status 2 is treated as online: the camera is
				// marked online, its status and sensor requests are scheduled, its row is set to
				// "2", and pending push-user, factory-parameter, one-time parameter and snapshot
				// requests are sent.
				switch (msgParam) {
				case 0:
					if (msgType == 2) {
						LogTools.info("camera_add", "home ：PPPPMsgHandler LocalCameraData addOnlineCamera did="+did);
						LocalCameraData.addOnlineCamera(did);
						Message msg = new Message();
						msg.obj = did;
						getSensorParamHandler.sendMessage(msg);

						if (isAddNewCamera && LocalCameraData.queryIsNewCamera(did)) {
							LocalCameraData.removeNewAddCamera(did);
						}

						CameraParamsBean parambean = LocalCameraData.getCameraParams(did);
						String param_name = parambean.getName();
						String param_pwd = parambean.getPwd();
						upCameraUserList(did, param_pwd, false);

						dbUtil.open();
						dbUtil.updateCameraStatus(did, "2");
						dbUtil.close();

						actDB.open();
						Cursor cursor = actDB.getChangeCheck(did);
						// A change-check row means the push user must be set again; the request is
						// sent and the row deleted so it happens once.
						if (cursor.getCount() > 0) {
							NativeCaller.TransferMessage(did,
									"set_update_push_user.cgi?loginuse=admin&loginpas=" + param_pwd
											+ "&user=admin&pwd=" + param_pwd,
									1);
							actDB.deleteChangeClientCheck(did);
						}
						cursor.close();
						actDB.close();

						loginDB.open();
						int flag = loginDB.checkSuporrtInfo(did);
						loginDB.close();
						NativeCaller.TransferMessage(did,
								"get_factory_param.cgi?loginuse=admin&loginpas=" + param_pwd + "&user=admin&pwd="
										+ param_pwd,
								1);
						if (ipcDateTime) {
							NativeCaller.TransferMessage(did,
									"get_params.cgi?loginuse=admin&loginpas=" + param_pwd + "&user=admin&pwd="
											+ param_pwd,
									1);
							ipcDateTime = false;
						}
						// The per-camera snapshot flag is cleared right after the request, so each
						// flag asks for one snapshot.
						if (MySharedPreferenceUtil.getBoolean(mContext, did + "_getsnapshot", false)) {
							NativeCaller.TransferMessage(did,
									"snapshot.cgi?&res=1&loginuse=admin&loginpas=" + param_pwd + "&user=admin&pwd="
											+ param_pwd,
									1);
							MySharedPreferenceUtil.putBoolean(mContext, did + "_getsnapshot", false);
						}

						// Baby firmware gets command 2001 once for each camera in the list, using
						// that entry's user name but this camera's did and password. The 20-second
						// sleep only delays the end of each thread.
						if (SystemVer.isBaByVer(did, getSystemVer(did))) {
							int num1 = LocalCameraData.listItems.size();
							for (int i = 0; i < num1; i++) {
								Map<String, Object> map = LocalCameraData.listItems.get(i);
								final String camera_user = (String) map.get("camera_user");
								final String did1 = did;
								final String pwd1 = param_pwd;
								new Thread(new Runnable() {
									@Override
									public void run() {
										NativeCaller.TransferMessage(did1,
												"trans_cmd_string.cgi?cmd=2001&command=0&loginuse=" + camera_user
														+ "&loginpas=" + pwd1,
												1);
										try {
											Thread.sleep(20000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}
									}
								}).start();
							}
						}
					} else if (msgType == 6 || msgType == 7 || msgType == 5 || msgType == 3) {
						// Statuses 3, 5, 6 and 7 are written to the row, with 5 stored as "5" and
						// the rest as "6".
						String devStatus = msgType == 5 ? "5" : "6";
						dbUtil.open();
						dbUtil.updateCameraStatus(did, devStatus);
						dbUtil.close();

					}
					// Status 7 starts the connection again.
					if (msgType == 7) {
						String user = "admin";
						String pwd = LocalCameraData.getCameraPwd(did);
						LogTools.info("camera_add", "home-connect-startPPPP ：PPPPMsgHandler did="+did+", user="+user);
						startPPPP(did, user, pwd);
					} else if (msgType == 5 || msgType == 3 || msgType == 6 || msgType == 8 || msgType == 9
							|| msgType == 10) {
						Log.i("IHomeMainActivity", "NativeCaller.StopPPPP:" + did);
					}
					break;
				// msgParam 1 reports the connection mode; it is stored per network and errors are
				// ignored.
				case 1:
					LocalCameraData.UpdataCameraType(did, msgType);
					try {
						saveCameraConnectionMode(did, msgType);
					} catch (Exception e) {
					}
					break;
				// msgParam 200 follows a snapshot and only refreshes the list.
				case 200:
					Log.i("IHomeMainActivity", "SNAPSHOT---------------");
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(3);
					}
					break;
				}

				String currentSystemVer = getSystemVer(did);
				
				LogTools.info("camera_add", "home ：PPPPMsgHandler LocalCameraData upDateCameraStatus and refreshStatus");
				// Only status messages (type 0) set the status. Low-power firmware and "DB1" models
				// ignore statuses 0 and 1, so they keep showing their last status. Every other
				// camera records every status.
				if (msgParam != 0) {
				} else if (SystemVer.supportLowPower(currentSystemVer)
						|| "DB1".equals(MySharedPreferenceUtil.getModel(IHomeMainActivity.this, did))) {
					if (msgType == 0 || msgType == 1) {
					} else {
						LocalCameraData.upDateCameraStatus(did, msgType);
						if (mRefreshDevice != null) {
							mRefreshDevice.refreshStatus(3);
						}
					}
				} else {
					LocalCameraData.upDateCameraStatus(did, msgType);
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(3);
					}
				}

				// Opens the player for a camera that raised an alarm once it is online.
				for (int index = 0; index < LocalCameraData.listItems.size(); index++) {
					Map<String, Object> map = LocalCameraData.listItems.get(index);
					String camera_did = (String) map.get("cameraid");

					if (camera_did
							.equalsIgnoreCase(AlarmStartSharedPreferenceUtil.getAlarmDID(mContext))) {
						if ((Integer) map.get("pppp_status") == 2) {
							AlarmStartSharedPreferenceUtil.putAlarmDID(mContext, "0");
							goPlayActivity(index, 1);
						}
					}
				}
			}
		});
	}

	public void getSensorParam(final String did) {
		// The sensor-status request is sent only when the firmware version is known (not "0") and
		// supports the sensor CGI.
		String pwd = LocalCameraData.getCameraParams(did).getPwd();
		String system_ver = MySharedPreferenceUtil.getSystemVer(mContext, did);
		if (!system_ver.equals("0")) {
			if (SystemVer.supportSensorCgi(did, system_ver)) {
				NativeCaller.TransferMessage(did,
						"get_sensorstatus.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);
			}
		}
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(1000);
					Message msg = new Message();
					msg.obj = did;
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	// Returns what the table update reported; CameraInfoReceiver goes on only when it is true.
	private boolean UpdataCamera2db(String did, String cameraName, String cameraPwd, String cameraUser, String pushFlag,
			String fingerPush, String ringflag, String callType) {
		boolean action = false;
		dbUtil.open();
		action = dbUtil.updateCamera(did, cameraName, cameraPwd, cameraUser, pushFlag, fingerPush, ringflag, callType);
		dbUtil.close();
		return action;
	}

	private void addCamera2db(String did, String nickname, String user, String pwd, String type, String extrainfo,
			String video1, String video2) {
		dbUtil.open();
		dbUtil.createCamera(did, nickname, user, pwd, type, extrainfo, video1, video2, "-1");
		dbUtil.close();
	}

	private void updateCamera2name(String did, String nickname) {
		dbUtil.open();
		dbUtil.updateCameraName(did, nickname);
		dbUtil.close();

	}

	private void updateCamera2Pwd(String did, String pwd) {
		dbUtil.open();
		dbUtil.updateCameraPwd(did, pwd);
		dbUtil.close();

	}

	// Both buttons only close the dialog.
	private void showExitLoginDialog() {
		new Thread(new Runnable() {

			
			public void run() {
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		});
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setMessage(getResources().getString(R.string.exitlogin_again));
		builder.setPositiveButton(getResources().getString(R.string.str_ok), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(getResources().getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {

				dialog.cancel();
			}
		});
		final AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		Message msg = rHandler.obtainMessage();
		msg.what = 13;
		rHandler.sendMessageDelayed(msg, 500);
	}

	@Override
	public void onResume() {
		LogTools.print("生命周期：onResume");
		super.onResume();
		upDateDataHandler.sendEmptyMessage(1);



		if (getIntent().getSerializableExtra("affair") != null) {
			LogTools.print("do have affair here");
			PushAffair pa = (PushAffair) getIntent().getSerializableExtra("affair");

			Intent i = new Intent(this, TakePicDoorBellPushActivity.class);
			// NEW_TASK is set only for the affair screen.
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.putExtra("time", pa.getTime());
			i.putExtra("imgurl", pa.getImgurl());
			i.putExtra("uid", pa.getUid());
			startActivity(i);

		} else if (getIntent().getSerializableExtra("doorbell") != null) {
			Intent i = new Intent(this, DoorBellAlarmActivity.class);
			i.putExtra("doorbell", getIntent().getSerializableExtra("doorbell"));
			startActivity(i);
		} else if (getIntent().getSerializableExtra("alarm") != null) {
			Intent i = new Intent(this, LockAlarmActivity.class);
			i.putExtra("alarm", getIntent().getSerializableExtra("alarm"));
			startActivity(i);
		}



	}

	@Override
	public void onDestroy() {
		LogTools.print("生命周期：onDestroy");
		PushConsoleManager.getInstance().exitPush();
		if(!"MQTT".equalsIgnoreCase("genius")&&!"MQTT".equalsIgnoreCase("mqtt")){
			PrivacyManager.getInstance().dismiss();
		}
		SmartHomeUtils.getInstance().destroy();
		LogTools.info("device_add","home display : ihome onDestroy AutoService unbind  1 !!!!!!");
		mContext.unbindService(sConnection);
		Log.e("vst", " CameraGridActivity onDestroy() 1");

		isNeed = false;
		if (pool != null) {
			pool.shutdownNow();
		}
		
		LogTools.e("IHomeMainActivity", "onDestroy");

		SensorDoorData.sensordoorItems.clear();

		LoginData.LOGIN_SUCESS_AUTHKEY_NEW = null;
		if (mContext != null) {

			// The three receivers registered in the first onStart are removed here.
			mContext.unregisterReceiver(delreceiver);

			mContext.unregisterReceiver(alarmreceiver);

			mContext.unregisterReceiver(receiver);


			mContext.unbindService(mConn);
		}
		

		if (mBridgeService != null) {
			mBridgeService.setUnBindDownloadService();
		}
		if (mBridgeService != null) {
			mBridgeService.unbindSetNull("IHomeMainActivity");
		}
		if (broadcast != null) {
			unregisterReceiver(broadcast);
		}
		Log.e("vst", " CameraGridActivity onDestroy() 1");
		Intent bit = new Intent();
		bit.setClass(this, BridgeService.class);

		stopService(bit);
		LogTools.info("device_add", "home display : ihome onDestroy AutoService stop !!!!!!");
		stopService(new Intent(mContext, AutoService.class));
		stopService(new Intent(mContext, ShakeService.class));
		// FreeJNI clears the camera lists before freeing the native layer.
		FreeJNI();
		MySharedPreferenceUtil.putBoolean(IHomeMainActivity.this, "isexit", false);
		cleanExternalCache(IHomeMainActivity.this);// 删除外部缓存目录下的文件
		SharedFlowData.setSharedPreference3gFlowData(0.0, getApplicationContext());
		SharedFlowData.setSharedPreferencewifiFlowData(0.0, getApplicationContext());



		LogTools.info("device_add", "home display : ihome onDestroy AutoService unbind !!!!!!");
		userUnbindService();

		super.onDestroy();
	}

	private void cleanExternalCache(Context context) {
		// The cache is cleaned only while external storage is mounted.
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	private void deleteFilesByDirectory(File directory) {
		// Deletes only the files directly inside; File.delete fails on a non-empty subfolder, so
		// nested content stays.
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	private void FreeJNI() {
		LocalCameraData.clearAllData();
		NativeCaller.Free();
	}

	public void goPlayActivity(int i, int isAlarm) {
		// Reads the camera entry at position i and opens the player with its details and the whole
		// list. isAlarm is 1 when an alarm triggered it and 0 for a tap.
		Map<String, Object> map = LocalCameraData.listItems.get(i);
		if (map == null)
			return;

		int pppp_status = (Integer) map.get("pppp_status");
		String camera_name = (String) map.get("camera_name");
		String cameraid = (String) map.get("cameraid");
		String camera_user = (String) map.get("camera_user");
		String camera_pwd = (String) map.get("camera_pwd");
		int type = (Integer) map.get("camera_type");
		int typeZoom = (Integer) map.get("camera_type_zoom");


			Intent intent = new Intent(mContext, CameraPlayActivity.class);
			intent.putExtra("camera_name", camera_name);
			intent.putExtra("cameraid", cameraid);
			intent.putExtra("camera_user", camera_user);
			intent.putExtra("camera_pwd", camera_pwd);

			intent.putExtra("isAlarm", isAlarm);
			intent.putExtra("camera_type", type);

			intent.putExtra("enterFlag", "play");

			intent.putExtra("type_zoom", typeZoom);



			intent.putExtra("position", "" + i);
			intent.putExtra("pppp_status", pppp_status);
			intent.putExtra("listobj", LocalCameraData.listItems);

			startActivityForResult(intent, 2);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode){
			case 200:
				if(data != null && data.hasExtra("DID")) {
					String did = data.getStringExtra("DID");

					LocalCameraData.delCamera(did);
					NativeCaller.StopPPPP(did);

					if (LocalCameraData.LowerPowerDevices.containsKey(did)) {
						LocalCameraData.LowerPowerDevices.remove(did);
					}

					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(3);
					}


					if(LocalCameraData.listItems.size()==0)new MsgDbHelper(IHomeMainActivity.this).drapAllData();

				}
				break;
		}
	}

	// The skipped or acknowledged app version, kept in the Localver preferences.
	private void saveUpdateVer(String ver) {
		mContext.getSharedPreferences("Localver", Context.MODE_PRIVATE).edit().putString("ver", ver).commit();
	}

	private String getUpdateVer() {
		// Returns "0" when no version was saved.
		return mContext.getSharedPreferences("Localver", Context.MODE_PRIVATE).getString("ver", "0");
	}

	// Fetches the update JSON and stores it in UpDataInfo. The release text is taken from the
	// first matching language check, English otherwise, and some fields are unicode-decoded. Type
	// "0" shows the forced update dialog, and type "1" reports status 4 when the server version is
	// newer.
	private void checkUpdateFormJson() {


		String str_result = WebData.update(Custom.apkupdate);
		if (str_result == null)
			return;
		try {
			JSONObject jsonObject = new JSONObject(str_result);
			String version = jsonObject.optString("version");
			String date = jsonObject.optString("date");
			String type = jsonObject.optString("type");
			String downloadurl = jsonObject.optString("Download");
			String hash = jsonObject.optString("hash");
			int versioncode = jsonObject.optInt("version_code");
			String ms_cn = jsonObject.optString("ms_cn");
			ms_cn = StringUtils.decodeUnicode(ms_cn);

			String ms = "";
			if (LanguageUtil.isKRLanguage()) {
				ms = jsonObject.optString("ms_ko");
				ms = StringUtils.decodeUnicode(ms);
			} else if (LanguageUtil.isRueeLanguage()) {
				ms = jsonObject.optString("ms_ru");
				ms = StringUtils.decodeUnicode(ms);
			} else if (LanguageUtil.isRueeLanguage()) {
				ms = jsonObject.optString("ms_fr");
				ms = StringUtils.decodeUnicode(ms);
			} else if (LanguageUtil.isDeLanguage()) {
				ms = jsonObject.optString("ms_de");
			} else if (LanguageUtil.isEsLanguage()) {
				ms = jsonObject.optString("ms_es");
			} else if (LanguageUtil.isHkLanguage()) {
				ms = jsonObject.optString("ms_hk");
				ms = StringUtils.decodeUnicode(ms);
			} else if (LanguageUtil.isItLanguage()) {
				ms = jsonObject.optString("ms_it");
				ms = StringUtils.decodeUnicode(ms);
			} else if (LanguageUtil.isJaLanguage()) {
				ms = jsonObject.optString("ms_ja");
				ms = StringUtils.decodeUnicode(ms);
			} else if (LanguageUtil.isTWLanguage()) {
				ms = jsonObject.optString("ms_tw");
				ms = StringUtils.decodeUnicode(ms);
			} else {
				ms = jsonObject.optString("ms_en");
			}
			UpDataInfo.AddDate(version, date, type, downloadurl, hash, ms_cn, ms, versioncode);
			if (type != null && type.equals("0")) {
				this.downloadurl = downloadurl;

				Message msg = new Message();
				msg.what = 2;
				Bundle bundle = new Bundle();
				// A Chinese setting shows the Chinese text; other settings use the text picked
				// above.
				if (LanguageUtil.isLunarSetting()) {

					bundle.putString("tip", ms_cn);
				} else {
					bundle.putString("tip", ms);

				}
				msg.setData(bundle);
				getHandler.sendMessage(msg);

			} else if (type != null && type.equals("1")) {
				this.downloadurl = downloadurl;
				if (CameraForceUpdateTools.judgeAppVersionUpdate(version, AppUtils.getVersionName(mContext))) {
					if (null != mRefreshDevice) {
						mRefreshDevice.refreshStatus(4);
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	private boolean isSDCardValid() {
		// True only when external storage is mounted.
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private void downLoad(final String downloaurl) {

		progressDialog.show();
		new Thread() {
			public void run() {
				HttpClient client = new DefaultHttpClient();
				HttpGet get = new HttpGet(downloaurl);
				HttpResponse response;
				try {
					response = client.execute(get);
					HttpEntity entity = response.getEntity();
					// 确定下载文件大小
					long length = entity.getContentLength();
					fileLength = (int) entity.getContentLength();
					InputStream is = entity.getContent();
					FileOutputStream fileOutputStream = null;
					// Stops with the failure message only when no length is known and no stream
					// came back.
					if (fileLength <= 0 && is == null) {
						send(3);
						return;
					}
					File file = new File(Environment.getExternalStorageDirectory().getPath(), "update.apk");


					fileOutputStream = new FileOutputStream(file);

					byte[] buf = new byte[1024 * 1024];
					int ch = -1;
					long count = 0;
					downlaodLength = 0;
					send(0);
					while ((ch = is.read(buf)) != -1) {
						fileOutputStream.write(buf, 0, ch);
						count += ch;
						// Percentage of bytes received; for example 1048576 of 4000000 bytes gives
						// 104857600 / 4000000 = 26.
						downlaodLength = (int) (count * 100 / fileLength);
						send(1);
						if (length > 0) {

						}
					}
					fileOutputStream.flush();
					if (fileOutputStream != null) {
						fileOutputStream.close();
					}
					down();

				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}.start();
	}

	// Moves the finish steps to the main thread: close the dialog, show the install toast, start
	// installing.
	void down() {
		downhandler.post(new Runnable() {
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.cancel();
					Toast.makeText(mContext, getResources().getText(R.string.downloadinstall), Toast.LENGTH_LONG)
							.show();
				}
				update();
			}
		});
	}

	void update() {

		Log.d("IHomeMainActivity", "------------下载完之后安装");

		File file = new File(Environment.getExternalStorageDirectory().getPath(), "update.apk");

		if (file.exists() && file.length() > 0) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			if (Build.VERSION.SDK_INT >= 24) {
				Uri apkUri = FileProvider.getUriForFile(this, "com.mirobex.mqttsmart.fileProvider", file);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
			} else {
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			}
			startActivity(intent);

		} else {
			Toast.makeText(mContext, getResources().getText(R.string.install_fail), Toast.LENGTH_LONG).show();
		}

		this.finish();
	}

	// Forwards a progress code to downhandler.
	private void send(int statusCode) {
		Message message = new Message();
		message.what = statusCode;
		downhandler.sendMessage(message);
	}

	public void setSensorStatus(final String did, String v) {
		// The value after armsetstatus= becomes the arming flag; Integer.valueOf throws on a
		// non-number.
		Log.i("IHomeMainActivity", "CameraGridActivity 传感器状态返回:" + v + "--did======" + did);
		int isAlarm = -1;
		isAlarm = Integer.valueOf(MyStringUtils.spitValue(v, "armsetstatus="));

		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("did", did);
		bundle.putInt("isArming", isAlarm);
		message.setData(bundle);
		SensorStatusHandler.sendMessage(message);
	}

	// 设置警戒状态
	public void changeCameraSensorStatus(final String did, int statusId, boolean _enableSounds) {
		int isAlarm = -1;
		if (statusId == 5) {
			isAlarm = 1;
			if (_enableSounds) {
				PlaySound(1, 0);
				MediaPlayerHandler.sendEmptyMessage(2);

			}
		} else if (statusId == 6) {

			isAlarm = 0;
			if (_enableSounds) {

				PlaySound(0, 0);
				MediaPlayerHandler.sendEmptyMessage(2);
			}
		}
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("did", did);
		bundle.putInt("isArming", isAlarm);
		message.setData(bundle);
		SensorStatusHandler.sendMessage(message);
	}

	// Only state 2 has a sound resource; states 0 and 1 set -1, so the method returns without
	// playing.
	private void PlaySound(int state, final int countIndex) {
		int sound = -1;
		switch (state) {
		case 0:
			if (isZh())
				sound = -1;
			else
				sound = -1;
			break;
		case 1:
			if (isZh())
				sound = -1;
			else
				sound = -1;
			break;
		case 2:
			sound = R.raw.sensor_alarm;
			break;
		}
		if (sound == -1) {
			return;
		}
		LinkCameraSound.getInstance().playSound(sound, countIndex, mContext);

	}

	// State 1 starts the looping alarm only if none is playing, after saving the volume and
	// raising the music stream to maximum. State 2 restores that volume and releases the player. A
	// looping player never completes, so the completion listener does not run while it loops.
	public void sensorAlarmSound(int state) {
		if (state == 1) {
			if (sensorMediaPlayer == null) {
				mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
				currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
				sensorMediaPlayer = MediaPlayer.create(mContext, R.raw.sensor_alarm);
				sensorMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					
					public void onCompletion(MediaPlayer mp) {
						mp.release();
					}
				});
				sensorMediaPlayer.setLooping(true);
				sensorMediaPlayer.start();

			}
		}
		try {
			if (state == 2) {
				if (sensorMediaPlayer != null) {
					// 恢复原来的音量
					mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
							AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
					sensorMediaPlayer.stop();
					sensorMediaPlayer.prepareAsync();
					sensorMediaPlayer.release();
					sensorMediaPlayer = null;
				}
			}
		} catch (Exception e) {

		}
	}

    /**
     * 根据UID查询设备密码执行SNAP
     *
     * @param did
     */
    private void getCameraPwd(String did) {
        // Scans every stored password row and sends a snapshot request for each row whose id
        // matches the did.
        dbUtil.open();
        Cursor cursor = dbUtil.getPwdCamera();
        // 是否之前存储过设备密码，如果存储过就执行抓拍
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(0);
                String pwd = cursor.getString(1);
                if (did.equals(id)) {
                    String temp = "snapshot.cgi?&res=1&loginuse=admin&loginpas="
                            + pwd + "&user=admin&pwd=" + pwd;
                    NativeCaller.TransferMessage(did, temp, 1);
                }
            }
            cursor.close();
        }
        dbUtil.close();
    }

    /**
     * 抓拍后把内容转图片
     *
     * @param bitmap
     * @param did
     */
    private void takePicture(final Bitmap bitmap, final String did) {
        Thread savePic = new Thread() {
            @Override
            public void run() {
                savePicToSDcard(bitmap, did);
            }
        };
        savePic.start();
    }

    /**
     * 把bitmap 转成图片并保存到SDCARD
     *
     * @param croppedImage
     * @param did
     */
    private synchronized void savePicToSDcard(Bitmap croppedImage, String did) {


        FileOutputStream fOut = null;
        try {
            // 获得当前时间
            String strDate = getStrDate();
            // 拿到文件夹对象
            File dir = new File(Environment.getExternalStorageDirectory(),
                    "eye4/sensorDoor_pic");

            // 如果不存在就创建文件夹
            if (!dir.exists()) {
                dir.mkdirs();
            }

            // 建立文件路径
            File file = new File(dir, strDate + "_" + did + ".jpg");


            // 建立文件流
            fOut = new FileOutputStream(file);
            // 把图片生成文件
            if (croppedImage.compress(Bitmap.CompressFormat.JPEG, 100, fOut)
                    ) {
                fOut.flush();
                dbUtil.open();
                dbUtil.createSensorPic(did, file.getAbsolutePath(),
                        "picture", strDate);
                dbUtil.close();
            }
        } catch (Exception e) {
            Log.d("IHomeMainActivity", "exception:" + e.getMessage());
            e.printStackTrace();
        } finally {
            try {
                // The stream is closed in finally, so a failed compress or table write does not
                // leave it open.
                if (fOut != null) {
                    fOut.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    private String getStrDate() {
        Date date = new Date();
        // Gives text such as 2024-05-01_13_45, one name per minute.
        SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd_HH_mm");
        return formater
                .format(date);
    }

    /**
     * 抓拍回调函数
     *
     * @param strContact
     * @param pPicBuf
     * @param nPicSize
     */
    @SuppressWarnings("deprecation")
    @Override
    public void getDoorBellData(String strContact, byte[] pPicBuf, int nPicSize) {
        // The doorbell callback is cleared first, so only this one capture is taken.
        BridgeService.setDoorBellToNull();
        Bitmap bitmap = null;
        bitmap = BitmapFactory.decodeByteArray(pPicBuf, 0, nPicSize);
        if (bitmap == null) {
            Log.e("IHomeMainActivity", "报警抓图失败!");
        } else {
            takePicture(bitmap, strContact);
        }
    }

    // Only reply 24577 is handled. It stores firmware version, capability flags and reboot
    // setting, strips quotes from the mac, works out link and zoom support, and passes them to
    // DeviceTypeHandler.
    public void CallBackGetStatus(String did, String resultPbuf, int cmd) {

        switch (cmd) {
            case 24577:
                LocalCameraData.getCameraParams(did).getPwd();

                MyStringUtils.spitValue(resultPbuf, "upnp_status=");

                // 系统版本
                String sysver = MyStringUtils.spitValue(resultPbuf, "sys_ver=");
                MySharedPreferenceUtil.saveSystemVer(mContext, did, sysver);
                // 相机参数的获取
                String type_mac = MyStringUtils.spitValue(resultPbuf, "mac=");
                String type_denfense = MyStringUtils.spitValue(resultPbuf, "defense_plan=");

                String pwdreboot = MyStringUtils.spitValue(resultPbuf, "pwd_change_realtime=");

                //音频回声消除参数
                String echocancel = MyStringUtils.spitValue(resultPbuf, "EchoCancellationVer");
                MySharedPreferenceUtil.saveDeviceInformation(mContext, did, "camera_echocancel_lationVer", echocancel);

                //是否支持云台
                String haveMotor = MyStringUtils.spitValue(resultPbuf, "haveMotor");
                MySharedPreferenceUtil.saveDeviceInformation(mContext, did, "camera_havemotor", haveMotor);
                //是否支持wifi
                String haveWifi = MyStringUtils.spitValue(resultPbuf, "haveWifi");
                MySharedPreferenceUtil.saveDeviceInformation(mContext, did, "camera_havewifi", haveWifi);
                //是否支持MIC
                String haveMic = MyStringUtils.spitValue(resultPbuf, "haveMic");
                MySharedPreferenceUtil.saveDeviceInformation(mContext, did, "camera_havemic", haveMic);
                //是否支持喇叭
                String haveHorn = MyStringUtils.spitValue(resultPbuf, "haveHorn");
                MySharedPreferenceUtil.saveDeviceInformation(mContext, did, "camera_havehorn", haveHorn);

                MySharedPreferenceUtil.saveReboot(mContext, did, pwdreboot);
                LocalCameraData.upDateCameraSystemFrim(did, sysver);

                // A mac longer than two characters that starts with a quote loses its first and
                // last characters, so "\"AA:BB\"" becomes AA:BB.
                if (type_mac.length() > 2) {
                    if (type_mac.startsWith("\"")) {
                        type_mac = type_mac.substring(1, type_mac.length() - 1);
                    }
                }

                if (sysver != null) {
                    StringUtils.getIsH264(mContext, did, sysver);
                }
                String type_link = "0";
                // Link type becomes "1" for alarm-capable firmware and zoom type 1 for
                // focus-capable firmware.
                if (SystemVer.supportAlarm(did, sysver)) {
                    type_link = "1";
                }
                int type_zoom = 0;
                if (SystemVer.isSupportFocus(did, sysver)) {
                    type_zoom = 1;
                }

                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putString("did", did);
                bundle.putString("type_link", type_link);
                bundle.putInt("type_zoom", type_zoom);
                bundle.putString("type_denfense", type_denfense);
                bundle.putString("mac", type_mac);
                msg.setData(bundle);
                DeviceTypeHandler.sendMessage(msg);
                break;
        }
    }

    // Parses the factory parameter reply. It records cloud-storage support, alarm-centre support,
    // pigeon push (and then sets the alarm server), doorbell push, wechat push, install type and
    // model type.
    public void CallBackGetCameraPam(String did, String resultPbuf, int cmd) {
        LogTools.d("CallBackGetCameraPam", "CallBackGetCameraPam -- did:" + did + ",resultPbuf:" + resultPbuf + ",cmd:" + cmd);
        MyDBUtils myDBUtils = MyDBUtils.getDbUtils(mContext);
        if (resultPbuf.contains("support_cloud_storage=")) {

            // Only the first character after the key is read, so "support_cloud_storage=3" gives
            // 3.
            int type = Integer.valueOf(resultPbuf.split("support_cloud_storage=")[1].substring(0, 1));
            LogTools.print("含有检测设备是否支持云存储信息" + type);


            IsSupportCS cs = myDBUtils.findSingleBean(IsSupportCS.class, "uid", did);
            LogTools.print("获取语言:" + LanguageUtil.getCurrent());

            LanguageUtil.getCurrent().toLowerCase().contains("zh");
            // Values 0, 1 and 8 remove any support record; any other value adds one if none
            // exists.
            if (type <= 1 || type == 8) {
                if (cs != null) {
                    try {
                        myDBUtils.getDb().delete(cs);
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                //支持云存储的设备记录下来
                if (cs == null) {
                    myDBUtils.save(new IsSupportCS(did));
                }
            }

        } else {
            LogTools.print("设备不存在云存储信息字段support_cloud_storage");
        }
        loginDB.open();
        loginDB.deleteCheck(did);
        loginDB.close();

        String alarmcheck = MyStringUtils.spitValue(resultPbuf, "alarmcenter_conf");
        MySharedPreferenceUtil.saveAlarmSupport(mContext, did, alarmcheck);

        // 写入鸽子
        String strPush = "support_pigeon_push=";
        // 判断返回的值有该字符
        if (resultPbuf.contains(strPush)) {
            // Reads the single character after the key, so support_pigeon_push=2 gives "2".
            int iStartIndex = resultPbuf.indexOf(strPush) + strPush.length();
            String iUpdate = resultPbuf.substring(iStartIndex, iStartIndex + 1);
            dbUtil.open();
            dbUtil.updateCameraPush1(did, iUpdate);
            dbUtil.fetchAllCamerasPush(did);
            dbUtil.close();
            // 写入鸽子IP
            CameraParamsBean params = LocalCameraData.getCameraParams(did);
            params.getName();
            String cpwd = params.getPwd();
            // 写入鸽子发送指令
            NativeCaller.TransferMessage(did,
                    "set_factory_param.cgi?" + "alarm_server="
                            + Custom.pushservice + "&loginuse=admin&loginpas="
                            + cpwd + "&" + "user=admin&pwd=" + cpwd, 1);
        } else {
            dbUtil.open();
            dbUtil.updateCameraPush1(did, "0");
            dbUtil.close();
        }
        dbUtil.open();
        // 门铃状态值 获取一次 存储一次
        // 判断返回的值有该字符
        if (resultPbuf.contains("support_doorbell_push=1")) {
            dbUtil.updateCameraDoorPush(did, "1");
        } else if (resultPbuf.contains("support_doorbell_push=0")) {
            dbUtil.updateCameraDoorPush(did, "0");
        } else if (!resultPbuf.contains("support_doorbell_push")) {
            dbUtil.updateCameraDoorPush(did, "-1");
        }
        dbUtil.close();
        // 取出设备是否支持微信推送
        String strPush_wechat = "support_pigeon_push=";
        // 判断返回的值有该字符
        if (resultPbuf.contains(strPush_wechat)) {
            int iStartIndex = resultPbuf.indexOf(strPush_wechat) + strPush.length();
            String supportWecha = resultPbuf.substring(iStartIndex, iStartIndex + 1);
            if (supportWecha != null) {
                dbUtil.open();
                // 判断获取到的字段数字 大于1 就支持微信推送
                if (Integer.parseInt(supportWecha) > 1) {
                    // 更新微信推送的字段 状态
                    dbUtil.updateCameraPushWX(did, "1");
                } else {
                    dbUtil.updateCameraPushWX(did, "0");
                }
                dbUtil.close();
            }
        }
        //获取设备安装类型
        String installTyp = "installType=";
        if (resultPbuf.contains(installTyp)) {
            int iStartIndex = resultPbuf.indexOf(installTyp) + installTyp.length();
            String iUpdate = resultPbuf.substring(iStartIndex, iStartIndex + 1);
            MySharedPreferenceUtil.saveDeviceInformation(this, did, "device_install_type", iUpdate);
        }

        //获取设备型号（校正模型）
        String correctModel = "correctModel=";
        if (resultPbuf.contains(correctModel)) {
            int iStartIndex = resultPbuf.indexOf(correctModel) + correctModel.length();
            String iUpdate = resultPbuf.substring(iStartIndex, iStartIndex + 1);
            MySharedPreferenceUtil.saveDeviceInformation(this, did, "device_model_type", iUpdate);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Log.i("IHomeMainActivity", "onItemClick:" + position);
        this.goPlayActivity(position, 0);
    }

    @Override
    public void CallBackMessage(String nvsid, String cameraid, int flag,
                                int channel, int sensorType, int sensorFlag, int batteryFlag,
                                int battery, int rfstatus, int iSetType) {
        if (iSetType == 0) {
            if (flag == 32) {//删除数据库中该设备下的传感器
                dbUtil.open();
                dbUtil.deleteSensorByUID(nvsid);
                dbUtil.close();
            }
        }
        if (iSetType == 31) {
            // 延迟通知更新传感器
            Message msg = new Message();
            msg.obj = nvsid;
            updateSensorHandler.sendMessageDelayed(msg, 1000);
        }

        if (flag == 0) {
            return;
        }
        if (channel == 0 && sensorType == 0 && sensorFlag == 0) {
            return;
        }
        if (channel == 255 && sensorType == 255 && sensorFlag == 255) {
            return;
        }
        Message message = new Message();
        Sensor sensor = new Sensor();
        sensor.setId(iSetType);
        sensor.setBinddevice(nvsid);
        sensor.setName(cameraid);
        sensor.setStatus(battery);
        sensor.setPresetid(rfstatus);
        sensor.setType(batteryFlag);
        sensor.setSensorid1(channel);
        sensor.setSensorid2(sensorType);
        sensor.setSensorid3(sensorFlag);
        message.obj = sensor;
        nvssensorHandler.sendMessage(message);
    }

    @Override
    public void nvsCameraListback(String nvsid, String cameraname, int flag,
                                  String cameraid, String ip, String pwd, int isEnd) {
        Message msg = new Message();
        Bundle bundle = new Bundle();
        bundle.putString("nvsid", nvsid);
        bundle.putString("cameraid", cameraid);
        bundle.putString("camera_name", cameraname);
        bundle.putString("camera_pwd", pwd);
        bundle.putInt("isEnd", isEnd);
        msg.setData(bundle);
        msg.what = 7;
        upDateDataHandler.sendMessage(msg);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (System.currentTimeMillis() - firstime > 3000) {
                ToastUtils.showToast(IHomeMainActivity.this, R.string.alert_toast);
                firstime = System.currentTimeMillis();
                return true;
            } else {
                ToastUtils.clearToast();
                MySharedPreferenceUtil.putBoolean(this, "isexit", false);
                finish();
                BaseApplication.getInstance().exit();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * 获取数据库名，如果可以在本地找到上次保存的dbname就直接使用，如果没有，则取之前保存的账户名，如果还没有，就自己生成一个，然后存在本地，供下次使用
     */
    private void getDBName() {
        // loginUserName falls back to the literal default account name when none is saved. Both
        // database helpers get the same name, so it must be set before getCameraList reads the
        // tables.
        Context mContext = getApplicationContext();
        String loginUserName = MySharedPreferenceUtil.getString(mContext, "accountname", "examplebrand");
        String dbName = DuoVstcSharedPreferenceUtil.getAccName(mContext, loginUserName, null);
        //先去本地找
        loginDB.open();
        String dbNames = loginDB.getDBNameByLoginUser(loginUserName);
        if (dbNames != null) {
            dbUtil.setDbName(dbNames);
            actDB.setDbName(dbNames);
        } else {
            //本地没有找到db数据库名称，使用之前保存的账户名
            if (dbName != null) {
                loginDB.saveDBNameByLoginUser(loginUserName, dbName);//存到本地，供下次使用
                dbUtil.setDbName(dbName);
                actDB.setDbName(dbName);

                DuoVstcSharedPreferenceUtil.saveAccName(mContext, loginUserName, null);
            } else {
                //都没有保存，生成随机字符串，作为数据库名
                String str = CharacterUtils.getRandomString();
                dbUtil.setDbName(str);
                actDB.setDbName(str);
                loginDB.saveDBNameByLoginUser(loginUserName, str);//存到本地，供下次使用
            }
        }
        loginDB.close();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogTools.print("生命周期：onCreate");

        LogTools.jniLog(Custom.jniLog);


        // 窗口管理器
        WindowManager wm = (WindowManager) this.getSystemService(Context.WINDOW_SERVICE);
        Constants.SCREENWIDTH = wm.getDefaultDisplay().getWidth();
        Constants.SCREENHIGHT = wm.getDefaultDisplay().getHeight();
        setContentView(R.layout.activity_homemain);
        mContext = this;

        userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
        LogTools.info("device_add", "home ：init userid=" + userid);
        dpBindService();
        BaseApplication.getInstance().addActivity(this);
        MySharedPreferenceUtil.putBoolean(this, "isexit", true);

        // 数据库
        dbUtil = new DatabaseUtil(getApplicationContext());
        // The three helpers use the application context so they outlive this activity's context.
        actDB = new ACTOneByOneDB(getApplicationContext());
        loginDB = new LoginTokenDB(getApplicationContext());
        // 注册视频推送监听
        MenuIndexFragment.setupdateInterface(IHomeMainActivity.this);

        getDBName();

        if (broadcast == null) {
            broadcast = new exitAppBroadcast();
            IntentFilter filter = new IntentFilter("com.eye4.exit");
            registerReceiver(broadcast, filter);
        }


        // 绑定服务
        Intent ini = new Intent();
        ini.setClass(mContext, BridgeService.class);
        mContext.bindService(ini, mConn, Context.BIND_AUTO_CREATE);
        // 获取摄像机列表
        getCameraList();
        userBindService();
        setDataVib();
        LogTools.e("IHomeMainActivity", "onCreate");

        initViews();
        initValues();
        initListener();

        SmartHomeUtils.getInstance().reInit(this);

        // A wifi connection whose SSID starts with "IPC" is marked unusable; any other connected
        // network is usable, and no connection is not.
        NetworkInfo net = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (net != null && net.isConnected()) {
            if ((net.getType()) == ConnectivityManager.TYPE_WIFI) {
                String ssid_Name = WifiUtils.getCurrentSSIDName(this).replace("\"", "");
                if (ssid_Name.startsWith("IPC")) {
                    //连在设备热点上时标记网络不可用
                    NetWorkChangeBroadcastReceiver.setNetAble(false);
                } else {
                    NetWorkChangeBroadcastReceiver.setNetAble(true);
                }

            } else {
                NetWorkChangeBroadcastReceiver.setNetAble(true);
            }
        } else {
            NetWorkChangeBroadcastReceiver.setNetAble(false);
        }

        PresetImDataRepository.getInstace(IHomeMainActivity.this);


    }

    private void initPopAdvertView() {

        try {
            String dateString = MySharedPreferenceUtil.getMqttPushInformation(this,
                    "mqtt_push_pop_img_display_time");
            boolean isDisplay = true;
            if (null != dateString && !dateString.equals("")) {
                String startTimeString = dateString.substring(0, dateString.indexOf("~")).trim();
                String endTimeString = dateString.substring(dateString.indexOf("~") + 1).trim();
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date startTime = formatter.parse(startTimeString);
                Date endTime = formatter.parse(endTimeString);
                Date nowTime = new Date(System.currentTimeMillis());
                if (!(nowTime.after(startTime) && nowTime.before(endTime))) {
                    isDisplay = false;
                }
            }

            if (isDisplay) {
                new PopAdvertWindow(IHomeMainActivity.this, findViewById(R.id.root_view));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void ation() {
        if (!isSDCardValid()) {
            return;
        } else if (progressDialog != null) {
            progressDialog.show();
        } else {
            try {
                progressDialog = new ProgressDialog(mContext);
                progressDialog.setTitle(getResources().getText(R.string.downloading));
                progressDialog.setMessage(getResources().getText(R.string.downwait));
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                downLoad(downloadurl);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

	private void setDataVib(){
		// Location index 0 is used by the add button.
		currentLocatViewId = 0;
	}

	private void initViews() {
		ihmtb_add_iv = (ImageView) findViewById(R.id.ihmtb_add_iv);
		ihmtb_rotate_iv = (ImageView) findViewById(R.id.ihmtb_rotate_iv);
		ahm_toolbar_linear = (RelativeLayout) findViewById(R.id.ahm_toolbar_linear);
		am_viewpager = (NoScrollViewPager) findViewById(R.id.am_viewpager);
		ahm_radiogroup = (IndexBottomView) findViewById(R.id.ahm_radiogroup);
	}

	// Builds the three pages in the order the rest of the class indexes them. Offscreen limit 2
	// keeps all three alive. An openMsg extra opens the message page and sends its refresh
	// broadcast two seconds later; otherwise the home page opens.
	private void initValues() {
		accountName = MySharedPreferenceUtil.getString(mContext,
				"accountname", "");
		fragList.clear();
		Fragment ihm_msg_frag = new MessAgeFragment();
		Fragment ihm_home_frag = new MenuIndexFragment(dpBinder,this);
		Fragment ihm_mine_frag = new MenuWoFragment();
		((MenuWoFragment) ihm_mine_frag).setMenuWoRedTipCallBack(new menuWoRedTipCallBack());
		fragList.add(ihm_msg_frag);
		fragList.add(ihm_home_frag);
		fragList.add(ihm_mine_frag);
		menuAdapter = new MenuAdapter(getSupportFragmentManager(), fragList);
		am_viewpager.setAdapter(menuAdapter);
		am_viewpager.setOffscreenPageLimit(2);

		boolean  isToMsg= getIntent().getBooleanExtra("openMsg",false);
		if (isToMsg){
			LogTools.print("openMsgopenMsgopenMsgopenMsgopenMsgopenMsg");
			ahm_toolbar_linear.setVisibility(View.GONE);
			am_viewpager.setCurrentItem(0);/*滑到消息所在页*/
			ahm_radiogroup.setMessageChecked();
			menuUpdateHandler.sendEmptyMessage(200);
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					sendBroadcast(new Intent().setAction(MsgCenterFragment.MSGREFRESH_ACTION));
				}
			}, 2000);
		}else {
			ahm_radiogroup.setHomeChecked();/*显示设备所在页*/
			am_viewpager.setCurrentItem(1);}


		FixedSpeedScroller scroller = new FixedSpeedScroller(mContext);
		// A scroll duration of 0 makes page changes instant.
		scroller.setScrollDuration(0);
		scroller.initViewPagerScroll(am_viewpager);
		MySharedPreferenceUtil.putBoolean(mContext, "scroll_to_top", true);
		//判断是否检测隐私政策
		if(!"MQTT".equalsIgnoreCase("genius") && !"MQTT".equalsIgnoreCase("mqtt")){
			PrivacyManager.getInstance().privacyCheck(mContext);
		}
	}

	private void initListener() {
		ihmtb_add_iv.setOnClickListener(this);
		ihmtb_rotate_iv.setOnClickListener(this);
		ahm_radiogroup.setmOnSelectListenner(new IndexBottomView.OnSelectListenner() {
			// The message tab also asks the message list to refresh and lets it show toasts again.
			@Override
			public void onMessageClick() {
				menuUpdateHandler.sendEmptyMessage(200);
				sendBroadcast(new Intent().setAction(MsgCenterFragment.MSGREFRESH_ACTION));
				MsgCenterFragment.isCanShowToast=true;
			}

			@Override
			public void onHomeClick() {
				menuUpdateHandler.sendEmptyMessage(201);
			}

			@Override
			public void onMineClick() {
				menuUpdateHandler.sendEmptyMessage(202);
			}
		});
	}
	//获取/设置底部消息红点
	public void showRedPoint(boolean isShow,boolean isSet){
		// isSet also broadcasts to the message fragment; the bottom-bar dot follows isShow either
		// way.
		if (isSet){
			sendBroadcast(new Intent(MessAgeFragment.REDPOINT_RECIVER_ACTION));
		}
		ahm_radiogroup.shwoMessageRedPoint(isShow);
	}
	// Hides the rotate button for 0 or 1 camera and shows it for two or more.
	private void setAddOrLayoutButton(int index){
		if(index == 0 || index ==1){
			ihmtb_rotate_iv.setVisibility(View.GONE);
			LogTools.d("indexRotate","4829--GONE");
		}else{
			ihmtb_rotate_iv.setVisibility(View.VISIBLE);
			LogTools.d("indexRotate","4832--VISIBLE");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ihmtb_add_iv:
			// autoBinder must be connected, because the number of devices at the current location
			// comes from it.
			Intent intent = new Intent(mContext, ScanAddInstructionActivity.class);
			intent.putExtra("isNewDeviceFound",isNewDeviceFound);
			intent.putExtra("shownum", autoBinder.getAllInfo().allinfo.get(currentLocatViewId).devLocationList.size());
			startActivity(intent);
			break;
		case R.id.ihmtb_rotate_iv:
			// Only cameras at status 2 count. With no cameras, or none at status 2, a toast
			// explains why the four-view screen does not open.
			statusList.clear();
			int num = LocalCameraData.listItems.size();
			if(num == 0){
				ToastUtils.showToast(mContext, R.string.main_camera_fristadd);
			}else{
			for (int a = 0; a < num; a++) {
				Map<String, Object> map = LocalCameraData.listItems.get(a);
				int status = (Integer) map.get("pppp_status");
				String id = (String) map.get("cameraid");
				if (status == 2) {
					statusList.add(id);
				}
			}
			LogTools.d("IHomeMainActivity","statusList.size():"+statusList.size());
			if (statusList.size() == 0) {
				ToastUtils.showToast(mContext, R.string.no_conntect_carema);
			}else{
				Intent intent2 = new Intent(mContext, IFourPlayActivity.class);
				intent2.putExtra("enteractivity", "maintofour");
				startActivity(intent2);
			}
		}
			break;
		case R.id.updatebutton:
			if(isSDCardValid()){
				if(progressDialog!=null){
					progressDialog.show();
				}else{
					try{
						progressDialog = new ProgressDialog(mContext);
						progressDialog.setTitle(getResources().getText(R.string.downloading));
						progressDialog.setMessage(getResources().getText(R.string.downwait));
						progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
						downLoad(downloadurl);
					}catch(Exception ee){
						ee.printStackTrace();
					}
				}
			}
			break;
		case R.id.show_updateinfo:
			if(isHideInfo){
				isHideInfo = false;
				detail_ll2.setVisibility(View.GONE);
				show_updateinfo.setBackgroundResource(R.drawable.show_updateinfo);
			}else{
				isHideInfo = true;
				detail_ll2.setVisibility(View.VISIBLE);
				show_updateinfo.setBackgroundResource(R.drawable.hide_updateinfo);
			}
			break;
		case R.id.know:
			// Acknowledging the inline update stores the version and hides the panel.
			saveUpdateVer(ver);
			update_rl.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	public void switchToMsg() {
		MySharedPreferenceUtil.putBoolean(mContext,"add_icon_hide", false);
	}

	public String getCurrentSSID() {
		// Strips the quotes wifi SSIDs carry. Without wifi it turns wifi on and returns an empty
		// string.
		WifiAdmin wifiAdmin = new WifiAdmin(mContext);
		String curSSID = "";
		if (PublicDefine.isWiFiConnect(mContext)) {
			curSSID = wifiAdmin.getWifiInfo().getSSID();
			if (curSSID != null && curSSID.contains("\"")) {
				curSSID = curSSID.substring(1, curSSID.length() - 1);
			}
		} else {
			Log.e("vst", "wifi not connect,auto enable wifi");
			PublicDefine.toggleWiFi(mContext, true);
		}
		return curSSID;
	}

	public void CallBackDoorStatusMessage(String did, String contact, int status, int time, int sessionid, int doorCount, int cameratype, int battery, int wifiLevel, int powerLevel, int netflag) {
	}

	public void CallBack_DatetimeParams(String did, int left, int right, int timezone, String dns) {
		// Zones without daylight saving use the phone-time path. Positive offsets outside the one
		// listed zone ID send -(raw+3600), for example -7200 for one hour ahead. Non-positive
		// offsets send |raw|-3600 while daylight saving is active, for example 14400 for five
		// hours behind, and use the phone-time path otherwise.
		TimeZone tz = TimeZone.getDefault();
		int camtime = (int) (Calendar.getInstance().getTimeInMillis() / 1000L);
		if (tz.useDaylightTime()) {
			LogTools.d("time111","send timezonelight date "+tz.getRawOffset()/1000);
			if (tz.getRawOffset() / 1000 > 0) {
				if (tz.getID().equals("Australia/Sydney")) {//悉尼
					setCameraTimeZoneByPhoneTime(did);
				} else {
					NativeCaller.PPPPDatetimeSetting(did, camtime, (-(tz.getRawOffset() / 1000+3600)), 1,
							"time.windows.com");
				}
			} else {
				if (Calendar.getInstance().get(Calendar.DST_OFFSET) > 0) {
					NativeCaller.PPPPDatetimeSetting(did, camtime, Math.abs(tz.getRawOffset() / 1000) - 3600, 1,
							"time.windows.com");
				}else{
					setCameraTimeZoneByPhoneTime(did);
				}
			}
		} else {
			setCameraTimeZoneByPhoneTime(did);
		}
	}

	public void changetCameraLowbatStatus(String did,String contact, int status, int time, int sessionid, int doorCount, int cameratype, int battery, int wifiLevel, int powerLevel, int netflag, boolean low) {
	}

	public AutoService.AutoBinder getAutoBinder(){
		return dpBinder;
	}

	@Override
	public void onTimeOut(Dialog dialog) {
	}

	// The mine page's count is ignored while that page is showing; elsewhere a count above 0 shows
	// the dot.
	private class menuWoRedTipCallBack implements  MenuWoFragment.MenuWoRedTipCallBack{
		@Override
		public void showMenuWoRedNum(int num) {
			if (am_viewpager.getCurrentItem()!=2){/*当前页上的tip不更新，供给其他页进入需要*/
			if (num<=0)
				{showMenuWoRedPoint(false);}
			else {showMenuWoRedPoint(true);}
			}
		}

		@Override
		public void upteListViewmode() {
			((MenuIndexFragment) fragList.get(1)).updateListViewMode();
		}
	}
	private void showMenuWoRedPoint(boolean isShow){
		ahm_radiogroup.shwoMineRedPoint(isShow);
	}

	// Deletes every stored entry for the camera except names starting with "stu". synchronized
	// because several getPartDate threads may call it at once.
	private synchronized boolean removeLocalRziDeviceData(String cameraDid){
		dbUtil.open();
		Cursor zigbeeIdCursor = dbUtil.findRZIDev(cameraDid);
		while(zigbeeIdCursor.moveToNext()){
			String name = zigbeeIdCursor.getString(zigbeeIdCursor.getColumnIndex("name"));
			if(!name.startsWith("stu")){
				dbUtil.deleteRZIDataForDidAndName(cameraDid, name);
			}
		}
		zigbeeIdCursor.close();
		return false;
	}

	// The activity's own AutoService binding, undone in onDestroy with errors ignored.
	private void userBindService(){
		LogTools.info("device_add", "home display : ihome AutoService bind !!!!!!");
		Intent intent = new Intent(mContext, AutoService.class);
		bindService(intent, connection, Context.BIND_AUTO_CREATE);
	}
	private void userUnbindService(){
		try {
			unbindService(connection);
		}catch (Exception e){

		}
	}

	// Second AutoService binding through mContext; its binder is what getAutoBinder returns.
	private void dpBindService(){
		LogTools.info("device_add", "home display : ihome dpBindService AutoService bind !!!!!!");
		Intent intent = new Intent(mContext, AutoService.class);
		mContext.bindService(intent, sConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public void ZigbeeCallback(final String did, String cameratype, String type, String length, String EltMsgDev) {
		/**zigbee***/
		if(cameratype.equals("2")){
			try{
				JSONArray jsonArray = new JSONArray(EltMsgDev);
				Cursor curdev = dbUtil.findRZIZIGBEEDev(did);
				int zigbeecount = curdev.getCount();
				curdev.close();
				if(!(jsonArray.length() == (zigbeecount))){
					if(type.equals("7")&&length.equals("0")) {
						dbUtil.deleteRZIZIGBEEDataForDid(did);
					}
					for(int i = 0; i < jsonArray.length(); i++){
						JSONObject jsonObject = jsonArray.getJSONObject(i);
						String[] cmds = jsonObject.getString("cmd").split(" ");
						String zigbee_mac = cmds[0]+cmds[1]+cmds[2]+cmds[3]+cmds[4]+cmds[5]+cmds[6]+cmds[7];
						String zigbee_cmd = cmds[8]+" "+cmds[9];
						dbUtil.insertRZIZIGBEEData(did, cameratype, zigbee_mac, zigbee_cmd, jsonObject.getString("name"), "admin");
						}
					// The home list is refreshed on the main thread because this callback arrives
					// on another thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							((MenuIndexFragment)fragList.get(1)).updateListViewMode();
						}
					});
			  }
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void startProgressDialog(){
		// 启动进度条
		if(cProgressDialog == null){
			cProgressDialog = CustomProgressDialog.createDialog(mContext, 30000L, this);
		}
		if (!isFinishing()){
			cProgressDialog.show();
		}
	}

	private void stopProgressDialog(){
		// 停止进度条
		if(cProgressDialog != null && cProgressDialog.isShowing()){
			// Clearing the field makes the next start build a new dialog.
			cProgressDialog.dismiss();
			cProgressDialog = null;
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		LogTools.info("land_port","IHomeMainActivity---onRestart");
	}

	@Override
	protected void onPause() {
		super.onPause();
		LogTools.info("land_port","IHomeMainActivity---onPause");

	}

	@Override
	protected void onStop() {
		super.onStop();
		LogTools.info("land_port","IHomeMainActivity---onStop");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
			LogTools.info("land_port","IHomeMainActivity---onConfigurationChanged---port");
		}else{
			LogTools.info("land_port","IHomeMainActivity---onConfigurationChanged---land");
		}
	}

	class CameraInfoReceiver extends BroadcastReceiver
	{
		/**
		 * Applies camera changes broadcast by other screens, chosen by camera_option. 0xFFFF
		 * (absent) is ignored and 10 reloads the server list. 2 renames or changes id, 5 changes
		 * the password, 1 adds and registers on the server, and -1 adds locally only.
		 */
		@Override
		public void onReceive(Context context, Intent intent) 
		{
			String name ,did ,pwd ,push2 ,oldDID;
			int what= intent.getIntExtra("camera_option", 0xFFFF);
			if(what==0xFFFF)
				return;
			if(what==10){	//重新获取全部设备列表
				loginResultNew=LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
				LogTools.api("refresh all device key");
				getDeviceListAgain(loginResultNew,userid);
				return;
			}			
			
			name = intent.getStringExtra("camera_name");
			did = intent.getStringExtra("cameraid");
			pwd = intent.getStringExtra("camera_pwd");
			// Every branch below needs a did, so a broadcast without one is ignored.
			if(did==null)
				return;
			
			
			if(what==2){	//修改设备
				push2 = intent.getStringExtra("camera_push2");
				oldDID = intent.getStringExtra("camera_old_id");
				boolean isOkDialog = intent.getBooleanExtra("isPwdSuessce", false);
				String oldPwd = isOkDialog ? intent.getStringExtra("oldpwd") : null;
				// The table is updated by the old id first; memory is updated, the connection
				// restarted and the server told only when that succeeds.
				if(UpdataCamera2db(oldDID,name,did,"admin",pwd,"0",push2,"-1")){
					LogTools.info("camera_add", "home ：CameraInfoReceiver(修改设备名称) LocalCameraData UpdateCamera did="+did+", name="+name);
					if(LocalCameraData.UpdateCamera(oldDID,name,did,"admin",pwd)){
						if(null!=mRefreshDevice)
							mRefreshDevice.refreshStatus(92);
						NativeCaller.StopPPPP(did);
						LogTools.info("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(修改设备名称) did="+did+", user=admin");
						startPPPP(did, "admin", pwd);
						loginDB.open();
						loginDB.insertNoInspectDid(did, 0);
						loginDB.close();
						LogTools.info("camera_add", "home ：CameraInfoReceiver(修改设备名称) LocalCameraData updateCameraInfo did="+did+", name="+name);
						LocalCameraData.updateCameraInfo(did, name, pwd);
						int modifyDeviceType = intent.getIntExtra("modify_device_type", 0);
						LogTools.d("api", "IHomeMainActivity -- 修改设备类型："+modifyDeviceType);
						// modify_device_type 1 skips the server rename; any other value posts it
						// on a new thread.
						if(1!=modifyDeviceType){
							new Thread(){
								public void run() {
									userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
									String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did, "name", name);
									OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update", rParams, new BaseCallback() {
										
										@Override
										public void onFailure(Request request, Exception e) {
											LogTools.d("api", "修改设备名称 -- onFailure");
											AddCameraResult.sendEmptyMessage(6);
										}
										
										@Override
										public void onResponse(int code, String json) {
											LogTools.d("api", "修改设备名称 -- onResponse -- code:"+code+",json:"+json);
											if(code!=200){
												AddCameraResult.sendEmptyMessage(6);
												// This message has no what, so rHandler shows its
												// default network-failure toast.
												Message msg = rHandler.obtainMessage();
												Bundle data = new Bundle();
												data.putInt("code", code);
												data.putString("json", json);
												msg.setData(data);
												msg.sendToTarget();
											}else{
												// Success hands the new password, and the old one
												// when the dialog confirmed it, to TextHandler code
												// 2 to set the push user and reconnect.
												Message msg = TextHandler.obtainMessage();
												Bundle data = new Bundle();
												data.putString("did", did);
												data.putString("pwd", pwd);
												data.putString("user", "admin");
												if(isOkDialog){
													data.putString("oldPwd",oldPwd);
												}
												msg.obj = data;
												msg.what = 2;
												msg.sendToTarget();
											}
										}		
									});
								};
							}.start();
						}
						
					}
				}
			}
			else if(what==5){	//修改密码
				// Saves the password to the table and memory, restarts the connection and posts
				// the change to the server without waiting for the reply.
				UpdataCamera2db(did,name,did,"admin",pwd,"0","2","-1");
				LogTools.info("camera_add", "home ：CameraInfoReceiver(修改密码) LocalCameraData UpdateCamera and updateCameraInfo did="+did+", name="+name);
				LocalCameraData.UpdateCamera(did,name,did,"admin",pwd);
				LocalCameraData.updateCameraInfo(did, name, pwd);
				
				if(null!=mRefreshDevice)
					mRefreshDevice.refreshStatus(94);
				NativeCaller.StopPPPP(did);
				LogTools.info("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(修改密码) did="+did+", user=admin");
				startPPPP(did, "admin", pwd);
				loginDB.open();
				loginDB.insertNoInspectDid(did, 0);
				loginDB.close();	
				new Thread(){
					public void run() {
						userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
						String rParams = ParamsForm.getModifyDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, "0", did, "DevPwd", pwd);
						LogTools.d("api", "修改设备密码 -- rParams");
						OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/update", rParams, new BaseCallback() {
						
							@Override
							public void onFailure(Request request, Exception e) {
							}
						
							@Override
							public void onResponse(int code, String json) {
								LogTools.d("api", "修改设备密码 -- rParams"+code+json);
								if(code!=200){
									Message msg = rHandler.obtainMessage();
									Bundle data = new Bundle();
									data.putInt("code", code);
									data.putString("json", json);
									msg.setData(data);
									msg.sendToTarget();
								}			
							}		
						});
					};
				}.start();
			}
			
			else if(what==1)	//添加设备
			{
				// Adding records the insert time in China-locale format, marks the camera as new,
				// and adds it to memory and the table. It then connects, registers the camera on
				// the server and asks every camera for system parameters.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				String str = sdf.format(System.currentTimeMillis());
				MyDBUtils.getDbUtils(mContext).forInsertTime(did,str); 
				LogTools.d("wireless", "回到IHomeMainActivity--ADD_CAMERA"+str+did);
				isAddNewCamera = true;//添加了新设备
				LogTools.info("camera_add", "home ：CameraInfoReceiver(add) LocalCameraData newAddCamera did="+did+", name="+name);
				LocalCameraData.newAddCamera(did);
				LocalCameraData.newAddCamera(name,did,"admin",pwd);
				if(null!=mRefreshDevice){
					mRefreshDevice.refreshStatus(91);
					mRefreshDevice.refreshStatus(96);//更新UI界面
				}
			 
			
				addCamera2db(name,did,"admin",pwd,"0","0","0","-1");
				LogTools.info("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(add) did="+did+", user=admin");
				startPPPP(did, "admin", pwd);
				loginDB.open();
				loginDB.insertNoInspectDid(did, 0);
				loginDB.close();	
				tags.add(did);
				int count = LocalCameraData.listItems.size();
				// Alarm-capable firmware also calls addCamera2db a second time with the ringflag
				// argument "1".
				if(SystemVer.isAlarmCamera(did, MySharedPreferenceUtil.getSystemVer(context, did)))
				{
					addCamera2db(name,did,"admin",pwd,"0","0","1","-1");
				}
				
				String SysAgain = getSystemVer(did);
				
				if(SystemVer.supportAlarm(did, SysAgain))
				{
					mRefreshDevice.refreshStatus(102);
					LocalCameraData.getCurrentLinkCamera(did);
				}
				MyDBUtils.getDbUtils(mContext).addUid(mContext, did);
				new Thread(){
					public void run() {
						userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
						String model = MySharedPreferenceUtil.getModel(mContext, did);
						String rParams = ParamsForm.getAddDeviceParams(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, userid, name, did, pwd, "0", model);
						LogTools.d("api", "添加摄像机："+"rParams");
						OkHttpHelper.getInstance().post("https://api.camera-cloud.example/device/add", rParams, new BaseCallback() {
							
							@Override
							public void onFailure(Request request, Exception e) {
								LogTools.d("api", "添加摄像机 -- onFailure");
								AddCameraResult.sendEmptyMessage(6);
								
							}
							
							@Override
							public void onResponse(int code, String json) {
								LogTools.d("api", "添加摄像机 :"+"code:"+code+",json:"+json);
								Log.e("addccc","*****" + json);
								// A Java switch matches by value, not position, so the default
								// placed before 401 and 403 does not catch them.
								switch(code){
								case 200:
									AddCameraResult.sendEmptyMessage(0);
									try {
										JSONObject mJsonObject = new JSONObject(json);
										String mDev = mJsonObject.optString("device_mark");
										String time = mJsonObject.optString("activation_time");
										MySharedPreferenceUtil.saveActivationTime(mContext,did,time);
										userid = MySharedPreferenceUtil.getString(mContext, "userid", "");
										MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this,userid,mDev);
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								default:
									AddCameraResult.sendEmptyMessage(6);
									break;
								// A 401 shows the forced-logout dialog with the other client's
								// name and last time; a 403 does nothing.
								case 401:
									//apk强制登出的情况
									try {
										JSONObject js = new JSONObject(json);
										String msg = js.getString("client_name");
										String lastTime = js.getString("last_time");
										LogTools.d("force", "last_time:"+lastTime);
										ForcedLogoutDialog dialog = new ForcedLogoutDialog(mContext);
										dialog.showDialog(lastTime, msg);
									} catch (Exception e) {
										e.printStackTrace();
									}
									break;
								case 403:	
									break;
								}
							}		
						});
					};
				}.start();
				
				// The rotate button follows the count after the add, hidden for 0 or 1 camera.
				count = LocalCameraData.listItems.size();
				LogTools.d("IHomeMainActivity", "onActivityResult -- count:"+count);
				if(0==count||1==count)
				{
					ihmtb_rotate_iv.setVisibility(View.GONE);
					LogTools.d("indexRotate", "2902--GONE");
				}
				else
				{
					ihmtb_rotate_iv.setVisibility(View.VISIBLE);
					LogTools.d("indexRotate", "2902--VISIBLE");
				}
				for(int i=0;i<count;i++)
				{
					NativeCaller.PPPPGetSystemParams((String)LocalCameraData.listItems.get(i).get("cameraid"),13);
				}
				
			}
			
			else if(what == -1 ){//先添加，再更新名称和密码
				// Same local steps as the add branch, with one table insert chosen by alarm
				// support and no server call. Three seconds later the home list status view is
				// refreshed from the shared pool.
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				String str = sdf.format(System.currentTimeMillis());
				MyDBUtils.getDbUtils(mContext).forInsertTime(did,str); 
				LogTools.d("wireless", "回到IHomeMainActivity--ADD_CAMERA"+str+did);
				LogTools.info("camera_add", "home ：CameraInfoReceiver(add and update) LocalCameraData newAddCamera time="+str+", did="+did);
				isAddNewCamera = true;//添加了新设备
				LocalCameraData.newAddCamera(did);
				LocalCameraData.newAddCamera(name,did,"admin",pwd);		
				if(null!=mRefreshDevice){
					mRefreshDevice.refreshStatus(91);
					mRefreshDevice.refreshStatus(96);//更新UI界面
				}
				
				LogTools.info("camera_add", "home-connect-startPPPP ：CameraInfoReceiver(add and update) did="+did+", user=admin");
				startPPPP(did, "admin", pwd);
				loginDB.open();
				loginDB.insertNoInspectDid(did, 0);
				loginDB.close();	
				tags.add(did);
				if(SystemVer.isAlarmCamera(did, MySharedPreferenceUtil.getSystemVer(context, did)))
				{
					addCamera2db(name,did,"admin",pwd,"0","0","1","-1");
				}else{
					addCamera2db(name,did,"admin",pwd,"0","0","0","-1");
				}
				String SysAgain = getSystemVer(did);		
				if(SystemVer.supportAlarm(did, SysAgain))
				{
					mRefreshDevice.refreshStatus(102);
					LocalCameraData.getCurrentLinkCamera(did);
				}
				
				ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
					@Override
					public void run() {
						try {
							Thread.sleep(3000);
							((MenuIndexFragment)fragList.get(1)).updateListStatusView(1);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}
	}
	
	// Handles the delete broadcast and the request to reload devices after an ip or port change.
	public class MyDelBroadReciver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			if(action.equals("com.setting.del"))//删除摄像机
			{
				final String backDid = intent.getStringExtra("DID");
				// The push user is reset and the tag dropped at once; the connection itself is
				// stopped one second later on the main thread through stopppppHandler.
				String pwd = LocalCameraData.getCameraParams(backDid).getPwd();
				
				String nUrl = "set_update_push_user.cgi?loginuse=admin&loginpas="+pwd+"&user=admin&pwd="+pwd;
				NativeCaller.TransferMessage(backDid, nUrl, 1);
				
				if(tags.contains(backDid))
					tags.remove(backDid);
				
				new Thread(){
					@Override
					public void run() {
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						Message msg = stopppppHandler.obtainMessage();
						msg.what = 1;
						msg.obj = backDid;
						msg.sendToTarget();
					}
				}.start();
				
				// After removal from memory and MyDBUtils, the rotate button, list refresh and
				// system-parameter requests all use the new count.
				LocalCameraData.delCamera(backDid);				
				int count = LocalCameraData.listItems.size();
				LogTools.d("IHomeMainActivity", "onActivityResult -- count:"+count);
				
				MyDBUtils.getDbUtils(mContext).deleteFromUid(backDid);
				
				if(0==count||1==count)
				{
					ihmtb_rotate_iv.setVisibility(View.GONE);
					LogTools.d("indexRotate", "2229--GONE");
				}
				else
				{
					ihmtb_rotate_iv.setVisibility(View.VISIBLE);
					LogTools.d("indexRotate", "2232--VISIBLE");
				}
				if(null!=mRefreshDevice){
					mRefreshDevice.refreshStatus(91);
					mRefreshDevice.refreshStatus(100);
				}
				for(int i=0;i<count;i++)
				{
					NativeCaller.PPPPGetSystemParams((String)LocalCameraData.listItems.get(i).get("cameraid"),13);
				}
				// The stored-uid flag is recomputed because the deleted camera may have been the
				// match.
				getFirstUid();
			}else if(action.equals("device.update.ip.port")){
				// The home fragment reloads its device list; this relies on the fragList order.
				LogTools.info("device_add", "home display : update device ip port BroadcastReceiver！！！！ =device.update.ip.port");
				((MenuIndexFragment)fragList.get(1)).updateDeviceList();
			}
		}
	}
}
