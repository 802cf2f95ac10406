package com.mirobex.mqttsmart.smart;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** Start page of adding a single-product device of a door_type (D1, D2, PIC_SMOKE, LIGHT, PLUG). */
public class TAddTakePicDoorBellActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_plain_add);
        ((TextView) findViewById(R.id.pa_title_tv)).setText(R.string.add_takepi_doorbell);
        ((TextView) findViewById(R.id.pa_info_tv)).setText(getIntent().getStringExtra("door_type"));
        findViewById(R.id.pa_back_iv).setOnClickListener(v -> finish());
    }
}
