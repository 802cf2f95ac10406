/*
 * Shows the alarm-mail setting read-only on settings_page. The first line says whether mails are
 * on, and one line follows for each non-empty address among the five.
 */
package com.mirobex.mqttsmart.activity.alarmnotice;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** Alarm mails: on or off, and the addresses they go to (extras email_open, Relation_mail1..5, Relation_mail_type_1..5). */
public class EmailNoticeActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page);
        ((TextView) findViewById(R.id.sp_title)).setText(R.string.settings_email_notice);
        // Only the exact string "1" counts as on; a missing extra or any other value shows
        // not_open.
        StringBuilder text = new StringBuilder(getString("1".equals(getIntent().getStringExtra("email_open")) ? R.string.already_open : R.string.not_open));
        for (int i = 1; i <= 5; i++) {
            String mail = getIntent().getStringExtra("Relation_mail" + i);
            // Missing or empty slots are skipped, so gaps among the five leave no blank lines. The
            // Relation_mail_type extras are not read.
            if (mail != null && !mail.isEmpty()) text.append('\n').append(mail);
        }
        ((TextView) findViewById(R.id.sp_text)).setText(text);
        findViewById(R.id.sp_back).setOnClickListener(v -> finish());
    }
}
