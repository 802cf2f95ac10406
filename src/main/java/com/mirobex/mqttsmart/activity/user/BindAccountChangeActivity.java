/*
 * Shows the bound phone number or email read-only and sends its button to the matching bind
 * screen. For a phone, it waits for that screen's result and passes a successful one, with its
 * data, back to its own caller. For an email it just opens the email screen and closes itself,
 * because email binding gives no result back.
 */
package com.mirobex.mqttsmart.activity.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.base.BaseActivity;

/** Shows the bound phone ("type" "phone") or email ("mail") in "content" and leads to binding another. */
public class BindAccountChangeActivity extends BaseActivity implements View.OnClickListener {
    private boolean phone;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_bind);
    }

    @Override
    public void initView() {
        // Phone mode needs the exact "type" value "phone"; any other value, or none, gives email
        // mode.
        phone = "phone".equals(getIntent().getStringExtra("type"));
        ((TextView) findViewById(R.id.bind_title)).setText(phone ? R.string.bind_phone : R.string.bind_email);
        EditText content = findViewById(R.id.bind_et);
        content.setText(getIntent().getStringExtra("content"));
        // The field only displays the current binding, so it can't be edited here.
        content.setEnabled(false);
        // Viewing a binding needs no verification code, so the code row is hidden.
        findViewById(R.id.bind_code_ll).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.bind_ok)).setText(R.string.bind_change);
    }

    @Override
    public void initData() {
    }

    @Override
    public void setListenner() {
        findViewById(R.id.bind_ok).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (phone) {
            // Request 1000 is answered in onActivityResult, which forwards the "bindPhone" data.
            startActivityForResult(new Intent(this, BindPhoneActivity.class).putExtra("type", 1), 1000);
        } else {
            startActivity(new Intent(this, BindEmailActivity.class).putExtra("type", 1));
            // Closing at once means backing out of the email screen skips this screen.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked; only RESULT_OK forwards the data and closes, so a
        // cancelled bind leaves this screen open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
