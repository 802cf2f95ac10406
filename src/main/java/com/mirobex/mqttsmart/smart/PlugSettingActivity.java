/*
 * Builds a OneDev from the intent's mac, type and devname, shows the name as the title, and opens
 * either the plug's detail page or its timer page. The detail page is started with request code
 * 1008; if it comes back with RESULT_OK, this page finishes too. The timer page receives only the
 * mac and type.
 */
package com.mirobex.mqttsmart.smart;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

import elle.home.database.OneDev;

/** Settings of a plug (extras "mac", "type", "devname"): its detail page and its timers. */
public class PlugSettingActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plug_setting);
        final Intent in = getIntent();
        final OneDev dev = new OneDev();
        // Missing extras default to mac 0 and type 0.
        dev.mac = in.getLongExtra("mac", 0);
        dev.type = in.getByteExtra("type", (byte) 0);
        dev.devname = in.getStringExtra("devname");
        ((TextView) findViewById(R.id.ps_title_tv)).setText(dev.devname);
        findViewById(R.id.ps_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.ps_detail_tv).setOnClickListener(v -> startActivityForResult(new Intent(this, SmartWifiSingleGoodsDetailActivity.class)
                .putExtra("dev", dev).putExtra("devname", dev.devname), 1008));
        findViewById(R.id.ps_timing_tv).setOnClickListener(v -> startActivity(new Intent(this, SmartPulgSettingTimingActivity.class)
                .putExtra("mac", dev.mac).putExtra("type", dev.type)));
    }

    /** The detail page deleted the plug: this page goes too. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves this page open.
        if (requestCode == 1008 && resultCode == RESULT_OK) finish();
    }
}
