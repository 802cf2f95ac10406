/*
 * Shows the two IPC network-setup choices and forwards either one to ApSwitchActivity with
 * intentFlag 1. The Wi-Fi icon and its "next" view share one path. The no-Wi-Fi pair share another
 * path that also sets type "s18". Both paths pass the O10 flag on only when this screen itself
 * received it as true.
 */
package com.mirobex.mqttsmart.activity.apcamera;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/**
 * Description: Ipc配网时的选项界面
 */

public class ApSelectActivity extends GlobalActivity implements View.OnClickListener{

    private final String TAG = "ApSwitchActivity";

    private RelativeLayout aas_back_relative; // 返回箭头

    /**
     * Read from the launching intent in initViews. It is false when the extra is absent, and it is
     * only put on the outgoing intent when true.
     */
    private boolean isO10 = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ap_mode_select);
        initViews();
        initListener();
    }

    private void initViews(){
        aas_back_relative = findViewById(R.id.aas_back_relative);
        findViewById(R.id.wifi_icon).setOnClickListener(this);
        findViewById(R.id.wifi_next).setOnClickListener(this);
        findViewById(R.id.no_wifi_icon).setOnClickListener(this);
        findViewById(R.id.no_wifi_next).setOnClickListener(this);
        isO10 = getIntent().getBooleanExtra("O10",false);
    }

    private void initListener(){
        aas_back_relative.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.aas_back_relative:
                // 点击顶部的返回箭头
                finish();
                break;
            case R.id.no_wifi_icon:
            // Device-hotspot path: type "s18" makes ApSwitchActivity open APCameraConnectActivity
            // on its confirm click instead of a Wi-Fi picker.
            case R.id.no_wifi_next://连接设备热点
                Intent qrIntent = new Intent(this, ApSwitchActivity.class);
                if(isO10){
                    qrIntent.putExtra("O10",true);
                }
                qrIntent.putExtra("intentFlag", 1);
                qrIntent.putExtra("type", "s18");
                startActivity(qrIntent);
                break;
            case R.id.wifi_icon:
            // With no type extra, ApSwitchActivity's intentFlag 1 branch opens TSelectWiFiActivity
            // on confirm.
            case R.id.wifi_next:
                Intent intent = new Intent(this, ApSwitchActivity.class);
                if(isO10){
                    intent.putExtra("O10",true);
                }
                intent.putExtra("intentFlag", 1);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

}
