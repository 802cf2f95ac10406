package com.mirobex.mqttsmart.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;
import com.mirobex.mqttsmart.BaseActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.affair.PushAffair;
import com.mirobex.mqttsmart.content.Custom;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.data.SensorDoorData;
import com.mirobex.mqttsmart.data.SharedFlowData;
import com.mirobex.mqttsmart.data.UpDataInfo;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.cameraplay.CameraPlayActivity;
import com.mirobex.mqttsmart.mk.utils.CameraForceUpdateTools;
import com.mirobex.mqttsmart.mvp.helper.MsgDbHelper;
import com.mirobex.mqttsmart.net.WebData;
import com.mirobex.mqttsmart.permissions.console.PrivacyManager;
import com.mirobex.mqttsmart.push.DoorBellAlarmActivity;
import com.mirobex.mqttsmart.push.LockAlarmActivity;
import com.mirobex.mqttsmart.push.TakePicDoorBellPushActivity;
import com.mirobex.mqttsmart.push.console.PushConsoleManager;
import com.mirobex.mqttsmart.receiver.AlarmInfoBroadCastReceiver;
import com.mirobex.mqttsmart.service.AutoService;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.service.DoorBellCallBackInterface;
import com.mirobex.mqttsmart.service.NVSCameraListInterface;
import com.mirobex.mqttsmart.service.SensorListActivityAllDataInterface;
import com.mirobex.mqttsmart.service.UpdateInterface;
import com.mirobex.mqttsmart.service.ZigbeeInterface;
import com.mirobex.mqttsmart.utils.AppUtils;
import com.mirobex.mqttsmart.utils.LinkCameraSound;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.MyStringUtils;
import com.mirobex.mqttsmart.utils.SmartHomeUtils;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import elle.home.shake.ShakeService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

@SuppressLint({ "ValidFragment", "Instantiatable" })
public class IHomeMainActivity extends BaseActivity implements View.OnClickListener, DoorBellCallBackInterface,
		AdapterView.OnItemClickListener, SensorListActivityAllDataInterface, NVSCameraListInterface, UpdateInterface,
		ZigbeeInterface, CustomProgressDialog.OnTimeOutListener {

	private Context mContext;
	protected Handler rHandler;

	private Handler upDateDataHandler;
	private Handler getHandler;
	private Handler SensorStatusHandler;
	private CameraInfoReceiver receiver;
	private BridgeService mBridgeService;
	private String downloadurl = null;
	private int fileLength;

	private ExecutorService pool;

	private ServiceConnection mConn;
	private ServiceConnection sConnection;
	private exitAppBroadcast broadcast;

	private MyDelBroadReciver delreceiver;

	private AlarmInfoBroadCastReceiver alarmreceiver;

	private ProgressDialog progressDialog;
	public static boolean isNeed;



	private DatabaseUtil dbUtil;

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

	public static RefreshDeviceInterface mRefreshDevice;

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
	MediaPlayer sensorMediaPlayer;
	public Handler MediaPlayerHandler;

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
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			deleteFilesByDirectory(context.getExternalCacheDir());
		}
	}

	private void deleteFilesByDirectory(File directory) {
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
				if(data.hasExtra("DID")) {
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


	private void saveUpdateVer(String ver) {
		mContext.getSharedPreferences("Localver", Context.MODE_PRIVATE).edit().putString("ver", ver).commit();
	}

	private String getUpdateVer() {
		return mContext.getSharedPreferences("Localver", Context.MODE_PRIVATE).getString("ver", "0");
	}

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
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	private int downlaodLength;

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

	Handler downhandler;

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

	private void send(int statusCode) {
		Message message = new Message();
		message.what = statusCode;
		downhandler.sendMessage(message);
	}

	public void setSensorStatus(final String did, String v) {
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

	private AudioManager mAudioManager;
	private int currentVolume;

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


}
