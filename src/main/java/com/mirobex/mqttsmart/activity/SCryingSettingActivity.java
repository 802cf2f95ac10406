/*
 * Shows the crying-detection page for a camera on settings_page, with a fixed title and the
 * "cameraid" extra as its text. The back button closes it, and the camera_pwd extra is not read.
 */
package com.mirobex.mqttsmart.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** Crying detection of a baby or music camera (extras cameraid, camera_pwd). */
public class SCryingSettingActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page);
        ((TextView) findViewById(R.id.sp_title)).setText(R.string.settings_cry);
        ((TextView) findViewById(R.id.sp_text)).setText(getIntent().getStringExtra("cameraid"));
        findViewById(R.id.sp_back).setOnClickListener(v -> finish());
    }
}
