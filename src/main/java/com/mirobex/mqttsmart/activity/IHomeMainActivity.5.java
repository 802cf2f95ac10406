package com.mirobex.mqttsmart.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import com.mirobex.mqttsmart.BaseActivity;
import com.mirobex.mqttsmart.bean.CameraParamsBean;
import com.mirobex.mqttsmart.content.Custom;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.db.ACTOneByOneDB;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.utils.ThreadPoolExecutorFactory;
import com.mirobex.mqttsmart.net.common.NewApi;
import com.mirobex.mqttsmart.net.okhttp.FinalConstants;
import com.mirobex.mqttsmart.service.DoorBellCallBackInterface;
import com.mirobex.mqttsmart.service.NVSCameraListInterface;
import com.mirobex.mqttsmart.service.SensorListActivityAllDataInterface;
import com.mirobex.mqttsmart.service.UpdateInterface;
import com.mirobex.mqttsmart.service.ZigbeeInterface;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.AlarmStartSharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.LoadRemoteLib;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.SystemVer;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({"ValidFragment", "Instantiatable"})
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener, DoorBellCallBackInterface, AdapterView.OnItemClickListener
		, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface, ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {
	private Set<String> tags;
	private Context mContext;
	private DatabaseUtil dbUtil;
	private LoginTokenDB loginDB;
	private Set dbCameraUID;
	private ACTOneByOneDB actDB;
	public static boolean isNeed = false;

	private boolean ipcDateTime;
	private boolean isAddNewCamera = false;

	private boolean getWebDataSucess = false;

	private boolean isGetPartDate = false;

	public static RefreshDeviceInterface mRefreshDevice;

	public interface RefreshDeviceInterface {
		public void refreshStatus(int flag);
	}

	// Server comparison runs only after a successful web fetch with an auth key. The firstUID flag
	// is refreshed on every call.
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
		if (language.endsWith("zh")) {
			return true;
		}
		return false;
	}

	// Remembers whether any stored camera has a "vst" uid.
	private void getFirstUid() {
		dbUtil.open();
		Cursor cursor = dbUtil.fetchAllCameras();
		boolean isExisted = false;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// Column 2 of the camera table is read as the uid; the first match containing
				// "vst" ends the scan.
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

	private Handler upDateDataHandler;

	public void getPartDate() {
		int size = LocalCameraData.listItems.size();
		for (int i = 0; i < size; i++) {
			Map<String, Object> map = LocalCameraData.listItems.get(i);
			final String did = (String) map.get("cameraid");
			String camera_name = (String) map.get("camera_name");
			String camera_pwd = (String) map.get("camera_pwd");

			// Runs only for firmware with RZI or RZI-zigbee support. Each such camera fetches on
			// its own thread.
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
								if (ret == 1 && errcode == 0) {
									JSONArray temp = jsonObject.getJSONArray("list");
									int size = temp.length();
									Log.e("vst", "size" + size);
									if (size != 0) {
										dbUtil.open();
										// The local RZI rows for this did are dropped before
										// inserting, so the table mirrors the server list. An
										// empty list just clears them.
										removeLocalRziDeviceData(did);
										for (int j = 0; j < size; j++) {
											JSONObject json = temp.getJSONObject(j);
											String name = json.optString("name");
											String type = json.optString("type");
											String uid = json.optString("uid");
											String mac = json.optString("mac");
											String mum = json.optString("mum");
											String libid = json.optString("libid");
											// "m" entries have mum "-1" and a usable libid; "p"
											// entries have libid "-1" and a usable mum. Entries
											// matching neither are skipped.
											if (mum.equals("-1") && !libid.equals("null") && !libid.equals("-1")) {
												String[] obj = new String[] { uid, name, type, "null", "m" };
												dbUtil.insertRZIData(obj);
												// Takes the second-to-last colon field, e.g. "a:b:c"
												// gives "b". A name with no colon throws, and the
												// catch below ends the whole list.
												String rozoName = name.split(":")[name.split(":").length - 2];
												LoadRemoteLib.downLibMy(uid, type, rozoName, libid);
											} else if (libid.equals("-1") && !mum.equals("-1") && !mum.equals("null")) {
												String[] obj = new String[] { uid, name, type, "null", "p" };
												dbUtil.insertRZIData(obj);
												String rozoName = name.split(":")[name.split(":").length - 2];
												LoadRemoteLib.downLib(uid, type, rozoName, mum);
											}
										}
										dbUtil.close();
									} else if (size == 0) {
										removeLocalRziDeviceData(did);
									}
									// Refresh message 1 is sent only when ret is 1 and errcode is
									// 0.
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

	// Consumes dbCameraUID: every uid also on the server is removed from it, so whatever remains
	// afterwards exists only locally. The set must hold the local uids before each call. The tags
	// set is rebuilt from the server list every time.
	public void ComparativeData() {
		int num1 = LocalCameraData.listItems.size();
		int num2 = LocalCameraData.serviceData.size();
		tags.clear();

		for (int i = num2 - 1; i >= 0; i--) {
			Map<String, Object> map = (Map<String, Object>) LocalCameraData.serviceData.get(i);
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
				// A camera whose stored name or password is null is never updated from the server.
				if (param_name == null || param_pwd == null)
					continue;
				// Update messages 3 and 1 go out only when the name or password differs. An
				// unchanged camera sends nothing.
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
				// A camera new from the server is stored with user "admin" and the two "0" flags.
				// It is also queued for message 4.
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
		// Message 0 is sent on every call, even when nothing changed.
		upDateDataHandler.sendEmptyMessage(0);
	}

	// Switching login type clears the stored sinaInfo and qq_username data and blanks the saved
	// password.
	private void saveLoginType(String loginName) {
		Context context = mContext;
		SharedPreferences sPreferences = context.getSharedPreferences("login_type", context.MODE_PRIVATE);
		sPreferences.edit().putString("login_type", loginName).commit();
		context.getSharedPreferences("sinaInfo", context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("qq_username", context.MODE_PRIVATE).edit().clear().commit();
		context.getSharedPreferences("userinfo", context.MODE_PRIVATE).edit().putString("userpwd", "").commit();

	}

	private boolean personContain = false;

	// The native callback's type goes into threadNotifyPPPMsg as msgParam and its param as
	// msgType, so the two names are swapped between these methods. A did listed in
	// FinalConstants.personUidLists always reports status 20, whatever param arrived.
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
		threadNotifyPPPMsg(did, type, param);
	}

	private Handler saveBmpHandler;

	@Override
	public void setPPPPSnapshotNotify(String did, byte[] imgBuf, int size) {

		// Frames that do not decode are dropped. Decoded bitmaps are handed to saveBmpHandler
		// along with the did.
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

	private void saveBmpToSDcard(String did, Bitmap bmp) {
		// One file per camera, eye4/epitome/<did>.jpg, overwritten on each save.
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
			// JPEG quality 50. The bitmap is recycled afterwards, so callers must not use it
			// again. Any exception is swallowed.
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
		int time = 0;
		Calendar ca = Calendar.getInstance();//得到一个Calendar的实例  
		
		TimeZone timeZone = TimeZone.getDefault();
		int raw = timeZone.getRawOffset();
		// Worked number: at UTC+8, getRawOffset is 28800000 ms, so the zone argument is -28800.
		time = -raw / 1000;
		long timemillis = ca.getTimeInMillis();
		// time becomes epoch seconds from the phone clock; the zone goes separately as negated
		// offset seconds.
		time = (int) (timemillis / 1000);
		NativeCaller.PPPPDatetimeSetting(did, time, -raw / 1000, 1, "time.windows.com");
	}

	public void upCameraUserList(final String did, String pwd, boolean is_self) {
		if (is_self)
			NativeCaller.TransferMessage(did,
					"set_update_push_user.cgi?loginuse=admin&loginpas=" + pwd + "&user=admin&pwd=" + pwd, 1);

	}

	// "0" means the firmware version was never stored for this did. mContext must be an Activity
	// for this cast.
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
						// With is_self false this call sends nothing.
						upCameraUserList(did, param_pwd, false);

						dbUtil.open();
						dbUtil.updateCameraStatus(did, "2");
						dbUtil.close();

						actDB.open();
						Cursor cursor = actDB.getChangeCheck(did);
						// A pending change-check row, written by ComparativeData when isNeed is
						// set, pushes the user list once. The row is then deleted so the push is
						// not repeated.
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
							// Cleared after the first camera comes online, so only that camera
							// gets the get_params request.
							ipcDateTime = false;
						}
						if (MySharedPreferenceUtil.getBoolean(mContext, did + "_getsnapshot", false)) {
							NativeCaller.TransferMessage(did,
									"snapshot.cgi?&res=1&loginuse=admin&loginpas=" + param_pwd + "&user=admin&pwd="
											+ param_pwd,
									1);
							// The per-camera snapshot flag is reset, so each request yields one
							// snapshot.
							MySharedPreferenceUtil.putBoolean(mContext, did + "_getsnapshot", false);
						}

						if (SystemVer.isBaByVer(did, getSystemVer(did))) {
							int num1 = LocalCameraData.listItems.size();
							// One thread per list entry sends the command to this did, using that
							// entry's camera_user. The 20 s sleep only holds that thread.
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
						// Status 5 is stored as "5"; statuses 6, 7 and 3 are all stored as "6".
						String devStatus = msgType == 5 ? "5" : "6";
						dbUtil.open();
						dbUtil.updateCameraStatus(did, devStatus);
						dbUtil.close();

					}
					// Status 7 reconnects at once as "admin" with the stored password.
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
				case 1:
					LocalCameraData.UpdataCameraType(did, msgType);
					try {
						saveCameraConnectionMode(did, msgType);
					} catch (Exception e) {
					}
					break;
				case 200:
					Log.i("IHomeMainActivity", "SNAPSHOT---------------");
					if (mRefreshDevice != null) {
						mRefreshDevice.refreshStatus(3);
					}
					break;
				}

				String currentSystemVer = getSystemVer(did);
				
				LogTools.info("camera_add", "home ：PPPPMsgHandler LocalCameraData upDateCameraStatus and refreshStatus");
				// Low-power firmware and "DB1" models ignore statuses 0 and 1, so they keep
				// showing their last status. Every other camera records every status.
				if (SystemVer.supportLowPower(currentSystemVer)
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
							// The alarm did is reset to "0" before opening the player, so the
							// player opens only once per alarm.
							AlarmStartSharedPreferenceUtil.putAlarmDID(mContext, "0");
							goPlayActivity(index, 1);
						}
					}
				}
			}
		});
	}

	private Handler getSensorParamHandler;

	public void getSensorParam(final String did) {
		String pwd = LocalCameraData.getCameraParams(did).getPwd();
		String system_ver = MySharedPreferenceUtil.getSystemVer(mContext, did);
		// The sensor status request is sent only when the firmware version is known and supports
		// the sensor CGI.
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

	// Returns whatever updateCamera reports; the database is closed either way.
	private boolean UpdataCamera2db(String did, String cameraName, String cameraPwd, String cameraUser, String pushFlag,
			String fingerPush, String ringflag, String callType) {
		boolean action = false;
		dbUtil.open();
		action = dbUtil.updateCamera(did, cameraName, cameraPwd, cameraUser, pushFlag, fingerPush, ringflag, callType);
		dbUtil.close();
		return action;
	}
}
