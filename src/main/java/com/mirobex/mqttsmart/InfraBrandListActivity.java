/*
 * Shows the hub named by its intent, with "devname" as the title and the "mac" and "connect"
 * extras as info text; back finishes.
 */
package com.mirobex.mqttsmart;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** The brands of remote control an infrared hub (type 48) can learn. */
public class InfraBrandListActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The info text joins mac and connect with a space, so with both extras missing it reads
        // "0 0".
        setContentView(R.layout.activity_plain_lan);
        ((TextView) findViewById(R.id.pl_title_tv)).setText(getIntent().getStringExtra("devname"));
        ((TextView) findViewById(R.id.pl_info_tv)).setText(getIntent().getLongExtra("mac", 0) + " " + getIntent().getIntExtra("connect", 0));
        findViewById(R.id.pl_back_iv).setOnClickListener(v -> finish());
    }
}
