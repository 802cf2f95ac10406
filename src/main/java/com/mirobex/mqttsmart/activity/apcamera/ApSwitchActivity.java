/*
 * Instruction step before AP-mode setup: the user connects to the device and confirms, and the
 * screen routes onward from its intent extras. Type "s18" goes to APCameraConnectActivity.
 * Otherwise intentFlag 1 opens TSelectWiFiActivity and intentFlag 2 opens ApSelectWiFiActivity
 * with the scanned IPCSSIDInfo. For type "g96" the non-s18 routing also runs straight from
 * initValues when reqPermission returns false, without waiting for the confirm click.
 */
package com.mirobex.mqttsmart.activity.apcamera;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.mk.addvideodoor.APCameraConnectActivity;
import com.mirobex.mqttsmart.smart.TSelectWiFiActivity;
import com.mirobex.mqttsmart.smart.TakePicDoorAddSelectTypeActivity;

import elle.home.publicfun.PublicDefine;

public class ApSwitchActivity extends GlobalActivity implements View.OnClickListener{

    private final String TAG = "ApSwitchActivity";

    private RelativeLayout aas_back_relative; // 返回箭头

    private TextView aas_success_tv;

    private ImageView iv_cion_background;

    private ImageView  iv_cion_background_O10;

    private Context mContext;

    private String jsonUid;

    private int intentFlag;
    /**
     * Overwritten in initValues from the startTask extra, which defaults to 0.
     */
    private int startTask = 1;

    private boolean isO10 = false;

    private String numWifi;
    String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both sides are constants, and "MQTT" equals "mqtt" ignoring case, so this condition
        // always holds and the new layout is loaded. The same test guards the icon lookups in
        // initViews and the icon toggling in initValues.
        if("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")) {
            setContentView(R.layout.activity_ap_new_switch);
        }else{
            setContentView(R.layout.activity_ap_switch);
        }
        mContext = this;
        initViews();
        initValues();
        initListener();
    }

    private void initViews(){
        aas_back_relative = findViewById(R.id.aas_back_relative);
        aas_success_tv = findViewById(R.id.aas_success_tv);

        if("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")) {
            iv_cion_background = findViewById(R.id.iv_cion_background);
            iv_cion_background_O10 = findViewById(R.id.iv_cion_background_O10);
        }
    }

    private void initValues(){
        Intent qr_intent = getIntent();
        isO10 = qr_intent.getBooleanExtra("O10",false);
        // Defaults to 1, so a caller that sends no flag gets the TSelectWiFiActivity route.
        intentFlag = qr_intent.getIntExtra("intentFlag", 1);
        jsonUid = qr_intent.getStringExtra("IPCSSIDInfo");
        type = getIntent().getStringExtra("type");
        startTask = getIntent().getIntExtra("startTask",0);
        numWifi = getIntent().getStringExtra("numWifi");

        // A caller passing startTask 1 closes this screen. finish does not return from initValues,
        // so the steps below still run.
        if (startTask == 1) {
            finish();
        }

        // g96 forwards straight away, using the same intentFlag routing as the confirm click, but
        // without the CAN_SET_NULL_WIFI_PWD extra.
        if (type != null && type.equals("g96")) {
            if (!reqPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (intentFlag == 1) {
                    Intent intent = new Intent(mContext, TSelectWiFiActivity.class);
                    intent.putExtra(TakePicDoorAddSelectTypeActivity.DOORTYPE, 4);
                    intent.putExtra("numWifi", numWifi);
                    startActivity(intent);
                } else if (intentFlag == 2) {
                    Intent intent = new Intent(mContext, ApSelectWiFiActivity.class);
                    intent.putExtra("IPCSSIDInfo", jsonUid);
                    intent.putExtra("IPCSSIDFlag", 1);
                    startActivity(intent);
                }
            }
        }

        if("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")) {
            // Shows exactly one of the two icons, chosen by the O10 flag that ApSelectActivity
            // passes on.
            if (isO10) {
                iv_cion_background.setVisibility(View.GONE);
                iv_cion_background_O10.setVisibility(View.VISIBLE);
            } else {
                iv_cion_background.setVisibility(View.VISIBLE);
                iv_cion_background_O10.setVisibility(View.GONE);
            }
        }
    }

    private void initListener(){
        aas_back_relative.setOnClickListener(this);
        aas_success_tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.aas_back_relative:
                // 点击顶部的返回箭头
                finish();
                break;
            case R.id.aas_success_tv:
                //未连接Wi-Fi时先打开Wi-Fi,再进入下一步
                if (reqPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    return;
                }
                // Wi-Fi is switched on if it is not connected, and the next screen starts right
                // after without waiting for a connection.
                if (!PublicDefine.isWiFiConnect(this)) {
                    PublicDefine.toggleWiFi(ApSwitchActivity.this, true);
                }
                // "s18" comes from ApSelectActivity's no-Wi-Fi path.
                if (type != null && type.equals("s18")) {
                    Intent  intent = new Intent(mContext, APCameraConnectActivity.class);
                    intent.putExtra("numWifi",numWifi);
                    startActivity(intent);
                } else {
                    if (intentFlag == 1) {
                        Intent intent = new Intent(mContext, TSelectWiFiActivity.class);
                        intent.putExtra(TakePicDoorAddSelectTypeActivity.DOORTYPE, 4);
                        intent.putExtra("numWifi", numWifi);
                        // Only this route passes CAN_SET_NULL_WIFI_PWD as false.
                        intent.putExtra(TSelectWiFiActivity.CAN_SET_NULL_WIFI_PWD, false);
                        startActivity(intent);
                    } else if (intentFlag == 2) {
                        Intent intent = new Intent(mContext, ApSelectWiFiActivity.class);
                        intent.putExtra("IPCSSIDInfo", jsonUid);
                        intent.putExtra("IPCSSIDFlag", 1);
                        startActivity(intent);
                    }
                }
                break;
            default:
                break;
        }
    }

}
