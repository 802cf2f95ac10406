package com.mirobex.mqttsmart.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.mirobex.mqttsmart.BaseActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.AddCameraBean;
import com.mirobex.mqttsmart.bean.Device;
import com.mirobex.mqttsmart.bean.Sensor;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.db.ACTOneByOneDB;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.dialog.NotAlarmDialogSOS;
import com.mirobex.mqttsmart.fragment.MenuIndexFragment;
import com.mirobex.mqttsmart.fragment.MenuWoFragment;
import com.mirobex.mqttsmart.mk.utils.PackgeDataUt;
import com.mirobex.mqttsmart.mvp.helper.MsgFireareHelper;
import com.mirobex.mqttsmart.net.okhttp.BaseCallback;
import com.mirobex.mqttsmart.net.okhttp.FinalConstants;
import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;
import com.mirobex.mqttsmart.net.okhttp.ParamsForm;
import com.mirobex.mqttsmart.push.console.PushConsoleManager;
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
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ThreadUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.SystemVer;
import com.mirobex.mqttsmart.utilss.UserInfo;
import com.mirobex.mqttsmart.widgets.ForcedLogoutDialog;
import com.mirobex.mqttsmart.widgets.IndexBottomView;
import com.mirobex.mqttsmart.widgets.NoScrollViewPager;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.JSONUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;
import com.mirobex.smartdevice.SmartDeviceManager;

import elle.home.database.DevLocationInfo;
import elle.home.database.OneDev;
import elle.home.hal.UdpCheckNewThread;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Request;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener,
		DoorBellCallBackInterface, AdapterView.OnItemClickListener,
		SensorListActivityAllDataInterface, NVSCameraListInterface,
		UpdateInterface , ZigbeeInterface ,CustomProgressDialog.OnTimeOutListener{

	// Static so other screens can register listeners. mRefreshDevice and mRefreshProtectInterface
	// may be null and are checked before each call.
	public static RefreshDeviceInterface mRefreshDevice;
	public static RefreshProtectInterface mRefreshProtectInterface;
	public static RegisPushInterface regisPush;
	private final int FLOAT_SHOW = 102;
	public static IndexBottomView ahm_radiogroup;
	private NoScrollViewPager am_viewpager;
	public ImageView ihmtb_rotate_iv;
	private RelativeLayout update_rl;
	public static RelativeLayout ahm_toolbar_linear;
	private ArrayList<Fragment> fragList = new ArrayList<Fragment>();
	private String downloadurl = null;
	private final int DELETE_REFRESH = 91;
	private final int MODIFY_PWD = 92;
	private final int MODIFY_CAMERA_PWD = 94;
	private final int CLICK_SETTING_CALLBACK = 96;
	private CameraInfoReceiver receiver = null;
	private MyDelBroadReciver delreceiver = null;
	private DatabaseUtil dbUtil = null;
	private ACTOneByOneDB actDB = null;
	private exitAppBroadcast broadcast = null;
	private AlarmInfoBroadCastReceiver alarmreceiver = null;
	private String ver = null;
	private final int SNAPSHOT = 200;
	private ProgressDialog progressDialog = null;
	private TextView detail_info;
	private String accname = "";
	private String accpwd = "";
	private String lastToken;
	private int isThirdLogin = -1;
	private Set<String> tags = new LinkedHashSet<String>();
	private Dialog mNotAlarmDialogSOS;
	private Set dbCameraUID = new HashSet();
	private boolean isAddNewCamera = false;
	private HashMap<String, Boolean> isNetAddCamera = new HashMap<String, Boolean>();
	private boolean isHideInfo = false;
	private boolean isGetPartDate = false;
	private Set dbNVSUID = new HashSet();
	private UserInfo userInfo = null;
	private boolean ipcDateTime = true;
	private BridgeService mBridgeService;
	private LoginTokenDB loginDB;
	// The activity is handed to CamerGridActivityInitNativeCaller before getData runs.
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
				// A pool is created per camera and shut down right after its one task is queued.
				// shutdown refuses new tasks but still runs the queued startPPPP, so each camera
				// connects on a background thread of its own.
				ExecutorService service = Executors.newFixedThreadPool(3);
				service.execute(new Runnable() {
					@Override
					public void run() {
						startPPPP(cameradid, camerauser, camerapwd);
					}
				});
				service.shutdown();
			}
		}
	};
	private DevLocationInfo locatInfo;
	private Set<String> networkMarkNewCamera = new HashSet<String>();
	private String loginResultNew;
	private String userid;
	boolean isFristLogin = true;
	private Context mContext;
	private ExecutorService pool = Executors.newFixedThreadPool(5);
	private int serverStatus = -1;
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
			// Checked before the status code, so the update red point can appear on any response
			// whose body carries a true Update_System_info.
			if (json.contains("Update_System_info")) {
				try {
					if (JSONUtils.getBool(new JSONObject(json), "Update_System_info")) {
						showRedPoint(true, true);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			if (code == 200) {
				try {
					JSONObject object = new JSONObject(json);
					if (object.has("system_mark")) {
						String systemMark = JSONUtils.getString(object, "system_mark");
						// The red point is raised only when the server's system_mark differs from
						// the stored one. The new mark is stored at once, so later logins with the
						// same mark leave the point alone.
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
					loginResultNew = object.getString("authkey");
					LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
					// userid must be a decimal integer, or parseInt throws and the rest of this
					// block is skipped. That includes MqttService.actionStart. The finally still
					// commits the push token.
					boolean initSmartDeviceManager = SmartDeviceManager.getInstance()
							.initSmartDeviceManager(Integer.parseInt(userid), loginResultNew);
					LogTools.info("device", "auto login result=" + initSmartDeviceManager);
					// checkMqttlDev runs only when initialization succeeds. MqttService is started
					// either way.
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
				// The body is parsed again in its own try, so a failure above still lets the
				// device mark be compared and AUTO_LOGIN_SUCCESS be sent.
				try {
					JSONObject object = new JSONObject(json);
					String deviceMark = MySharedPreferenceUtil.getDeviceMark(mContext, userid);
					if (object.has("device_mark")) {
						// A stored mark of "-1" or an equal mark skips the refetch; only a
						// different, non "-1" mark reloads the device list. The server's mark is
						// saved in every case.
						if (!deviceMark.equals("-1") && !deviceMark.equals(object.getString("device_mark"))) {
							LogTools.d("mark", "更新------------------------------------");
							getDeviceListAgain(loginResultNew, userid);
						} else {
							LogTools.d("mark", "不更新=====================================");
						}
						MySharedPreferenceUtil.saveDeviceMark(IHomeMainActivity.this, userid,
								object.getString("device_mark"));
					}
					isGetPartDate = true;
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Sent for every 200, even when parsing failed and loginResultNew kept its old
				// value.
				rHandler.sendEmptyMessage(AUTO_LOGIN_SUCCESS);
			} else {
				if (code == 401) {
					try {
						JSONObject object = new JSONObject(json);
						String clientName = object.getString("client_name");
						String clientUuid = object.optString("client_uuid");
						String lastTime = object.getString("last_time");
						LogTools.d("api", "被迫下线：client_name：" + clientName + ",client_uuid:" + clientUuid);
						// && binds tighter than ||, so the dialog shows when the client name
						// differs, or when the uuid differs and is not the literal string "null".
						// Otherwise, or when the body does not parse, a 401 falls through to the
						// normal login below, just as 601 does.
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
										loginResultNew = object.getString("authkey");
										LoginData.LOGIN_SUCESS_AUTHKEY_NEW = loginResultNew;
										boolean initSmartDeviceManager = SmartDeviceManager.getInstance()
												.initSmartDeviceManager(Integer.parseInt(userid), loginResultNew);
										LogTools.info("device", "601 login result=" + initSmartDeviceManager);
										if (initSmartDeviceManager) {
											DevLocationInfo.checkMqttlDev(mContext);
										}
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
	private List<OneDev> oneDevs;
	private String authkey;
	Handler handlerIpCheck = new Handler();
	// Reposts itself every 5 s and does no other work. Once posted, it keeps running until it is
	// removed from handlerIpCheck.
	Runnable runnableIpCheck = new Runnable() {
		@Override
		public void run() {
			handlerIpCheck.postDelayed(this, 5*1000);
		}
	};
	private ArrayList<String> setviceCameraTempLists = new ArrayList<String>();
	private String[] serviceCameraUid = null;
	private ArrayList<String> deleteCameraLists = new ArrayList<String>();
	private ArrayList<String> addCameraLists = new ArrayList<String>();
	private Map<String,AddCameraBean> addCameraMap = new HashMap<String,AddCameraBean>();
	private ArrayList<String> serviceSmartUidLists = new ArrayList<String>();
	private ArrayList<String> deleteSmartMac = new ArrayList<String>();
	private int option = 0xFFFF;
	private ArrayList<String> serviceUploadSmartUidLists = new ArrayList<String>();//从服务器获取的smart
	private ArrayList<String> uploadSmartMac = new ArrayList<String>();//要上传的smart的数组
	private String[] localUploadSmartMac;
	private String[] serviceUploadSmartMac;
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
			if (code != 200) {
				rHandler.sendEmptyMessage(AUTO_LOGIN_FAILURE);
				return;
			}
			int cameraCount = 0;
			try {
				JSONArray array = new JSONArray(json);
				for (int index = 0; index < array.length(); index++) {
					// Each entry has its own try, so a malformed entry is skipped and the rest
					// still load.
					try {
						JSONObject jsonObject = array.getJSONObject(index);
						String type = jsonObject.optString("type");
						if (type.equals("IPC") || type.equals("0")) {
							// 摄像机
							Device device = new Device();
							device.setId(jsonObject.optString("did"));
							// Entries whose did is "-1", or that lack an info object, are skipped
							// and not counted.
							if (device.getId().equals("-1")) {
								continue;
							}
							JSONObject info = jsonObject.optJSONObject("info");
							if (info == null) {
								continue;
							}
							// Nickname wins, and name is used only when nickname is empty. The
							// single-product branches below use the opposite order.
							device.setName(info.optString("nickname"));
							if (device.getName().equals("")) {
								device.setName(info.optString("name"));
							}
							device.setDevPwd(info.optString("password"));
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
							String timeKey = "";
							// insertTime is preferred over time. Either is read as
							// yyyy-MM-dd'T'HH:mm:ss.SSS and stored as yyyy-MM-dd HH:mm:ss, which
							// drops the T and the milliseconds. A value that does not parse ends
							// this entry after the camera was already added.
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
							// Dids of 32 or more characters are keyed by the text before the first
							// '#', upper-cased and kept in mac32, with mac set to 0. A did without
							// '#' makes substring throw, and the entry is skipped.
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
								// Here time is parsed for every type before anything is saved, so
								// an unparseable time drops the whole entry.
								String insertTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
										.format(format.parse(time));
								serviceUploadSmartUidLists.add(mac);
								dev.mac = 0L;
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
								MySharedPreferenceUtil.putString(mContext, did, fromUser);
								if (type.equals("D1") || type.equals("D2") || type.equals("D3")) {
									MyDBUtils.getDbUtils(mContext).forInsertTime(mac, insertTime);
								}
								LogTools.print("---------insert-------------");
								// The row is deleted before it is added, so the stored row
								// reflects this response.
								dev.delFromDatabase(mContext);
								dev.addToDatabase(mContext);
								LogTools.d("takepic", "oneDev:" + dev);
								continue;
							}
							// Shorter dids go through convertUidMac and are keyed by the numeric
							// mac as a decimal string.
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
							// Unlike the long-did branch, the insert time here depends on the
							// dev_type field rather than on type. It is parsed only for D1 to D3,
							// after the preferences are written and before the database row.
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
							// did is read as hexadecimal; a non-hex did throws and skips the
							// entry. WL01 is stored with type -96 and WS01 with -112.
							dev.mac = Long.parseLong(did, 16);
							dev.type = type.equals("WL01") ? (byte) -96 : (byte) -112;
							dev.ver = 0;
							dev.devname = nickname;
							dev.setCameraPassWord(password);
							dev.delFromDatabase(mContext);
							dev.addToDatabase(mContext);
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
			// The rotate icon shows only when this response held two or more cameras.
			if (cameraCount != 0 && cameraCount != 1) {
				ihmtb_rotate_iv.setVisibility(View.VISIBLE);
				LogTools.d("indexRotate", "1481--VISIBLE");
			} else {
				ihmtb_rotate_iv.setVisibility(View.GONE);
				LogTools.d("indexRotate", "1479--GONE");
			}
			showCamera();
			locatInfo = new DevLocationInfo(mContext);
			oneDevs = DevLocationInfo.getAllDev(mContext);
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
						uploadSmartMac.add(localUploadSmartMac[i]);
					}
				}
				for (int i = 0; i < uploadSmartMac.size(); i++) {
					LogTools.d("upload", "要上传的smart数组：" + uploadSmartMac.size() + "," + uploadSmartMac.get(i));
				}
				// The upload uses the last token stored in loginDB for accountName, not
				// loginResultNew.
				if (uploadSmartMac.size() > 0) {
					loginDB.open();
					authkey = loginDB.getLastLoginToken("vstarcam", accountName);
					LogTools.info("IHomeMainActivity", "IHomeMainActivity---autoLogin---第三方登录---获取最后一次的key");
					loginDB.close();
					String uid = MySharedPreferenceUtil.getString(mContext, "userid", "");
					for (int i = 0; i < uploadSmartMac.size(); i++) {
						LogTools.d("upload", "要上传的单品数据mac：" + uploadSmartMac.size() + "," + uploadSmartMac.get(i));
						for (int j = 0; j < oneDevs.size(); j++) {
							OneDev oneDev = oneDevs.get(j);
							if (uploadSmartMac.get(i).equals("" + oneDev.mac)) {
								String devUid = "" + oneDev;
								String devname = oneDev.devname;
								byte devType = oneDev.type;
								String devVer = "" + (int) oneDev.ver;
								// did is the OneDev's string form, its type and its version,
								// joined by '#'.
								String did = devUid + "#" + (int) devType + "#" + devVer;
								// Types 32, 16 and 80 map to B1, S1 and C1. Any other type returns
								// from the whole callback, so the devices after it are not
								// uploaded either.
								if (devType == 32) {
									smartType = "B1";
								} else if (oneDev.type == 16) {
									smartType = "S1";
								} else {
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
	private final int AUTO_LOGIN_FAILURE = 1000;
	private final int AUTO_LOGIN_SUCCESS = 1001;
	// dispatchMessage is overridden without calling super, so a Runnable posted here never runs;
	// only msg.what counts. The default branch sits mid-switch but still catches every unlisted
	// what with the network-failure toast.
	protected Handler rHandler = new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case 12:// 开始
					startProgressDialog();
					break;
				default:
					ToastUtils.showToast(mContext,getString(R.string.net_connetcion_falie));
					break;
				case 13:// 弹出公告
					initPopAdvertView();
					break;
				case AUTO_LOGIN_FAILURE:
					ToastUtils.showToast(mContext,getString(R.string.net_connetcion_falie));
					break;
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
						// A lastToken of "0" selects the first-login insert; any other value
						// updates the existing row.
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
								if (typePush == 1 && pushStatus == 2 && customContent != null) {
									LogTools.info("MIPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
									ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 1, 2, customContent, "ss");
								} else if (typePush == 2 && pushStatus == 2 && customContent != null) {
									LogTools.info("HUAPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
									ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 2, 2, customContent, "ss");
								} else if (typePush == 3 && pushStatus == 2 && customContent != null) {
									LogTools.info("HUAPUSH", "IHomeMainActivity---initValues---ShowPushUtils.getIns().showPushMsg");
									ShowPushUtils.getIns().showPushMsg(IHomeMainActivity.this, 3, 2, customContent, "ss");
								}
							}
						}).start();

						// regisPush is a static hook and must be set before this message is
						// handled.
						regisXGpush.sendEmptyMessage(1);

						// 显示摄像机列表
						showCamera();

						LogTools.d("indexRotate", "1685---摄像机数量："+LocalCameraData.listItems.size());
						setAddOrLayoutButton(LocalCameraData.listItems.size());
                    }
					break;
			}
		};
	};

	private boolean isHaveCameraFromNet = false;
	private boolean isnvs = false;
	private boolean getWebDataSucess = false;
	private Handler upDateDataHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle;
			switch (msg.what) {
			// Status 90 when cameras exist and 5 when the list is empty; a null listItems sends
			// nothing.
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

				// The database insert and the connect run off the main thread, and the camera
				// connects only after its row exists.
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
					// With no cameras on the host, every local camera recorded for it is stopped,
					// deleted from the database and from memory before the pass resets.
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

				// Recorded so the isEnd 1 sweep keeps this camera.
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
			case 12:
				Bundle no_bundle1 = msg.getData();
				String no_camera_pwd = no_bundle1.getString("camera_pwd");
				String no_camera_id1 = no_bundle1.getString("cameraid");
				updateCamera2Pwd(no_camera_id1, no_camera_pwd);
				LogTools.api("-----" + no_camera_id1);
				if (mRefreshDevice != null) {
					mRefreshDevice.refreshStatus(3);
				}
				// The old session is stopped before reconnecting, so the new password is used.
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

	private Handler regisXGpush = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			regisPush.regisPush();
		}
	};
	public Set<String> nvsCallBackCameraMap = new HashSet<String>();
	public Set<String> nvsLocalCameraMap = new HashSet<String>();
	public boolean isNeedGetData = false;
	private boolean personContain = false;
	private Handler saveBmpHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle data = msg.getData();
			final String did = data.getString("did");
			final Bitmap bitmap = (Bitmap) msg.obj;
			saveBitmapThread(did, bitmap);
		};
	};

    // Back finishes the activity. Returning false lets the dialog handle the key as well, and
    // onKey is called for both the down and the up event.
    public class DialogOnKeyListener implements DialogInterface.OnKeyListener {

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


	private Handler getSensorParamHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			final String did = (String) msg.obj;
			// The status request goes out at once. Sensor parameters and the zigbee list follow on
			// two separate threads, each after a 1 s sleep.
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
						// The zigbee list is requested only when SystemVer accepts the system
						// version stored for this did.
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
	private Handler waitHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {//获取设备状态
			String did1 = (String) msg.obj;
			String password = LocalCameraData.getCameraParams(did1).getPwd();
			// The credentials go in the query string: admin plus the password held in
			// LocalCameraData.
			NativeCaller.TransferMessage(did1,
					"get_status.cgi?loginuse=admin&loginpas="
							+ password + "&user=admin&pwd="
							+ password, 1);
		};
	};

	private Handler AddCameraResult = new Handler() {
		public void handleMessage(Message msg) {
			int resultType = msg.what;
			// 0 means added, 1 already present, 2 not supported, 5 shows the SOS dialog and 6 a
			// network failure; any other code is a generic failure.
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
					// Failure 0 also offers the exit-login dialog; 1 only shows a toast.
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
					// The old password is used when the bundle carries one, otherwise pwd. One
					// second later, case 5 reconnects with the bundle's user and pwd.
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
	private long firstime = 0;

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
					String str = getResources().getText(R.string.updates)+" "+ AppUtils.getVersionName(mContext)+","+
							getText(R.string.updatess)+ " "+ ver;

					String str1 = getResources().getText(R.string.updates) + AppUtils.getVersionName(mContext)+","+
							getText(R.string.updatess)+ ver;
					// The lunar setting selects the text without spaces before the version
					// numbers.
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
									// Declining stores this version through saveUpdateVer.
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
					// Back on this dialog finishes the activity instead of returning to it.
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
	private int downlaodLength = 0;

	Handler downhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!Thread.currentThread().isInterrupted()) {
				switch (msg.what) {
				case 0:
					// The max is in whole megabytes: 5,242,880 bytes gives 5, and anything under 1
					// MB gives 0.
					progressDialog.setMax(fileLength / 1024 / 1024);
					break;
				case 1:
					// downlaodLength is shown as a percentage.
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

	private int fileLength;

	MediaPlayer sensorMediaPlayer = null;

	public Handler MediaPlayerHandler = new Handler() {
		public void handleMessage(Message msg) {
			int sensortype = msg.what;
			sensorAlarmSound(sensortype);
		};
	};

	private Handler alramHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			String id = (String) msg.obj;
			getCameraPwd(id);
		}
	};
	private Handler DeviceTypeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			String did = bundle.getString("did");
			String connect_type = bundle.getString("type_link");
			int type_zoom = bundle.getInt("type_zoom");
			String type_mac = bundle.getString("mac");
			String type_denfense = bundle.getString("type_denfense");
			// type_link must be numeric, or valueOf throws. A link type of 1 triggers a sensor
			// list request.
			int connStatus = Integer.valueOf(connect_type);
			int denfense = 0;
			// A null or "-1" defense value is stored as 0.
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

	Handler stopppppHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Only what 1 stops a session; msg.obj holds the camera id.
			if (msg.what == 1) {
				String mId = (String) msg.obj;
				NativeCaller.StopPPPP(mId);
			}

		};
	};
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
	private List<String> statusList = new ArrayList<String>();

	private AutoService.AutoBinder autoBinder;
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 6:
				switchToMsg();
				break;
			}
		};
	};
	private AutoService.AutoBinder dpBinder;
	private boolean isNewDeviceFound;
	private String accountName;

	Handler menuUpdateHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Each case selects a tab. 200 shows page 0 with the toolbar hidden, 201 page 1
				// with the toolbar shown, and 202 page 2 with the pager stacked above the bottom
				// bar. fragList index 2 must hold a MenuWoFragment.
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
					IHomeMainActivity.this.showMenuWoRedPoint(false);
					break;
			}
		}
	};

	private ServiceConnection connection = new ServiceConnection() {
		public void onServiceDisconnected(ComponentName name) {
		}
		// The discovery listener records the result in isNewDeviceFound. It posts what 0 for a new
		// device and 1 for none.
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

}
