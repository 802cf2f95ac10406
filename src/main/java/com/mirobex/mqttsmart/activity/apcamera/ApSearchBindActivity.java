/*
 * Shows the hotspot binding step on activity_plain_add. The text is built as "IPCSSID -> SSID"
 * from the two extras, and back closes the page.
 */
package com.mirobex.mqttsmart.activity.apcamera;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** Binds a camera through its hotspot with the router Wi-Fi chosen before. */
public class ApSearchBindActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_add);
        ((TextView) findViewById(R.id.pa_title_tv)).setText(R.string.ap_search_bind);
        ((TextView) findViewById(R.id.pa_info_tv)).setText(getIntent().getStringExtra("IPCSSID") + " -> " + getIntent().getStringExtra("SSID"));
        findViewById(R.id.pa_back_iv).setOnClickListener(v -> finish());
    }
}
