/*
 * Shows an environment sensor's details on the shared live_detail layout. BaseActivity's hooks set
 * the layout, then the fixed title, then a text with the "mac" and "did" extras on two lines. No
 * listeners are needed.
 */
package com.mirobex.mqttsmart.activity;

import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.base.BaseActivity;

/**
 * An environment sensor bound to a camera (extras did, pwd, mac).
 */
public class EnvironmentDetailsActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.live_detail);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.ld_title)).setText(R.string.live_environment);
    }

    @Override
    public void initData() {
        ((TextView) findViewById(R.id.ld_text)).setText(getIntent().getStringExtra("mac") + "\n" + getIntent().getStringExtra("did"));
    }

    @Override
    public void setListenner() {
    }
}
