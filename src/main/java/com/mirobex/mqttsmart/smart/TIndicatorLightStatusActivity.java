/*
 * Shows the indicator-light title and, as the body, the "type" extra printed as a number (0 when
 * absent). The back arrow closes the page.
 */
package com.mirobex.mqttsmart.smart;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** What the indicator light of the device type says. */
public class TIndicatorLightStatusActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout is shared with other plain pages, so its title and body are filled in here.
        setContentView(R.layout.activity_plain_add);
        ((TextView) findViewById(R.id.pa_title_tv)).setText(R.string.indicator_light_status);
        ((TextView) findViewById(R.id.pa_info_tv)).setText(String.valueOf(getIntent().getIntExtra("type", 0)));
        findViewById(R.id.pa_back_iv).setOnClickListener(v -> finish());
    }
}
