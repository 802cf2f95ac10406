/*
 * Shows the "door_type" extra as the title and the "wifiName" extra as the body text. A missing
 * extra leaves that text empty. The back arrow closes the page, and nothing else happens here.
 */
package com.mirobex.mqttsmart.smart;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** Set-up of a bulb or plug without its hotspot. */
public class TSearchActivityNoAp extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_lan);
        ((TextView) findViewById(R.id.pl_title_tv)).setText(getIntent().getStringExtra("door_type"));
        ((TextView) findViewById(R.id.pl_info_tv)).setText(getIntent().getStringExtra("wifiName"));
        findViewById(R.id.pl_back_iv).setOnClickListener(v -> finish());
    }
}
