/*
 * Shows a camera whose alarm is on, using settings_page with the settings_ipc_list title. The
 * camera_name and cameraid extras appear on two lines. camera_pwd is not read, and back closes the
 * page.
 */
package com.mirobex.mqttsmart.activity.ipc;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** The alarm devices of a camera whose alarm is on (extras camera_name, cameraid, camera_pwd). */
public class IPClistActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page);
        ((TextView) findViewById(R.id.sp_title)).setText(R.string.settings_ipc_list);
        ((TextView) findViewById(R.id.sp_text)).setText(getIntent().getStringExtra("camera_name") + "\n" + getIntent().getStringExtra("cameraid"));
        findViewById(R.id.sp_back).setOnClickListener(v -> finish());
    }
}
