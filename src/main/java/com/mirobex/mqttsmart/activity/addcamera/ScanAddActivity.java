/*
 * Reads a QR code, either live from the camera or from a gallery image, and opens the
 * device-adding screen that fits its text. onCreate prepares the camera manager and asks for
 * camera permission; onResume, reqSuccess and the 4578 result open the camera once the surface
 * exists, and initCamera then creates a CommonActivityHandler. handleDecode and the gallery thread
 * both store the text in resultString and call handleResultString, which sorts it as a share code,
 * an "X-HM:" code, a bare camera UID or a JSON object. Each branch either starts another activity
 * or sets result -10 and finishes. The dialog callback reads the same resultString later.
 */
package com.mirobex.mqttsmart.activity.addcamera;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mining.app.zxing.camera.CameraManager;
import com.mining.app.zxing.decoding.CommonActivityHandler;
import com.mining.app.zxing.decoding.InactivityTimer;
import com.mining.app.zxing.decoding.RGBLuminanceSource;
import com.mining.app.zxing.view.ViewfinderView;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.ExitLoginCallBack;
import com.mirobex.mqttsmart.activity.AAddNetCameraActivity;
import com.mirobex.mqttsmart.activity.AHandAddCameraActivity;
import com.mirobex.mqttsmart.activity.ALanNetSearchCameraDurationActivity;
import com.mirobex.mqttsmart.activity.apcamera.ApSwitchActivity;
import com.mirobex.mqttsmart.activity.wirelessConfiguration.WirelessConfigurationActivity;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.mk.addvideodoor.APCameraConnectActivity;
import com.mirobex.mqttsmart.mk.addvideodoor.AddVideoDoorTip;
import com.mirobex.mqttsmart.permissions.BasePermissionActivity;
import com.mirobex.mqttsmart.rzi.MipcaActivityCapture;
import com.mirobex.mqttsmart.smart.ShowCheckShareDevActivity;
import com.mirobex.mqttsmart.smart.TAddTakePicDoorBellActivity;
import com.mirobex.mqttsmart.smart.TAddTakePicDoorBellGeniusActivity;
import com.mirobex.mqttsmart.smart.bellshare.TakePicDoorBellAddActivity;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.common.ExitLoginDialog;

import elle.home.database.OneDev;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own SurfaceHolder.Callback so the camera is opened only once the preview surface has
 * been created.
 */
public class ScanAddActivity extends BasePermissionActivity implements View.OnClickListener, SurfaceHolder.Callback {

	private final String TAG = "ScanAddActivity";
	private Context mContext;
	private RelativeLayout asa_back_relative;
	private TextView asa_album_tv;
	/**
	 * Created lazily in initCamera and set back to null in onPause, so each resume builds a new
	 * one.
	 */
	private CommonActivityHandler handler;
	private ViewfinderView asa_viewfinderview;
	private InactivityTimer inactivityTimer;
	/**
	 * Set by surfaceCreated and cleared by surfaceDestroyed; it decides whether setup can open the
	 * camera at once or must wait for the callback.
	 */
	private boolean hasSurface;
	private Vector<BarcodeFormat> decodeFormats;
	private String characterSet;
	/**
	 * Stays null when the beep is off or when preparing it failed, and playBeepSoundAndVibrate
	 * then skips the sound.
	 */
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	/**
	 * Used for both the left and right channels of the beep player.
	 */
	private static final float BEEP_VOLUME = 0.10f;
	private boolean vibrate;
	private static final long VIBRATE_DURATION = 200L;
	private ExitLoginDialog exitLoginDialog;
	/**
	 * Holds the last decoded text, written by handleDecode or the gallery thread and read again by
	 * the dialog callback.
	 */
	private String resultString;
	private SurfaceView asa_surfaceview;
	/**
	 * Request code for the document picker, matched in onActivityResult.
	 */
	private final int SELECT_PICTURE_AFTER_KIKAT = 50;
	private Bitmap scanBitmap;
	/**
	 * Message codes handled by rHandler, which shows the matching toast.
	 */
	private static final int PARSE_BARCODE_FAIL = 301;
	private static final int SCAN_BARCODE_FAIL = 302;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_scan_add);
		mContext = this;
		// The camera manager is initialised before any call to CameraManager.get() in initCamera
		// or onPause.
		CameraManager.init(getApplication());		
		initViews();
		initValues();
		initListener();
		// The boolean result is ignored here; the camera is set up in onResume, reqSuccess or the
		// 4578 result branch instead.
		reqPermission(android.Manifest.permission.CAMERA);
	}

	private void initViews() {
		asa_back_relative = (RelativeLayout) findViewById(R.id.asa_back_relative);
		asa_album_tv = (TextView) findViewById(R.id.asa_album_tv);
		asa_viewfinderview = (ViewfinderView) findViewById(R.id.asa_viewfinderview);
	}

	private void initValues() {
		inactivityTimer = new InactivityTimer(this);
		exitLoginDialog = new ExitLoginDialog(mContext);
	}

	private void initListener() {
		asa_back_relative.setOnClickListener(this);
		asa_album_tv.setOnClickListener(this);
		// Button 1 returns to the instruction screen with task 1; button 2 continues to wireless
		// setup with the stored resultString and isExist set to true.
		exitLoginDialog.setExitLoginCallback(new ExitLoginCallBack() {
			@Override
			public void exitLogin(int btn, int type) {
				if (btn == 1) {
					goIndex(1);
				} else if (btn == 2) {
					Intent intent = new Intent(mContext, WirelessConfigurationActivity.class);
					intent.putExtra("camera_type", 0);
					intent.putExtra("intentFlag", 2);
					intent.putExtra("resultString", resultString);
					intent.putExtra("isExist", true);
					mContext.startActivity(intent);
				}
			}
		});
	}


	/**
	 * CLEAR_TOP together with finish leaves the instruction screen on top and removes this
	 * scanner.
	 */
	private void goIndex(int task) {
		// 跳到添加摄像机说明页面
		Intent intent = new Intent(mContext, ScanAddInstructionActivity.class);
		intent.putExtra("startTask", task);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onResume() {
		super.onResume();
		// The surface view is only looked up here, so reqSuccess and the 4578 branch rely on
		// onResume having already run.
		asa_surfaceview = (SurfaceView) findViewById(R.id.asa_surfaceview);
		LogTools.info("permission_debug", "scan onResume");

		// A result of 1 skips all camera and sound setup for this resume.
		if (checkPermission(Manifest.permission.CAMERA) == 1){
			 return;
		}else{
		  SurfaceHolder surfaceHolder = asa_surfaceview.getHolder();
		  // If the surface already exists the camera opens now; if not, surfaceCreated opens it
		  // later.
		  if (hasSurface) {
			  initCamera(surfaceHolder);
		  } else {
			  surfaceHolder.addCallback(this);
			  surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		  }
		  // Null formats and charset are handed to CommonActivityHandler when initCamera creates
		  // it.
		  decodeFormats = null;
		  characterSet = null;

		  playBeep = true;
		  AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		  // The beep plays only in normal ringer mode, while vibration is turned on in every mode.
		  if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			  playBeep = false;
		  }
		  initBeepSound();
		  vibrate = true;
		}
	}

	@Override
	public void reqFail() {
		finish();
	}

	@Override
	public void reqSuccess() {
		LogTools.info("permission_debug", "scan ：reqSuccess");
		CameraManager.init(getApplication());
		SurfaceHolder surfaceHolder = asa_surfaceview.getHolder();
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeepSound();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		// The decode handler is stopped and dropped before the camera driver closes, so no decode
		// stays running on a closed camera.
		super.onPause();
		if (handler != null) {
			handler.quitSynchronously();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the inactivity timer made in initValues.
		inactivityTimer.shutdown();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.asa_back_relative:
				finish();
				break;
			case R.id.asa_album_tv:
				selectImageUriAfterKikat();
				break;
		}
	}
	
	private void selectImageUriAfterKikat() {
		// Lets the user choose one openable image; the result returns under
		// SELECT_PICTURE_AFTER_KIKAT.
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("image/*");
		startActivityForResult(intent, SELECT_PICTURE_AFTER_KIKAT);
	}

	private void initBeepSound() {
		// Builds the player only once; later calls return at once while mediaPlayer is non-null or
		// playBeep is false.
		if (playBeep && mediaPlayer == null) {
			// play the beep on the music stream
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				// The descriptor is closed once the player has been given its data source.
				file.close();
				mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A failed load leaves mediaPlayer null, so the scan continues without a sound.
				mediaPlayer = null;
			}
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			// Rewinds after each play so that the next start() plays the beep from the beginning.
			mediaPlayer.seekTo(0);
		}
	};

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard stops a second surfaceCreated from opening the camera twice.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// After this, the next resume waits for surfaceCreated before it opens the camera.
		hasSurface = false;
	}

	/**
	 * If the driver fails to open with an IOException or RuntimeException, the method returns with
	 * no handler made, so no frames are decoded.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			return;
		}
		// An existing handler is kept, so repeated calls before onPause do not stack handlers.
		if (handler == null) {
			handler = new CommonActivityHandler(this, decodeFormats,
					characterSet);
		}
	}

	public ViewfinderView getViewfinderView() {
		return asa_viewfinderview;
	}

	/**
	 * Returns null before the camera has opened and after onPause.
	 */
	public Handler getHandler() {
		return handler;
	}

	public void drawViewfinder() {
		asa_viewfinderview.drawViewfinder();

	}

	/**
	 * Each flag is checked on its own, so in silent mode the phone still vibrates for 200 ms.
	 */
	private void playBeepSoundAndVibrate() {
		if (playBeep && mediaPlayer != null) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			vibrator.vibrate(VIBRATE_DURATION);
		}
	}

	/**
	 * The bitmap argument is not used; only the text goes on to routing.
	 */
	public void handleDecode(Result rawResult, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepSoundAndVibrate();
		resultString = rawResult.getText();
		handleResultString();
	}

	private void handleResultString(){
		// Tests run in a fixed order: share code first, then anything that is neither a UID nor
		// JSON, then a UID, then JSON. Empty text sets result -10 and finishes.
		if (!StringUtils.isEmpty(resultString)) {
			LogTools.info("camera_add", "scan ：resultString=" + resultString);
			// A share code sends its user id, uid, share type and nickname to
			// TakePicDoorBellAddActivity and ends routing.
			if (StringUtils.convertQrCode(resultString)) {
				LogTools.info("camera_add", "scan ：is door");
				String from_userid = StringUtils.convertQrToUserid(resultString);
				String from_uid = StringUtils.convertQrToUid(resultString);
				String from_sharetype = StringUtils.convertQrToShareType(resultString);
				String from_bellName = StringUtils.convertQrToNickname(resultString);
				Intent intent = new Intent(mContext, TakePicDoorBellAddActivity.class);
				intent.putExtra("from_userid", from_userid);
				intent.putExtra("from_uid", from_uid);
				intent.putExtra("from_bellName", from_bellName);
				intent.putExtra("from_sharetype", from_sharetype);
				startActivity(intent);
				return;
			}
			if (!StringUtils.uidFormat(resultString)
					&& !resultString.startsWith("{")) {
				// The length check keeps substring(20, 22) in range; for example, a code with "02"
				// at index 20–21 opens the Genius doorbell screen as MQTT_PLUG.
				if (resultString.startsWith("X-HM:") && resultString.length() > 22) { //支持二维码
					// Both literals are equal when case is ignored, so this test passes and the
					// two characters alone decide the outcome.
					if ("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")){
						try {
							String modsub = resultString.substring(20, 22);
							if (modsub.equals("01") || modsub.equals("02") || modsub.equals("03")) {
								Intent intent = new Intent(mContext, TAddTakePicDoorBellGeniusActivity.class);
								intent.putExtra("door_type", "MQTT_PLUG");
								startActivity(intent);
							}else{
								// Result code -10 is what the scanner returns for every text it
								// cannot handle.
								setResult(-10);
								finish();
							}
						} catch (Exception e) {
							setResult(-10);
							finish();
						}
					}else{
						setResult(-10);
						finish();
					}
				}else{
					setResult(-10);//扫描条码失败
					finish();
				}
				return;
			}
			LogTools.info("camera_add", "scan ：is camera");
			// A UID in the second format is first converted with convertCameraUid before it is
			// checked against local data.
			if (StringUtils.uidFormat(resultString)) {
				LogTools.info("camera_add", "scan ：is old camera");
				if (StringUtils.uidFormat2(resultString)) {
					resultString = StringUtils.convertCameraUid(resultString);
				}
				// If CheckCameraInfo passes, the net camera screen opens; if not, dialog 5
				// appears, and its callbacks are set in initListener.
				if (LocalCameraData.CheckCameraInfo(resultString)) {
					Intent intent = new Intent(mContext, AAddNetCameraActivity.class);
					intent.putExtra("camera_type", 0);
					startActivity(intent);
				} else {
					exitLoginDialog.showDialog(5);
				}
				return;
			}

			if (resultString.startsWith("{")) {
				LogTools.info("camera_add", "scan ：is new camera");
				try {
					JSONObject jsonObject = new JSONObject(resultString);
					// All three keys ACT, DT and WiFi must be present; optString then gives "" for
					// any missing value, including ID.
					if (jsonObject.has("ACT") && jsonObject.has("DT") && jsonObject.has("WiFi")) {
						String flag = jsonObject.optString("WiFi");
						String version = jsonObject.optString("DT");
						String uid = jsonObject.optString("ID");
						// The model is saved against the uid before any routing, even on branches
						// that go on to fail.
						MySharedPreferenceUtil.saveModel(mContext,uid,version);
						// The DT checks here come before the WiFi flag is read, so DB1, DB1-V2,
						// O11, FC1, FC2 and O13 route the same way whatever the flag is.
						if (version.equals("DB1") || version.equals("DB1-V2")) {
							// The first run of digits in the uid is passed on as numWifi, for
							// example "CAM0042X" gives "0042".
							String numWifi = HasDigitResult(uid);
							Intent intent = new Intent(mContext, AddVideoDoorTip.class);
							intent.putExtra("numWifi",numWifi);
							startActivity(intent);
						} else if (version.equals("O11")) {
							String numWifi = HasDigitResult(uid);
							Intent intent = new Intent(mContext, AddVideoDoorTip.class);
							intent.putExtra("numWifi",numWifi);
							// With these literals the first test fails and the second passes, so
							// the Q8 extra is the one set.
							if ("MQTT".equalsIgnoreCase("genius")) {
								intent.putExtra("V3", true);
							}else if ("MQTT".equalsIgnoreCase("mqtt")){
								intent.putExtra("Q8", true);
							}else{
								intent.putExtra("V3", true);
							}
							startActivity(intent);
						} else if (version.equals("FC1") || version.equals("FC2")
								|| version.equals("O13")) {
							// The full JSON text goes on as resultString with camera_type 2.
							Intent intent = new Intent(mContext, WirelessConfigurationActivity.class);
							intent.putExtra("camera_type", 2);
							intent.putExtra("intentFlag", 2);
							intent.putExtra("resultString", resultString);
							startActivity(intent);
						} else {
							// Flag "4" handles D1, D2, WS01, WL01 and WM1; any other DT sets
							// result -10.
							if (flag.equals("4")) {
								if (version.equals("D1")
										|| version.equals("D2")) {
									Intent intent = new Intent(mContext,
											TAddTakePicDoorBellActivity.class);
									intent.putExtra("door_type", version);
									startActivity(intent);
								} else if (version.equals("WS01")) {
									if ("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")){
										String pass = jsonObject.optString("PASS");
										String from = jsonObject.optString("FROM");
										// The uid is read as hex, so "A1B2" gives mac 41394; text
										// that is not hex throws NumberFormatException, which the
										// catch below turns into result -10.
										one = new OneDev();
										one.ver = 0;
										one.type = -112;
										one.mac = Long.parseLong(uid,16);
										one.from = from;
										// The shared list is cleared first, so only this one
										// device is sent to ShowCheckShareDevActivity.
										devs.clear();
										devs.add(one);
										Intent intent = new Intent(this,  ShowCheckShareDevActivity.class);
										intent.putExtra("Listview",devs);
										intent.putExtra("type",-112);
										intent.putExtra("did",uid);// 添加的时候要用设备ID
										intent.putExtra("pwd",pass);//需要密码
										startActivity(intent);
									}else{
										setResult(-10);
										finish();
									}
								} else if (version.equals("WL01")) {
									// WL01 is ignored
								} else if (version.equals("WM1")) {
									if ("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")){
										Intent intent = new Intent(mContext, TAddTakePicDoorBellActivity.class);
										intent.putExtra("door_type", "PIC_SMOKE");
										startActivity(intent);
									}else{
										setResult(-10);
										finish();
									}
								} else {
									setResult(-10);
									finish();
								}
							} else if (flag.equals("2")
									&& (version.equals("DB1") || version.equals("DB1-V2"))) {
								String numWifi = HasDigitResult(uid);
								Intent intent = new Intent(mContext, AddVideoDoorTip.class);
								intent.putExtra("numWifi",numWifi);
								startActivity(intent);
							} else if ((flag.equals("2") || flag.equals("1")) && version.equals("C95")) {
								Intent intent = new Intent(mContext, WirelessConfigurationActivity.class);
								intent.putExtra("camera_type", 1);
								intent.putExtra("intentFlag", 1);
								startActivity(intent);
							} else if (flag.equals("2") && version.equals("S1")) {
								// If reqPermission returns true, routing stops here and no AP
								// screen is opened for this scan.
								if(reqPermission(Manifest.permission.ACCESS_FINE_LOCATION))
									return;

								String numWifi = HasDigitResult(uid);
								Intent intent = new Intent(mContext,
										APCameraConnectActivity.class);
								intent.putExtra("numWifi", numWifi);
								startActivity(intent);
							} else if (flag.equals("2") && version.equals("C18S")) {
								if(reqPermission(Manifest.permission.ACCESS_FINE_LOCATION))
									return;
								String numWifi = HasDigitResult(uid);
								Intent intent = new Intent(mContext,
										APCameraConnectActivity.class);
								intent.putExtra("numWifi", numWifi);
								startActivity(intent);
							} else if (flag.equals("2")
									&& (version.equals("C46S") || version
											.equals("C46"))) {
								if(reqPermission(Manifest.permission.ACCESS_FINE_LOCATION))
									return;
								String numWifi = HasDigitResult(uid);
								Intent intent = new Intent(mContext,
										APCameraConnectActivity.class);
								intent.putExtra("numWifi", numWifi);
								startActivity(intent);
							} else if (flag.equals("8")) {
								if ("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")){
									if (version.equals("HX-M8")) {
										String numWifi = HasDigitResult(uid);
										Intent intent = new Intent(mContext, AddVideoDoorTip.class);
										intent.putExtra("V3", true);
										intent.putExtra("numWifi",numWifi);
										startActivity(intent);
									}else{
										String numWifi = HasDigitResult(uid);
										Intent intent = new Intent(mContext, ApSwitchActivity.class);
										intent.putExtra("intentFlag", 1);
										intent.putExtra("type", "g96");
										intent.putExtra("numWifi", numWifi);
										startActivity(intent);
									}
								}else{
									String numWifi = HasDigitResult(uid);
									Intent intent = new Intent(mContext, ApSwitchActivity.class);
									intent.putExtra("intentFlag", 1);
									intent.putExtra("type", "g96");
									intent.putExtra("numWifi", numWifi);
									startActivity(intent);
								}
							} else if (flag.equals("")) { // 没有Flag
								Intent intent = new Intent(mContext, OtherWayAddActivity.class);
								startActivity(intent);
							} else {
								LogTools.d(TAG, "解析出来的摄像机ID:" + uid);
								// Here the lookup uses the JSON ID, not the whole scanned text as
								// in the UID branch.
								if (LocalCameraData.CheckCameraInfo(uid)) {
									if (flag.equals("0") || flag.equals("1")) {
										Intent intent = new Intent(mContext,
												WirelessConfigurationActivity.class);
										intent.putExtra("camera_type", 0);
										intent.putExtra("intentFlag", 2);
										intent.putExtra("resultString", resultString);
										startActivity(intent);

									} else if (flag.equals("2")) {// SSID配置摄像机
										String numWifi = HasDigitResult(uid);
										Intent intent = new Intent(this, ApSwitchActivity.class);
										intent.putExtra("IPCSSIDInfo", uid);
										intent.putExtra("intentFlag", 2);
										intent.putExtra("numWifi", numWifi);
										startActivity(intent);
									} else if (flag.equals("3")) {// 扫描局域网摄像机
										Intent intent = new Intent(mContext,
												ALanNetSearchCameraDurationActivity.class);
										intent.putExtra("jsonUid", uid);
										startActivity(intent);
									} else if (flag.equals("5")) {// 手动添加摄像机
										// A flag "5" uid that fails uidFormat falls through, and
										// nothing is started.
										if (StringUtils.uidFormat(uid)) {
											String name = "IPcam";
											// Picks the first unused name from suffix 1 to 99;
											// with suffixes 1 and 2 taken it picks suffix 3, and
											// with all 99 taken it stays "IPcam".
											for (int i = 1; i < 100; i++) {
												if (!LocalCameraData
														.getCameraSameName(getString(R.string.net_carema)
																+ i)) {
													name = getString(R.string.net_carema)
															+ i;
													break;
												}
											}
											Intent intent = new Intent(this,
													AHandAddCameraActivity.class);
											intent.putExtra("add_way", 2);
											// The whole scanned text is passed as did, not the uid
											// field on its own.
											intent.putExtra("did",
													resultString);
											intent.putExtra("name", name);
											startActivity(intent);
											return;
										}
									} else {
										// Any other flag for a camera that passes the check goes
										// to wireless setup without the scanned text.
										jumpNext();
									}

								} else if (flag.equals("4") && (version.equals("D1") || version.equals("D2"))) {
									Intent intent = new Intent(mContext, TAddTakePicDoorBellActivity.class);
									intent.putExtra("door_type", version);
									startActivity(intent);
								} else {
									// Reaching here means CheckCameraInfo failed for the uid, so
									// dialog 5 is shown.
									exitLoginDialog.showDialog(5);
								}

							}
						}
					} else {
						setResult(-10);//扫描条码失败
						finish();
					}
				} catch (JSONException | NumberFormatException e) {
					setResult(-10);//扫描条码失败
					finish();
				}
				return;
			}
		} else {
			setResult(-10);
			finish();
		}
	}

	/**
	 * Starts wireless setup with camera_type 0 and intentFlag 1 and leaves the scanner open.
	 */
	private void jumpNext(){
		Intent intent = new Intent(mContext, WirelessConfigurationActivity.class);
		intent.putExtra("camera_type", 0);
		intent.putExtra("intentFlag", 1);
		startActivity(intent);
	}



	/**
	 * Returns null for an empty path, an image that fails to load, or a failed QR decode;
	 * otherwise it returns the decoded result.
	 */
	public Result scanningImage(String path){
		if(TextUtils.isEmpty(path)){return null;}
		Hashtable<DecodeHintType, String> hints = new Hashtable<DecodeHintType, String>();
		hints.put(DecodeHintType.CHARACTER_SET, "UTF8"); //设置二维码内容的编码
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first pass only fills in the image size, and no bitmap is returned.
		options.inJustDecodeBounds = true;
		scanBitmap = BitmapFactory.decodeFile(path, options);
		options.inJustDecodeBounds = false; 
		// Scales the image to about 200 px high: 1000 px gives a sample size of 5, and anything
		// under 200 px truncates to 0 and is raised to 1.
		int sampleSize = (int) (options.outHeight / (float) 200);
		if (sampleSize <= 0) {
			sampleSize = 1;
		}
		options.inSampleSize = sampleSize;
		scanBitmap = BitmapFactory.decodeFile(path, options);
		if (scanBitmap == null) {return null;}
		// The scaled bitmap is binarised and decoded as a QR code only, with the text read as
		// UTF-8.
		RGBLuminanceSource source = new RGBLuminanceSource(scanBitmap);
		BinaryBitmap bitmap1 = new BinaryBitmap(new HybridBinarizer(source));
		QRCodeReader reader = new QRCodeReader();
		try {
			return reader.decode(bitmap1, hints);
		} catch (Exception e) {
			LogTools.d(TAG, "scanningImage:" + e.toString());
			e.printStackTrace();
			return null;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		LogTools.info("permission_debug", "scan onActivityResult");
		// For request code 4578, a camera check result of 1 closes the scanner; otherwise it runs
		// the same setup as onResume.
		if(requestCode == 4578){
			if (checkPermission(Manifest.permission.CAMERA) == 1){
				finish();
				return;
			}else{
				SurfaceHolder surfaceHolder = asa_surfaceview.getHolder();
				if (hasSurface) {
					initCamera(surfaceHolder);
				} else {
					surfaceHolder.addCallback(this);
					surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
				}
				decodeFormats = null;
				characterSet = null;

				playBeep = true;
				AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
				if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
					playBeep = false;
				}
				initBeepSound();
				vibrate = true;
			}

		}

		if (requestCode == SELECT_PICTURE_AFTER_KIKAT && Activity.RESULT_OK == resultCode) {
			// The path is worked out on the main thread and captured as final, so the decoding
			// thread can use it.
			final String mAlbumPicturePath = MipcaActivityCapture.getPath(getApplicationContext(), intent.getData());

			// Decoding runs off the main thread. A hit is handed to handleResultString and a miss
			// is posted to rHandler, so its dialogs and the toast are shown on the main thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					Result result = scanningImage(mAlbumPicturePath);
					if (result != null) {
						// resultString is written on the background thread, and only the routing
						// is moved to the UI thread.
						resultString = result.getText();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								handleResultString();
							}
						});
					} else {
						rHandler.sendEmptyMessage(PARSE_BARCODE_FAIL);
					}
				}
			}).start();
		}
	}

	OneDev one = null;
	String macDev = "no";
	private ArrayList<OneDev> devs = new ArrayList<OneDev>();
	/**
	 * Returns "" when the text has no digit; otherwise it returns the first run of digits, as
	 * getNumbers finds it.
	 */
	private String HasDigitResult(String number) {
		String result = "";
		boolean hasDigit = false;
		Pattern p = Pattern.compile(".*\\d+.*");
		Matcher m = p.matcher(number);
		hasDigit = m.matches();
		if (hasDigit) {
			result = getNumbers(number);
		}
		return result;
	}

	/**
	 * find() stops at the first match, so "ab12cd34" gives "12".
	 */
	private String getNumbers(String content) {
		String result = "";
		Pattern pattern = Pattern.compile("\\d+");
		Matcher matcher = pattern.matcher(content);
		if (matcher.find()) {
			result = matcher.group(0);
		}
		return result;
	}

	/**
	 * Reads the value stored under the device id in the "system_firm" preferences, and gives "0"
	 * when nothing is stored.
	 */
	private String getSystemVer(String did) {
		String version = "0";
		SharedPreferences settings = getSharedPreferences("system_firm", Activity.MODE_PRIVATE);
		version = settings.getString(did, "0");
		return version;
	}

	/**
	 * Built on the main thread when the activity is created, so posts from the gallery thread show
	 * their toasts on the main thread.
	 */
	protected Handler rHandler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
				case PARSE_BARCODE_FAIL:
					ToastUtils.showToast(mContext,getString(R.string.not_find_qr));
					break;
				case SCAN_BARCODE_FAIL:
					ToastUtils.showToast(mContext,getString(R.string.scan_cameraid_fail));
					break;

				default:
					break;
			}
		}
	};
}
