/*
 * Shows a camera model's description on settings_page. The title comes from "showDt". The text
 * comes from "summary_cn" when LanguageUtil.isLunarSetting() is true, and from "summary_en"
 * otherwise. The cameraid extra is not read, and back closes the page.
 */
package com.mirobex.mqttsmart.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

/** The maker's description of a camera model (extras cameraid, showDt, summary_en, summary_cn). */
public class SEquipmentDescriptionActivity extends GlobalActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_page);
        ((TextView) findViewById(R.id.sp_title)).setText(getIntent().getStringExtra("showDt"));
        ((TextView) findViewById(R.id.sp_text)).setText(getIntent().getStringExtra(com.mirobex.mqttsmart.utilss.LanguageUtil.isLunarSetting() ? "summary_cn" : "summary_en"));
        findViewById(R.id.sp_back).setOnClickListener(v -> finish());
    }
}
