/*
 * Offers a menu of device kinds to add and sends each tap to the matching add screen with a type
 * extra. onCreate picks the layout, finds the rows and shows or hides some, reads the launching
 * intent's extras, and then wires the click listener. onClick runs a first switch for the rows
 * that exist only in the genius layout, then a second switch for the rows shared by both layouts.
 * Since each row has its own id, one tap matches at most one case. goAddDevActivity forwards the
 * stored extras to AddDevHintActivity along with a device type.
 */
package com.mirobex.mqttsmart.activity.addcamera;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.AAddNetCameraActivity;
import com.mirobex.mqttsmart.mk.addvideodoor.AddVideoDoorTip;
import com.mirobex.mqttsmart.smart.AddDevHintActivity;
import com.mirobex.mqttsmart.smart.TAddTakePicDoorBellActivity;
import com.mirobex.mqttsmart.smart.TAddTakePicDoorBellGeniusActivity;
import com.mirobex.mqttsmart.smart.TakePicDoorAddSelectTypeActivity;

public class OtherWayAddActivity extends GlobalActivity implements View.OnClickListener {

	private Context mContext;

	private ImageView aowa_back_iv;
	private RelativeLayout aowa_camera_add_relative;
	private RelativeLayout aowa_blub_add_relative;
	private RelativeLayout aowa_lock_add_relative;
	private RelativeLayout aowa_socket_add_relative;
	private RelativeLayout aowa_takepic_add_relative;
	private RelativeLayout aowa_ipbell_add_relative;

	//for the genius or mqtt product
	private RelativeLayout aowa_toplight_add_relative;
	private RelativeLayout aowa_picsmoke_add_relative;
	private RelativeLayout aowa_camera_add_floodlight;

	/**
	 * locatname, shownum and isNewDeviceFound are read from the launching intent in initValues and
	 * are passed on only by goAddDevActivity.
	 */
	private String locatname;
	
	private int shownum;
	private boolean isNewDeviceFound;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int resource = R.layout.activity_other_way_add;
		// The left side is the literal "MQTT", so the test against "mqtt" is true ignoring case,
		// and the genius layout is always chosen.
		if("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")){
			resource = R.layout.activity_other_way_add_genius;
		}
		setContentView(resource);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}

	private void initViews() {
		aowa_back_iv = findViewById(R.id.aowa_back_iv);

		aowa_camera_add_relative =  findViewById(R.id.aowa_camera_add_relative);
		aowa_blub_add_relative =  findViewById(R.id.aowa_blub_add_relative);
		aowa_lock_add_relative =  findViewById(R.id.aowa_lock_add_relative);
		// "MQTT" never equals "genius", so the else branch runs and both the bulb and lock rows
		// are visible.
		if ("MQTT".equalsIgnoreCase("genius")) {
			aowa_blub_add_relative.setVisibility(View.VISIBLE);
			aowa_lock_add_relative.setVisibility(View.GONE);
		} else {
			aowa_blub_add_relative.setVisibility(View.VISIBLE);
			aowa_lock_add_relative.setVisibility(View.VISIBLE);
		}

		aowa_socket_add_relative =  findViewById(R.id.aowa_socket_add_relative);
		aowa_takepic_add_relative =  findViewById(R.id.aowa_takepic_add_relative);
		aowa_ipbell_add_relative =  findViewById(R.id.aowa_ipbell_add_relative);
		// Always true, as in onCreate. These three rows are looked up and wired here rather than
		// in initListener, so their fields are only set when this branch runs.
		if ("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")) {
            aowa_toplight_add_relative = findViewById(R.id.aowa_toplight_add_relative);
                    aowa_toplight_add_relative.setOnClickListener(this);
            aowa_picsmoke_add_relative = findViewById(R.id.aowa_picsmoke_add_relative);
                    aowa_picsmoke_add_relative.setOnClickListener(this);
            aowa_camera_add_floodlight = findViewById(R.id.aowa_camera_add_floodlight);
                    aowa_camera_add_floodlight.setOnClickListener(this);
		}
	}

	private void initValues() {
		Intent intent = getIntent();
		// Defaults when an extra is missing are false, null and 0.
		isNewDeviceFound = intent.getBooleanExtra("isNewDeviceFound", false);
		locatname = intent.getStringExtra("locatname");
		shownum = intent.getIntExtra("shownum", 0);
	}

	private void initListener() {
		aowa_back_iv.setOnClickListener(this);
		aowa_camera_add_relative.setOnClickListener(this);
		aowa_blub_add_relative.setOnClickListener(this);
		aowa_lock_add_relative.setOnClickListener(this);
		aowa_socket_add_relative.setOnClickListener(this);
		aowa_takepic_add_relative.setOnClickListener(this);
		aowa_ipbell_add_relative.setOnClickListener(this);
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// Same always-true test, so the top light, picture smoke and floodlight rows are handled
		// here, and the second switch below finds no match for them.
		if ("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")) {
			switch (v.getId()) {
				case R.id.aowa_toplight_add_relative: {
					//add top light
					Intent intent = new Intent(mContext, TAddTakePicDoorBellGeniusActivity.class);
					intent.putExtra("door_type", "TOP_LIGHT");
					startActivity(intent);
					break;
				}
				case R.id.aowa_picsmoke_add_relative: {
					//add pic smoke
					Intent intent = new Intent(mContext, TAddTakePicDoorBellGeniusActivity.class);
					intent.putExtra("door_type", "PIC_SMOKE");
					startActivity(intent);
					break;
				}
				case R.id.aowa_camera_add_floodlight: {
					//add camera flood light
					Intent intent = new Intent(mContext, AAddNetCameraActivity.class);
					// Floodlight uses camera_type 2, while the plain camera row uses 0.
					intent.putExtra("camera_type", 2);
					startActivity(intent);
					break;
				}
			}
		}

		// Shared rows; for these the first switch above matched nothing.
		switch (v.getId()) {
		case R.id.aowa_back_iv:
			finish();
			break;
		case R.id.aowa_blub_add_relative:// 添加灯泡
			Intent intent = new Intent();
			// Both branches send door_type "LIGHT" and only the target activity differs. With the
			// always-true test it is the genius one.
			if("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")){
				intent.setClass(mContext, TAddTakePicDoorBellGeniusActivity.class);
				intent.putExtra("door_type", "LIGHT");
			}else {
				intent.setClass(mContext, TAddTakePicDoorBellActivity.class);
				intent.putExtra("door_type", "LIGHT");
			}
			startActivity(intent);
			break;
		case R.id.aowa_camera_add_relative:// 添加摄像机
			Intent intent0 = new Intent(mContext,AAddNetCameraActivity.class);
			intent0.putExtra("camera_type", 0);
			startActivity(intent0);
			break;
		case R.id.aowa_ipbell_add_relative:// 添加门铃
			// With the always-true test, the doorbell opens the type selector with door_type
			// "C95". The else branch would instead start camera add with camera_type 1.
			if("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")){
				Intent intent1 = new Intent(mContext, TakePicDoorAddSelectTypeActivity.class);
				intent1.putExtra("door_type", "C95");
				startActivity(intent1);
			}else{
				Intent intent1 = new Intent(OtherWayAddActivity.this,	AAddNetCameraActivity.class);
				intent1.putExtra("camera_type", 1);
				startActivity(intent1);
			}
			break;
		case R.id.aowa_lock_add_relative:// 添加门锁
			// Lock add passes a boolean LOCK extra set to true to the video door tip screen.
			Intent intent2 = new Intent(OtherWayAddActivity.this,	AddVideoDoorTip.class);
			intent2.putExtra("LOCK", true);
			startActivity(intent2);
			break;
		case R.id.aowa_socket_add_relative:// 添加插座
			Intent intentPlug = new Intent();
			// Here door_type differs by branch: "MQTT_PLUG" for the genius activity and "PLUG"
			// otherwise. The genius branch is the one taken.
			if("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")){
				intentPlug.setClass(mContext, TAddTakePicDoorBellGeniusActivity.class);
				intentPlug.putExtra("door_type", "MQTT_PLUG");
			}else{
				intentPlug.setClass(mContext, TAddTakePicDoorBellActivity.class);
				intentPlug.putExtra("door_type", "PLUG");
			}
			startActivity(intentPlug);
			break;
		case R.id.aowa_takepic_add_relative:// 添加智能拍照门铃
			// Opens the same selector as the doorbell row, but with door_type "D1".
			Intent intentTakePic = new Intent(mContext, TakePicDoorAddSelectTypeActivity.class);
			intentTakePic.putExtra("door_type", "D1");
			startActivity(intentTakePic);
			break;
		}
	}

	/**
	 * Starts the hint screen with deviceType as "type" plus the three values read in initValues.
	 * For example, a launch with shownum 3 passes 3 on unchanged.
	 */
	protected void goAddDevActivity(int deviceType) {
		Intent intent = new Intent(mContext, AddDevHintActivity.class);
		intent.putExtra("type",
				deviceType);
		intent.putExtra("isNewDeviceFound",
				isNewDeviceFound);
		intent.putExtra("locatname", locatname);
		intent.putExtra("shownum", shownum);
		startActivity(intent);
	}
}
