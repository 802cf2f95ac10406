/*
 * Shows a hint page before a device is added: a fixed title, plus a line made of the type and
 * location extras, and a back button that closes the page.
 */
package com.mirobex.mqttsmart.smart;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** Hint page before adding a device of a type. */
public class AddDevHintActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The info line joins the int extra "type" (0 when absent) with "locatname", which prints
        // as "null" when missing.
        setContentView(R.layout.activity_plain_add);
        ((TextView) findViewById(R.id.pa_title_tv)).setText(R.string.add_dev_hint);
        ((TextView) findViewById(R.id.pa_info_tv)).setText(getIntent().getIntExtra("type", 0) + " " + getIntent().getStringExtra("locatname"));
        findViewById(R.id.pa_back_iv).setOnClickListener(v -> finish());
    }
}
