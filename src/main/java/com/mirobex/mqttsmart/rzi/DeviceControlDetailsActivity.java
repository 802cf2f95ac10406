/*
 * Shows a read-only page for a device bound to a camera: a fixed title, then a text of the
 * device's name followed by its type and mac, all taken from the launching intent.
 */
package com.mirobex.mqttsmart.rzi;

import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.base.BaseActivity;

/**
 * An infrared or Zigbee device bound to a camera (extras did, pwd, type, mac, name).
 */
public class DeviceControlDetailsActivity extends BaseActivity {

    @Override
    public void setContentView() {
        setContentView(R.layout.live_detail);
    }

    @Override
    public void initView() {
        ((TextView) findViewById(R.id.ld_title)).setText(R.string.live_device_control);
    }

    /**
     * A missing extra shows as the text "null", because string concatenation turns a null into
     * that word.
     */
    @Override
    public void initData() {
        ((TextView) findViewById(R.id.ld_text)).setText(getIntent().getStringExtra("name") + "\n" + getIntent().getStringExtra("type") + "  " + getIntent().getStringExtra("mac"));
    }

    @Override
    public void setListenner() {
    }
}
