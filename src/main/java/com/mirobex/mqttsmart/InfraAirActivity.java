/*
 * Shows the device named by its intent: "devname" becomes the title and the "mac" long is shown as
 * plain text, 0 when absent; back finishes.
 */
package com.mirobex.mqttsmart;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** An infrared air conditioner (type 49) of a hub. */
public class InfraAirActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the generic layout with a title, an info text and a back icon.
        setContentView(R.layout.activity_plain_lan);
        ((TextView) findViewById(R.id.pl_title_tv)).setText(getIntent().getStringExtra("devname"));
        ((TextView) findViewById(R.id.pl_info_tv)).setText(String.valueOf(getIntent().getLongExtra("mac", 0)));
        findViewById(R.id.pl_back_iv).setOnClickListener(v -> finish());
    }
}
