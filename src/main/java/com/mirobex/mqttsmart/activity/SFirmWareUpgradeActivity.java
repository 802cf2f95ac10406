/*
 * Shows the firmware version stored for a camera on settings_page. The "cameraid" extra is the key
 * into the "system_firm" preferences, with "0" when nothing is stored. The version fills the
 * settings_firmware format string, and back closes the page.
 */
package com.mirobex.mqttsmart.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** A camera's firmware version (extra cameraid). */
public class SFirmWareUpgradeActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page);
        ((TextView) findViewById(R.id.sp_title)).setText(R.string.settings_upgrade);
        ((TextView) findViewById(R.id.sp_text)).setText(getString(R.string.settings_firmware, getSharedPreferences("system_firm", 0).getString(getIntent().getStringExtra("cameraid"), "0")));
        findViewById(R.id.sp_back).setOnClickListener(v -> finish());
    }
}
