/*
 * Entry screen offering several ways to add a camera: one-key Wi-Fi setup, LAN search, manual
 * entry, AP setup and a video tutorial. initValues reads the camera_type extra, copies it into the
 * static type and relabels the screen based on type. Each option starts the matching screen and
 * forwards camera_type, except AP setup, which gets only an O10 flag, so later screens know the
 * device kind.
 */
package com.mirobex.mqttsmart.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.apcamera.ApSelectActivity;
import com.mirobex.mqttsmart.activity.wirelessConfiguration.WirelessConfigurationActivity;
import com.mirobex.mqttsmart.mk.addcamera.NetAddCameraActivity;
import com.mirobex.mqttsmart.utilss.LogTools;

/**
 * <p>添加摄像机主界面</p>
 */
public class AAddNetCameraActivity extends GlobalActivity implements View.OnClickListener{
	private final String TAG = "addCamera-AAddNetCameraActivity";
	private Context mContext;
	private RelativeLayout aac_back_relative;
	private TextView add_device; 
	private RelativeLayout adc_wificonfig_relative;
	private TextView aac_wificonfig_text;
	private RelativeLayout adc_search_relative;
	private TextView adc_search_text;
	private RelativeLayout adc_scan_relative;
	private TextView adc_handadd_text;
	private RelativeLayout adc_ap_relative;
	private TextView adc_ap_hint_tv;
	private RelativeLayout aac_video_relative;
	/**
	 * Raw camera_type extra, -1 when absent; forwarded unchanged to the next screens.
	 */
	private int cameratype;// 摄像机类型，1为可视门铃；0为普通摄像机；2为O10
	/**
	 * Static copy that drives the labels; only the values 0, 1 and 2 are ever written into it.
	 */
	private static int type;// 摄像机类型，1为可视门铃；0为普通摄像机；2为O10
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addnetcamera);
		mContext = this;
		initViews();
		initValues();
		initListener();
	}
	
	/**
	 * 初始化视图
	 */
	private void initViews() {
		aac_back_relative = (RelativeLayout) findViewById(R.id.aac_back_relative);
		add_device = (TextView) findViewById(R.id.add_device);
		adc_wificonfig_relative = (RelativeLayout) findViewById(R.id.adc_wificonfig_relative);
		aac_wificonfig_text = (TextView) findViewById(R.id.aac_wificonfig_text);
		adc_search_relative = (RelativeLayout) findViewById(R.id.adc_search_relative);
		adc_search_text = (TextView) findViewById(R.id.adc_search_text);
		adc_scan_relative = (RelativeLayout) findViewById(R.id.adc_scan_relative);
		adc_handadd_text = (TextView) findViewById(R.id.adc_handadd_text);
		adc_ap_relative = (RelativeLayout) findViewById(R.id.adc_ap_relative);
		adc_ap_hint_tv = (TextView) findViewById(R.id.adc_ap_hint_tv);
		aac_video_relative = (RelativeLayout) findViewById(R.id.aac_video_relative);
	}
	
	/**
	 * 初始化值
	 */
	private void initValues() {
		// A value of -1 or any value other than 0, 1 or 2 matches none of the branches below, so
		// type keeps whatever value it already held.
		cameratype = getIntent().getIntExtra("camera_type", -1);// 摄像机类型，1为可视门铃；0为普通摄像机；2为O10
		if (cameratype == 1) {// 可视门铃
			type = 1;
		} else if (cameratype == 0) {// 普通摄像机
			type = 0;
		} else if (cameratype == 2) {// 摄像机类型，2为O10
			type = 2;
		}
		LogTools.e(TAG, "initValues---cameratype:"+cameratype+",type:"+type);
		
		// Doorbell: the doorbell texts are used, and the AP option, its hint and the tutorial row
		// are hidden.
		if (type == 1) {// 可视门铃
			add_device.setText(R.string.add_takepi_doorbell);
			aac_wificonfig_text.setText(R.string.add_visual_doorbell);
			adc_search_text.setText(R.string.visual_doorbell_lannet_hint);
			adc_handadd_text.setText(R.string.visual_doorbell_handadd_hint);
			adc_ap_relative.setVisibility(View.GONE);
			adc_ap_hint_tv.setVisibility(View.GONE);
			aac_video_relative.setVisibility(View.GONE);
		} else if (type == 0) {// 普通摄像机
			add_device.setText(R.string.add_camera);
			aac_wificonfig_text.setText(R.string.add_cam_hint);
			adc_search_text.setText(R.string.lannet_hint);
			adc_handadd_text.setText(R.string.handadd_hint);
			adc_ap_relative.setVisibility(View.VISIBLE);
			adc_ap_hint_tv.setVisibility(View.VISIBLE);
			aac_video_relative.setVisibility(View.VISIBLE);
		} else if (type == 2) {// 摄像机类型，2为O10
			add_device.setText(R.string.add_camera);
			aac_wificonfig_text.setText(R.string.add_cam_hint);
			adc_search_text.setText(R.string.lannet_hint);
			adc_handadd_text.setText(R.string.handadd_hint);
			adc_ap_relative.setVisibility(View.VISIBLE);
			adc_ap_hint_tv.setVisibility(View.VISIBLE);
			aac_video_relative.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 初始化监听器
	 */
	private void initListener() {
		aac_back_relative.setOnClickListener(this);
		adc_wificonfig_relative.setOnClickListener(this);
		adc_search_relative.setOnClickListener(this);
		adc_scan_relative.setOnClickListener(this);
		adc_ap_relative.setOnClickListener(this);
		aac_video_relative.setOnClickListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.aac_back_relative:
			finish();
			break;
		case R.id.adc_wificonfig_relative:// 一键配置
			Intent intent2 = new Intent(mContext, WirelessConfigurationActivity.class);// 添加摄像机wifi选择界面
			intent2.putExtra("camera_type", cameratype);// 摄像机类型，1为可视门铃；0为普通摄像机；2为O10
			intent2.putExtra("intentFlag", 1);// 启动页：添加摄像机列表
			startActivity(intent2);
			break;
		case R.id.adc_search_relative:// 搜索局域网
			Intent intent = new Intent(mContext, NetAddCameraActivity.class);
			intent.putExtra("camera_type", cameratype);// 摄像机类型，1为可视门铃；0为普通摄像机；2为O10
			startActivity(intent);
			break;
		// add_way 1 makes the manual screen show its scan button; guide_show_flag 0 lets it show
		// its guide dialog if it has not been shown before.
		case R.id.adc_scan_relative:// 手动添加
			Intent intent3 = new Intent(this, AHandAddCameraActivity.class);
			intent3.putExtra("add_way", 1);
			intent3.putExtra("guide_show_flag", 0);
			intent3.putExtra("camera_type", cameratype);// 摄像机类型，1为可视门铃；0为普通摄像机；2为O10
			startActivity(intent3);
			break;				
		case R.id.adc_ap_relative:// AP配置
			Intent sapIntent = new Intent(AAddNetCameraActivity.this, ApSelectActivity.class);
			// The AP screen receives no camera_type: type 2 is signalled only by the O10 boolean,
			// and other types send nothing extra.
			if (cameratype == 2) {// 摄像机类型，2为O10
				sapIntent.putExtra("O10", true);
			}
			sapIntent.putExtra("intentFlag", 1);// 启动页：添加摄像机列表
			startActivity(sapIntent);
			break;
		case R.id.aac_video_relative:// 视频教学
			// Starts the tutorial with no extras; that screen always loads one fixed page.
			startActivity(new Intent(mContext, AAddCameraVideoTeachActivity.class));
			break;
		}
	}

}
