/*
 * An information screen for when no Wi-Fi is joined. It fills the shared plain-add layout with a
 * fixed title and an empty info line, and adds a back arrow that only closes it.
 */
package com.mirobex.mqttsmart.activity.wirelessConfiguration;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** Tells the user that the phone must join a Wi-Fi before a LAN search. */
public class NoConnectWifiActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_add);
        ((TextView) findViewById(R.id.pa_title_tv)).setText(R.string.no_connect_wifi);
        ((TextView) findViewById(R.id.pa_info_tv)).setText("");
        // Back only finishes; no result is set.
        findViewById(R.id.pa_back_iv).setOnClickListener(v -> finish());
    }
}
