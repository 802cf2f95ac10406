package com.mirobex.mqttsmart.activity;

import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.base.BaseActivity;

/**
 * Tells that a camera still has its default password (extras camera_pwd, cameraid, camera_name, pppp_status).
 */
public class CDeviceWeakPwdSettingActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.live_detail);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.ld_title)).setText(R.string.live_weak_pwd_title);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.ld_text)).setText(getIntent().getStringExtra("camera_name") + "\n" + getIntent().getStringExtra("cameraid"));
    }

    @Override
    public void setListenner() {
    }
}
