/*
 * A screen for wireless camera set-up. It fills the shared plain-add layout with a title and an
 * info line built from the launch intent, and closes on the back arrow.
 */
package com.mirobex.mqttsmart.activity.wirelessConfiguration;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** Wireless (sound wave / smart) Wi-Fi set-up of a camera; shows the scanned code it was opened with. */
public class WirelessConfigurationActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The info line joins camera_type (default 0), intentFlag (default 1) and isExist (default
        // false) with spaces, for example 0 1 false. resultString follows on a new line only when
        // it is present.
        setContentView(R.layout.activity_plain_add);
        ((TextView) findViewById(R.id.pa_title_tv)).setText(R.string.wireless_config);
        ((TextView) findViewById(R.id.pa_info_tv)).setText(getIntent().getIntExtra("camera_type", 0) + " " + getIntent().getIntExtra("intentFlag", 1) + " " + getIntent().getBooleanExtra("isExist", false) + (getIntent().getStringExtra("resultString") == null ? "" : "\n" + getIntent().getStringExtra("resultString")));
        findViewById(R.id.pa_back_iv).setOnClickListener(v -> finish());
    }
}
