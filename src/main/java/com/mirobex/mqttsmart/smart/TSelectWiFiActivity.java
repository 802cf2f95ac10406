/*
 * Collects the router SSID and password that a device being added should join, then opens the
 * search screen that matches the device type. onCreate reads the intent flags and wires the
 * listeners. onResume refills the SSID from the phone's current connection and the password saved
 * for that SSID, so both fields refresh each time the screen comes back. The account and password
 * flags are shared between initValues and the two text watchers, and together they decide whether
 * the next button is enabled. On next, the pair is saved under the SSID, the target screen is
 * picked from typeAp and type, and device hotspot names are refused with a toast.
 */
package com.mirobex.mqttsmart.smart;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.Editable;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.MyTextWatcher;
import com.mirobex.mqttsmart.mk.addvideodoor.AddVideoDoorSearch;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.widgets.ApWiFiSelectDialog;

import elle.home.hal.WifiAdmin;
import elle.home.publicfun.PublicDefine;

public class TSelectWiFiActivity extends GlobalActivity implements
        View.OnClickListener {
	/**
	 * Intent extra key. When false, touching the SSID field does not open the Wi-Fi picker, but
	 * the touch is still consumed.
	 */
	public static String CAN_SELECT_WIFI = "can_hand_select_wifi";

	/**
	 * Intent extra key. When true, initValues enables next whatever was saved, and neither watcher
	 * ever disables it.
	 */
	public static String CAN_SET_NULL_WIFI_PWD = "can_set_null_wifi_pwd";

	private final String TAG = "TSelectWiFiActivity";

	// 控件
	private ImageView select_wifi;
	private ImageButton asw_back_ib;
	private EditText asw_wifi_account_et;
	private EditText asw_wifi_pwd_et;
	private TextView asw_hint;
	private Button asw_next_btn;
	private RelativeLayout asw_whole_relative;

	/**
	 * Overwritten from the TakePicDoorAddSelectTypeActivity.DOORTYPE extra. Values 3 and 4 send
	 * next to AddVideoDoorSearch, and only 4 adds the softAP extra.
	 */
	private int typeAp = 1;
	private String type;
	/**
	 * Overwritten in initViews from the isAP extra, which defaults to false there. For LIGHT,
	 * PLUG, MQTT_LIGHT and MQTT_PLUG it chooses between the AP search screen and
	 * TSearchActivityNoAp.
	 */
	private boolean isAP = true;
	private boolean isQ8;
	private boolean isV3;
	private String numWifi;
	// 上下文
	private Context mContext;

	// /标识
	private boolean mEtWiFiAccountFlag;
	/**
	 * True when the password field is acceptable, meaning empty, at least 8 characters, or filled
	 * from saved info. A watcher enables next only when it finds both flags true.
	 */
	private boolean mEtWiFiPwdFlag;

	private boolean canHandSelectWifi = true;
	private boolean canSetNullWifiPwd = true;

	/**
	 * BSSID of the current connection. It is passed on as wifimac only when the entered SSID still
	 * equals currentSSID.
	 */
	private String wifiMacString = "";

	private boolean isLock;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_select_wifi);
		mContext = this;
		// Both defaults are true, so a caller that passes neither extra gets the picker and allows
		// an empty password.
		canHandSelectWifi = getIntent().getBooleanExtra(CAN_SELECT_WIFI, true);
		canSetNullWifiPwd = getIntent().getBooleanExtra(CAN_SET_NULL_WIFI_PWD,
				true);

		initViews();
		initListener();
	}

	private void initViews() {
		asw_back_ib = (ImageButton) findViewById(R.id.asw_back_ib);
		asw_wifi_account_et = (EditText) findViewById(R.id.asw_wifi_account_et);
		asw_wifi_pwd_et = (EditText) findViewById(R.id.asw_wifi_pwd_et);
		asw_hint = (TextView) findViewById(R.id.asw_hint);
		asw_next_btn = (Button) findViewById(R.id.asw_next_btn);
		asw_whole_relative = (RelativeLayout) findViewById(R.id.asw_whole_relative);
		select_wifi = (ImageView) findViewById(R.id.select_wifi);

		type = getIntent().getStringExtra("door_type");
		typeAp = getIntent().getIntExtra(TakePicDoorAddSelectTypeActivity.DOORTYPE, 1);

		isAP = getIntent().getBooleanExtra("isAP", false);
		numWifi = getIntent().getStringExtra("numWifi");

		isV3 = getIntent().getBooleanExtra("V3", false);
		isQ8 = getIntent().getBooleanExtra("Q8", false);

		isLock = getIntent().getBooleanExtra("LOCK", false);

		// Only PIC_SMOKE replaces the hint text and turns it grey.
		if (type != null && type.equals("PIC_SMOKE")) {
			asw_hint.setText(R.string.ap_not_support_5g);
			asw_hint.setTextColor(getResources().getColor(R.color.Grey));
		}
	}

	/**
	 * Built again on every initValues call, so each resume gets a new picker dialog.
	 */
	private ApWiFiSelectDialog wiFiSelectDialog;
	private String currentSSID;
	@Override
	public void onResume() {
		super.onResume();

		initValues();
	}

	private void initValues() {
		WifiManager wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		WifiInfo wifiinfo = wifimanager.getConnectionInfo();

		wifiMacString = wifiinfo.getBSSID();

		// The SSID is reported wrapped in double quotes; removing them turns "Home" into Home so
		// it can be compared with typed names.
		currentSSID = wifiinfo.getSSID().toString().replace("\"", "");

		if (!StringUtils.isEmpty(currentSSID)) {
            // 当前连接的是设备热点时，不作为可选路由器
            if(currentSSID.startsWith("DoorBell")
                    || currentSSID.toUpperCase().startsWith("ELLE.DB")
                    || currentSSID.startsWith("EllE.")
                    || currentSSID.toUpperCase().startsWith("SOCKET")){
				// The field is cleared rather than pre-filled, and mEtWiFiAccountFlag keeps its
				// previous value.
				asw_wifi_account_et.setText("");
				asw_wifi_account_et.setHint(getString(R.string.select_available_wifi));
			} else {
				asw_wifi_account_et.setText(currentSSID);
				asw_wifi_account_et.setSelection(currentSSID.length());

				// 如果当前的wifi是可以设暂的，就给mEtWiFiAccountFlag = true;
				mEtWiFiAccountFlag = true;
			}
		}

		wiFiSelectDialog = new ApWiFiSelectDialog(mContext);

		// The saved password is looked up under currentSSID even when the field was just cleared
		// for a device hotspot.
		String wifiInfo = MySharedPreferenceUtil.getD1Info(mContext, currentSSID);

		if (!StringUtils.isEmpty(wifiInfo)) {
			asw_wifi_pwd_et.setText(wifiInfo);
			mEtWiFiPwdFlag = true;
			mEtWiFiAccountFlag = true;
			asw_next_btn.setEnabled(true);
			asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
		} else {
			asw_wifi_pwd_et.setText("");
			mEtWiFiPwdFlag = false;
			asw_next_btn.setEnabled(false);
			asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_gray);
		}

		// With empty passwords allowed, both flags are forced true after the lookup, which
		// overrides the else branch above. For example, an SSID with no saved password still ends
		// with an enabled blue button.
		if (canSetNullWifiPwd) {
			mEtWiFiPwdFlag = true;
			mEtWiFiAccountFlag = true;
			asw_next_btn.setEnabled(true);
			asw_next_btn.setBackgroundResource(R.drawable.z_bg_btn_blue);
		}

	}

	/**
	 * 公用方法，获取当前连接wifi的ssid
	 * 
	 * @return
	 */
	public String getCurrentSSID() {
		WifiAdmin wifiAdmin = new WifiAdmin(this);
		String curSSID = "";
		boolean curConStatus = PublicDefine.isWiFiConnect(this);
		// When not connected, Wi-Fi is switched on and an empty string is returned; the SSID is
		// not read again after the toggle.
		if (curConStatus) {
			curSSID = wifiAdmin.getWifiInfo().getSSID();
			if (curSSID != null && curSSID.contains("\"")) {
				// Removes the first and last characters on the assumption that they are the
				// wrapping quotes, so "Home" becomes Home.
				curSSID = curSSID.substring(1, curSSID.length() - 1);
			}
		} else {
			PublicDefine.toggleWiFi(this, true);
		}

		return curSSID;
	}

	private void initListener() {
		asw_back_ib.setOnClickListener(this);
		asw_next_btn.setOnClickListener(this);
		// 监听wifi账号
		asw_wifi_account_et.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Any non-empty SSID sets the account flag, but next turns on only if the password
				// flag is already true.
				if (s.length() > 0) {
					mEtWiFiAccountFlag = true;
					if (mEtWiFiPwdFlag) {
						asw_next_btn.setEnabled(true);
						asw_next_btn
								.setBackgroundResource(R.drawable.z_bg_btn_blue);
					}
				} else {
					// When empty passwords are allowed, clearing the SSID changes neither the flag
					// nor the button.
					if (!canSetNullWifiPwd) {
						mEtWiFiAccountFlag = false;
						asw_next_btn.setEnabled(false);
						asw_next_btn
								.setBackgroundResource(R.drawable.z_bg_btn_gray);
					}
				}
			}
		});

		// 监听wifi密码
		asw_wifi_pwd_et.addTextChangedListener(new MyTextWatcher() {

			@Override
			public void afterTextChanged(Editable s) {
				// Lengths 1 to 7 are rejected. Eight or more characters, or an empty field, count
				// as acceptable.
				if (s.length() > 7 || s.length() == 0) {
					mEtWiFiPwdFlag = true;
					if (mEtWiFiAccountFlag) {
						asw_next_btn.setEnabled(true);
						asw_next_btn
								.setBackgroundResource(R.drawable.z_bg_btn_blue);
					}
				} else {
					if (!canSetNullWifiPwd) {
						mEtWiFiPwdFlag = false;
						asw_next_btn.setEnabled(false);
						asw_next_btn
								.setBackgroundResource(R.drawable.z_bg_btn_gray);
					}

				}
			}
		});

		// Returning true consumes every touch, so the SSID field cannot be typed into. It changes
		// only through the picker dialog, which receives both fields, or through initValues.
		asw_wifi_account_et.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (canHandSelectWifi)
					wiFiSelectDialog.showDialog(asw_wifi_account_et, asw_wifi_pwd_et);
				return true;
			}
		});

		// Returns false so the touch still reaches the layout after the keyboard is hidden.
		asw_whole_relative.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {

				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

				/* 隐藏软键盘 */
				imm.hideSoftInputFromWindow(asw_wifi_pwd_et.getWindowToken(), 0);

				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.asw_back_ib:
			finish();
			break;
		case R.id.asw_next_btn: {
			// TSearchActivity is the fallback when typeAp is neither 3 nor 4 and type is null.
			Intent intent = new Intent(mContext, TSearchActivity.class);
			/** 把以前的wifi信息保存 */
			MySharedPreferenceUtil.saveD1Info(mContext, asw_wifi_account_et.getText().toString(), asw_wifi_pwd_et.getText().toString().trim());
			// Video door path. typeAp 3 or 4 ignores type, forwards the Q8, V3 and LOCK flags only
			// when they are set, and always forwards numWifi.
			if (typeAp == 4||typeAp==3) {
			    intent = new Intent(mContext, AddVideoDoorSearch.class);
				if (isQ8) {
					intent.putExtra("Q8", true);
				}
				if (isV3) {
					intent.putExtra("V3", true);
				}
				if (isLock) {
					intent.putExtra("LOCK", true);
				}

				intent.putExtra("numWifi", numWifi);
				if (typeAp == 4)
					intent.putExtra("softAP", true);
			} else {

				// Routing by type: D1, D2, D3 and any unlisted type go to TSearchActivity; DB1
				// goes to AddVideoDoorSearch; TOP_LIGHT goes to MqttSearchActivity. The LIGHT,
				// PLUG and MQTT pairs depend on isAP, so MQTT_PLUG with isAP false goes to
				// TSearchActivityNoAp.
				if (type != null) {
					if (type.equals("D1")
							|| type.equals("D2")
							|| type.equals("D3")) {
						intent = new Intent(mContext, TSearchActivity.class);
					} else if (type.equals("DB1")) {
						intent = new Intent(mContext, AddVideoDoorSearch.class);
					} else if (type.equals("LIGHT") || type.equals("PLUG")) {
						if (isAP) {
							intent = new Intent(mContext, TSearchActivity.class);
						} else {
							intent = new Intent(mContext, TSearchActivityNoAp.class);
						}
					} else if (type.equals("MQTT_LIGHT") || type.equals("MQTT_PLUG")) {
						if (isAP) {
							intent = new Intent(mContext, MqttSearchActivity.class);
						} else {
							intent = new Intent(mContext, TSearchActivityNoAp.class);
						}
					} else if (type.equals("TOP_LIGHT")){
						intent = new Intent(mContext, MqttSearchActivity.class);
					} else {
						if (type.equals("PIC_SMOKE")) {
							intent = new Intent(mContext, TSearchActivity.class);
						} else {
							intent = new Intent(mContext, TSearchActivity.class);
						}
					}
					// door_type is forwarded only on this branch, never on the typeAp 3 or 4 path.
					intent.putExtra("door_type", type);
				}
			}
			String wifiname = asw_wifi_account_et.getText().toString();

			intent.putExtra("wifiName", asw_wifi_account_et.getText().toString());

			intent.putExtra("wifiPwd", asw_wifi_pwd_et.getText().toString());
			// The BSSID belongs to the network the phone is on, so it is attached only when the
			// entered name matches that network.
			if (wifiname.equals(currentSSID)) {
				intent.putExtra("wifimac", wifiMacString);
			}
			// 设备热点不能作为路由器
			if (wifiname.startsWith("IPC-") || wifiname.startsWith("@DoorBell") || wifiname.startsWith("DoorBell") || wifiname.toUpperCase().startsWith("ELLE.DB") || wifiname.startsWith("EllE.") || wifiname.toUpperCase().startsWith("SOCKET")) {
				// A name with any device hotspot prefix only shows a toast and stays here. The
				// prefix list is wider than the one in initValues, adding IPC- and @DoorBell.
				ToastUtils.showToast(this,"非法格式，提示用户选择正确的路由器");
			}else {
				startActivity(intent);
			}

		}
			break;
		}
	}
}
