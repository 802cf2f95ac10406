/*
 * Launch screen that picks the next screen and then closes itself. onCreate sets startApp, loads
 * the layout, stores the app version name in Custom.Appversion, and calls init. init reads
 * "isFirstIn" from "first_pref" and shows the guide only when LanguageUtil.isLunarSetting is true
 * and the flag is still set. Every other case goes to goHome. goHome sets
 * LoginData.LOGIN_SUCESS_AUTHKEY_NEW to "-1" and opens BStartActivity, forwarding the "openMsg"
 * flag and, when they pass a check, the push extras.
 */
package com.mirobex.mqttsmart.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.content.Custom;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.push.configuration.ConfigurationPara;
import com.mirobex.mqttsmart.utils.AppUtils;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;

/**
 * 程序启动页
 */
public class BSplashActivity extends Activity {
	private static final String SHAREDPREFERENCES_NAME = "first_pref";
	private static final int REQUEST_PERMISSION = 0;
	public ConfigurationPara mConfigurationPara;
	public static boolean startApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startApp = true;
		//language.
		if(LanguageUtil.isLunarSetting()&&"MQTT".equals("VSTC")){
			LogTools.LogWe("中文或者中文繁体。加载云测");
		}

		setContentView(R.layout.activity_start);

		Custom.Appversion = AppUtils.getVersionName(BSplashActivity.this);
		init();
	}

	/**
	 * The flag defaults to true when the key is absent, so a fresh install counts as a first run.
	 */
	boolean isFirstIn = false;
	
	private void init() {
		SharedPreferences preferences = getSharedPreferences(SHAREDPREFERENCES_NAME, MODE_PRIVATE);
		isFirstIn = preferences.getBoolean("isFirstIn", true);
		if(LanguageUtil.isLunarSetting()){
			if (!isFirstIn) {
				// 如果用户不是第一次使用则直接跳转
				goHome();
			} else {
				goGuide();
			}
		}else{
			goHome();
		}
	}
	
	/**
	 * 跳转到BStartActivity
	 */
	private void goHome() {
		LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";

		MySharedPreferenceUtil.putBoolean(BSplashActivity.this, "isFirstIn", false);

		Intent intent = new Intent(BSplashActivity.this, BStartActivity.class);
		// "openMsg" is forwarded only when it is true; otherwise the extra is left off.
		if(getIntent().getBooleanExtra("openMsg",false)){
			intent.putExtra("openMsg",true);
		}

		int pushType = getIntent().getIntExtra("pushType",0);
		int pushStatus = getIntent().getIntExtra("pushStatus",0);
		String customContent = getIntent().getStringExtra("customContent");
		// The push extras are forwarded only together, and only for pushType 1 to 3 with
		// pushStatus 2 and non-empty content. For example, pushType 2 with pushStatus 2 and some
		// content passes, while pushType 4 or empty content drops all three.
		if((pushType == 1 || pushType ==2 || pushType==3) && pushStatus == 2 && customContent != null && customContent.isEmpty()==false){
			intent.putExtra("pushType",pushType);
			intent.putExtra("pushStatus",pushStatus);
			intent.putExtra("customContent",customContent);
		}
		startActivity(intent);
		finish();

	}
	private void goGuide() {
		MySharedPreferenceUtil.putBoolean(BSplashActivity.this, "isFirstIn", true);
		Intent intent = new Intent(BSplashActivity.this, BGuideActivity.class);
		startActivity(intent);
		finish();
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override
	public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
		// Acts only on results for REQUEST_PERMISSION that have exactly two entries, and reads the
		// second only when the first was granted.
		if (permsRequestCode == REQUEST_PERMISSION) {
			if (grantResults.length == 2) {
				if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					int secondResult = grantResults[1];
				}
			}
		}
	}
}
