/*
 * Shows the client-notice page on activity_plain_lan, with a fixed title, an empty info text and a
 * back button. It reads no extras and sends no result.
 */
package com.mirobex.mqttsmart.activity.alarmnotice;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** How alarms reach the user's clients. */
public class ClientNoticeActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_lan);
        ((TextView) findViewById(R.id.pl_title_tv)).setText(R.string.client_notice_lan);
        ((TextView) findViewById(R.id.pl_info_tv)).setText("");
        findViewById(R.id.pl_back_iv).setOnClickListener(v -> finish());
    }
}
