/*
 * Shows the alarm-call setting read-only on settings_page: the "tel_num" extra, then already_open
 * when "tel_open" is exactly "1" and not_open otherwise. The bindtel and Relation_tel extras are
 * not read, and a missing number prints as "null".
 */
package com.mirobex.mqttsmart.activity.alarmnotice;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** Alarm calls to the bound phone (extras bindtel, Relation_tel, tel_num, tel_open). */
public class TelNoticeActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page);
        ((TextView) findViewById(R.id.sp_title)).setText(R.string.settings_tel_notice);
        ((TextView) findViewById(R.id.sp_text)).setText(getIntent().getStringExtra("tel_num") + " " + getString("1".equals(getIntent().getStringExtra("tel_open")) ? R.string.already_open : R.string.not_open));
        findViewById(R.id.sp_back).setOnClickListener(v -> finish());
    }
}
