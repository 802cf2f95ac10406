/*
 * Shows a fixed tip page with a back arrow and a Next button. Next opens the Wi-Fi choice,
 * forwards the door_type it was started with and always marks the flow as a hotspot set-up.
 */
package com.mirobex.mqttsmart.smart;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/**
 * Start page of adding a single-product device of a door_type (D1, D2, PIC_SMOKE, LIGHT, PLUG) through its hotspot:
 * the tip, then the Wi-Fi choice (TSelectWiFiActivity) with the door_type and isAP.
 */
public class TAddTakePicDoorBellActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_tip);
        ((TextView) findViewById(R.id.at_title_tv)).setText(R.string.add_takepi_doorbell);
        findViewById(R.id.at_back_iv).setOnClickListener(v -> finish());
        // door_type is read from the launching intent at click time and passed on as it is, null
        // included. This page does not finish, so Back returns to the tip.
        findViewById(R.id.at_next_btn).setOnClickListener(v -> startActivity(new Intent(this, TSelectWiFiActivity.class)
                .putExtra("door_type", getIntent().getStringExtra("door_type")).putExtra("isAP", true)));
    }
}
