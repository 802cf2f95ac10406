/*
 * Shows an incoming doorbell push alert and lets the user answer it by voice. Intent extras give
 * the device name, the time and a snapshot image, and the uid becomes the device id for a
 * SpeakRing session. Three panels stand for the call states, chosen by switchMode: unanswered (1),
 * answered (2) and cancelled (3). SpeakRing listener callbacks record the connection state, and on
 * disconnect, failure or refusal they post DEVICE_CALL_FAILED to rHandler, which switches to the
 * cancelled panel. The extras are kept in static fields, so each new launch overwrites them.
 */
package com.mirobex.mqttsmart.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlelio.speakring.SpeakRing;
import com.ixlelio.speakring.SpeakRingListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.utils.DateUtils;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utilss.LogTools;

import elle.home.database.HelperBenond;
import elle.speakring.basic.DataExchange;

public class TakePicSpeakPushActivity extends Activity implements View.OnClickListener {

	private static final String TAG = "TakePicDoorBellPushActivity";

	/**
	 * Set in onCreate, so it holds the most recently created instance of this activity.
	 */
	public static Context mContext;
	private ImageView atdp_hangup_btn, atdp_call_btn;
	private ImageView atdp_speak_btn, atdp_hang_btn, atdp_listen_btn, atdp_cancle_btn;
	private RelativeLayout atdp_layout1, atdp_layout2, atdp_loading_relative;
	private LinearLayout atdp_layout3, atdp_loading_failure;
	public static TextView atdp_nickname_tv;
	private TextView atdp_time_tv;
	private ImageView atdp_push_iv;
	private ImageView atdp_loading_iv;

	/**
	 * These static fields are replaced by every call to initValues; they keep the last push's
	 * values after this activity closes.
	 */
	private static String time;
	private static String uid;
	private static String event;
	private static String alert;
	private static String dz;
	private static String imgurl;

	private SpeakRing speak = null;
	private String serverIp = "203.0.113.10";
	/**
	 * Holds the state from the latest SpeakRing callback; switchMode(1) resets it to init.
	 */
	private STATUS configStatus = STATUS.init;
	private final int DEVICE_CALL_SUCCESS = 1;
	private final int DEVICE_CALL_FAILED = 2;
	/**
	 * True means audio goes to the headset. It starts true to match the changeToHeadset call and
	 * the push_speak icon set in initValues.
	 */
	private boolean headSetFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_takepic_speak_push);
		mContext = this;
		// initViews must run before initValues, because initValues writes text, images and
		// visibility into the views it looks up.
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {

		atdp_nickname_tv = (TextView) findViewById(R.id.atdp_nickname_tv);
		atdp_time_tv = (TextView) findViewById(R.id.atdp_time_tv);

		atdp_push_iv = (ImageView) findViewById(R.id.atdp_push_iv);
		atdp_loading_relative = (RelativeLayout) findViewById(R.id.atdp_loading_relative);
		atdp_loading_iv = (ImageView) findViewById(R.id.atdp_loading_iv);
		atdp_loading_failure = (LinearLayout) findViewById(R.id.atdp_loading_failure);
		//未接来电
		atdp_layout1 = (RelativeLayout) findViewById(R.id.atdp_layout1);
		atdp_hangup_btn = (ImageView) findViewById(R.id.atdp_hangup_btn);
		atdp_call_btn = (ImageView) findViewById(R.id.atdp_call_btn);
		//已接来电
		atdp_layout2 = (RelativeLayout) findViewById(R.id.atdp_layout2);
		atdp_speak_btn = (ImageView) findViewById(R.id.atdp_speak_btn);
		atdp_hang_btn = (ImageView) findViewById(R.id.atdp_hang_btn);
		atdp_listen_btn = (ImageView) findViewById(R.id.atdp_listen_btn);
		//取消来电
		atdp_layout3 = (LinearLayout) findViewById(R.id.atdp_layout3);
		atdp_cancle_btn = (ImageView) findViewById(R.id.atdp_cancle_btn);
	}

	/**
	 * Reads the push extras, fills the name, time and image views, shows the unanswered panel and
	 * creates the SpeakRing session without starting it.
	 */
	private void initValues() {
		Intent intent = this.getIntent();
		time = intent.getStringExtra("time");
		uid = intent.getStringExtra("uid");
		event = intent.getStringExtra("event");
		alert = intent.getStringExtra("alert");
		dz = intent.getStringExtra("dz");
		imgurl = intent.getStringExtra("imgurl");
		LogTools.info("push", "speakDoorBell time:" + time + ",uid:" + uid + ",event:" + event + ", alert=" + alert + ", dz=" + dz);

		// If the name lookup throws, the error is only printed and the nickname keeps its layout
		// text.
		try {
			HelperBenond hb = new HelperBenond(this);
			// String concatenation turns a null uid into the text "null" instead of throwing here.
			String name = hb.getDataName("" + uid);
			LogTools.info("push", "takepicDoorBell name=" + name);
			if (!(StringUtils.isEmpty(name))) {
				atdp_nickname_tv.setText(name + getString(R.string.visit));
			} else {
				atdp_nickname_tv.setText(getString(R.string.sensor_Doorbell) + getString(R.string.visit));
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		// Only time strings starting with "1" (epoch seconds) go through DateUtils.getUnixToNormal; any
		// other string is shown as received. A null time throws NullPointerException here.
		if (!time.startsWith("1")) {
			atdp_time_tv.setText(time);
		} else {
			atdp_time_tv.setText(DateUtils.getUnixToNormal(time));
		}

		// With no image URL, the loading overlay stays as the layout defines it.
		if (imgurl != null) {
			try {
				// On success the loading overlay is hidden and the snapshot shown; on failure only
				// the spinner is hidden and the failure layout appears, so the image view stays as
				// it was.
				ImageLoader.getInstance().displayImage(imgurl, atdp_push_iv, null, new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						super.onLoadingStarted(imageUri, view);
						LogTools.d(TAG, "加载开始 -- onLoadingStarted");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						super.onLoadingComplete(imageUri, view, loadedImage);
						LogTools.d(TAG, "加载完成 -- onLoadingComplete");
						atdp_loading_iv.clearAnimation();
						atdp_loading_relative.setVisibility(View.GONE);
						atdp_push_iv.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						super.onLoadingFailed(imageUri, view, failReason);
						LogTools.d(TAG, "加载失败 -- onLoadingFailed");
						atdp_loading_iv.clearAnimation();
						atdp_loading_iv.setVisibility(View.GONE);
						atdp_loading_failure.setVisibility(View.VISIBLE);
					}
				});
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		// Every push starts in the unanswered state, which also resets configStatus.
		switchMode(1);

		// 设备ID由推送的uid转换而来
		byte[] bs = intToByteArray((int) Long.parseLong(uid));
		// The session is only created here; nothing is sent until the call button calls
		// startSpeakRing.
		speak = new SpeakRing(getBaseContext(), HttpConstants.redirect(serverIp), DataExchange.fourByteToInt(bs[0], bs[1], bs[2], bs[3]), cbs);
		speak.changeToHeadset();
		atdp_listen_btn.setBackgroundResource(R.drawable.push_speak);
	}

	/**
	 * Failure callbacks post to rHandler instead of changing views directly, so switchMode runs on
	 * the thread that created the handler.
	 */
	SpeakRingListener cbs = new SpeakRingListener() {

		@Override
		public void devWait() {
			LogTools.info("push", "设备等待中");
		}

		@Override
		public void devConnectd() {
			LogTools.info("push", "设备连接OK");
			configStatus = STATUS.connected;
		}

		@Override
		public void devDisconnected() {
			LogTools.info("push", "设备断开");
			configStatus = STATUS.disconnected;
			rHandler.sendEmptyMessage(DEVICE_CALL_FAILED);
		}

		@Override
		public void devConnecting() {
			LogTools.info("push", "设备连接中");
			configStatus = STATUS.connecting;
		}

		@Override
		public void devInfo(int arg0, int arg1, int arg2, int arg3) {

		}

		@Override
		public void devReg() {
			LogTools.info("push", "设备注册");
		}

		@Override
		public void devFailed() {
			LogTools.info("push", "设备注册失败");
			configStatus = STATUS.regfailed;
			rHandler.sendEmptyMessage(DEVICE_CALL_FAILED);
		}

		@Override
		public void devRefuse() {
			LogTools.info("push", "设备拒绝通话");
			configStatus = STATUS.refuse;
			rHandler.sendEmptyMessage(DEVICE_CALL_FAILED);
		}

	};

	/**
	 * Created during field initialisation on the thread that builds the activity. It acts only on
	 * DEVICE_CALL_FAILED; any other message falls to default.
	 */
	private Handler rHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case DEVICE_CALL_FAILED: {
				switchMode(3);
				break;
			}
			default:
				break;
			}
		}
	};

	private void initListener() {
		atdp_hangup_btn.setOnClickListener(this);
		atdp_call_btn.setOnClickListener(this);
		atdp_speak_btn.setOnClickListener(this);
		atdp_hang_btn.setOnClickListener(this);
		atdp_listen_btn.setOnClickListener(this);
		atdp_cancle_btn.setOnClickListener(this);
	}

	/**
	 * Any mode other than 1, 2 or 3 leaves every panel unchanged.
	 */
	private void switchMode(int mode) {
		if (mode == 1) {// 未接听
			configStatus = STATUS.init;
			atdp_layout1.setVisibility(View.VISIBLE);
			atdp_layout2.setVisibility(View.GONE);
			atdp_layout3.setVisibility(View.GONE);
		} else if (mode == 2) {// 已接听
			atdp_layout1.setVisibility(View.GONE);
			atdp_layout3.setVisibility(View.GONE);
			atdp_layout2.setVisibility(View.VISIBLE);
		} else if (mode == 3) {// 取消
			atdp_layout1.setVisibility(View.GONE);
			atdp_layout3.setVisibility(View.VISIBLE);
			atdp_layout2.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Declining before answering only clears the reference; onDestroy then finds speak null
		// and calls no stopSpeakRing.
		case R.id.atdp_hangup_btn:
			if (speak != null) {
				speak = null;
			}
			finish();
			break;
		case R.id.atdp_call_btn:
			//监听
			if (speak != null) {
				speak.startSpeakRing();
				speak.changeToHeadset();
				atdp_listen_btn.setBackgroundResource(R.drawable.push_speak);
				switchMode(2);
			}
			break;
		// Closes only while a session is held; once speak is null, more taps do nothing.
		case R.id.atdp_hang_btn:
			if (speak != null) {
				speak.stopSpeakRing();
				speak = null;
				finish();
			}

			break;
		case R.id.atdp_listen_btn:
			//免提
			if (!headSetFlag) {
				headSetFlag = true;
				atdp_listen_btn.setBackgroundResource(R.drawable.push_speak);
				speak.changeToHeadset();
			} else {
				headSetFlag = false;
				atdp_listen_btn.setBackgroundResource(R.drawable.push_speak_d);
				speak.changeToSpeaker();
			}
			break;
		// Reached from the cancelled panel shown after a connection failure; it stops the session
		// before closing.
		case R.id.atdp_cancle_btn:
			if (speak != null) {
				speak.stopSpeakRing();
				speak = null;
				finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		if (speak != null) {
			speak.stopSpeakRing();
			speak = null;
		}
		super.onDestroy();
	}

	/**
	 * Packs the push fields into a Bundle on a new Message, with ptype stored under the key "dz".
	 */
	public static void updateEvent(String uid, String data, String alert, String event, String ptype) {
		Message m = new Message();
		Bundle b = new Bundle();
		b.putString("event", event);
		b.putString("data", data);
		b.putString("alert", alert);
		b.putString("uid", uid);
		b.putString("dz", ptype);
		m.setData(b);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Splits the value big-endian, most significant byte first: 0x01020304 gives {1,2,3,4}, and -1
	 * gives four bytes of -1 because Java bytes are signed.
	 */
	private byte[] intToByteArray(final int integer) {
		byte[] byteArray = new byte[4];

		byteArray[0] = (byte) ((integer >> 24) & 0xFF);
		byteArray[1] = (byte) ((integer >> 16) & 0xFF);
		byteArray[2] = (byte) ((integer >> 8) & 0xFF);
		byteArray[3] = (byte) (integer & 0xFF);
		return byteArray;
	}

	/**
	 * Each connection state is set by the matching SpeakRingListener callback, except init, which
	 * switchMode(1) sets.
	 */
	private static enum STATUS {
		// 初始化
		init, //
		// 连接中
		connecting,
		// 连接成功
		connected, //
		// 未连接
		disconnected, //
		// 注册失败
		regfailed,
		//拒绝通话
		refuse
	}

}
