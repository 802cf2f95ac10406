/*
 * Controls a lit bulb: the colour buttons and the brightness bar resend the whole colour with the
 * current brightness, and the off button sends zeros and moves on to LightCloseActivity. Colour
 * reports from the bulb appear as text. Each command goes through changColorCommand when the
 * inherited UID is set and through the sendBulb methods otherwise. r, g, b, w and bright hold the
 * last values sent, so a brightness change can resend the current colour.
 */
package com.mirobex.mqttsmart.smart;

import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utils.ToastUtils;

/** A lit bulb: colour, brightness and off; shows the state the bulb reports. */
public class BulbColorSelectActivity extends BaseBulbControlActivity {
    private TextView stateTv;
    private int r = 255, g = 255, b = 255, w, bright = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bulb_color_lan);
        ((TextView) findViewById(R.id.bcs_title_tv)).setText(getIntent().getStringExtra("devname"));
        stateTv = findViewById(R.id.bcs_state_tv);
        findViewById(R.id.bcs_back_iv).setOnClickListener(v -> finish());
        findViewById(R.id.bcs_red).setOnClickListener(v -> color(255, 0, 0, 0));
        findViewById(R.id.bcs_green).setOnClickListener(v -> color(0, 255, 0, 0));
        findViewById(R.id.bcs_blue).setOnClickListener(v -> color(0, 0, 255, 0));
        findViewById(R.id.bcs_white).setOnClickListener(v -> color(0, 0, 0, 255));
        ((SeekBar) findViewById(R.id.bcs_lux_sb)).setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Reacts only on release, so a drag sends one command; releasing at 40 after
                // tapping green resends 0,255,0,0 with brightness 40.
                bright = seekBar.getProgress();
                color(r, g, b, w);
            }
        });
        findViewById(R.id.bcs_off_btn).setOnClickListener(v -> {
            if (UID != null) changColorCommand("0", "0", "0", "0", "0", "0", "100", "0", "1");
            else sendBulbClose();
            Intent intent = new Intent(this, LightCloseActivity.class);
            // Copies every extra of this screen's intent, including "devname", and adds back=2 on
            // top.
            intent.putExtras(getIntent());
            intent.putExtra("back", 2);
            startActivity(intent);
            finish();
        });
        setOnBulbChangeListener(new OnBulbChangeListener() {
            @Override
            public void onColorChange(int r, int g, int b, int w, int lux) {
                // Wrapped in runOnUiThread so the TextView is touched only on the main thread.
                runOnUiThread(() -> stateTv.setText(getString(R.string.bulb_state_lan, r, g, b, w, lux)));
            }

            @Override
            public void onSleepTime(int time) {
            }

            @Override
            public void onBulbFree(boolean isClick) {
            }
        });
        setOnLightStateCallback(new OnLightStateCallback() {
            @Override
            public void OnLightState(boolean isOnLight) {
            }

            @Override
            public void OnTimeOut() {
                ToastUtils.showToast(BulbColorSelectActivity.this, R.string.login_time_timeout);
            }
        });
    }

    private void color(int r, int g, int b, int w) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.w = w;
        // The values go as strings; the leading "0" and the trailing "100", "0", "1" match the off
        // command, which differs only in sending zero colour and brightness.
        if (UID != null) changColorCommand("0", "" + r, "" + g, "" + b, "" + w, "" + bright, "100", "0", "1");
        else sendBulbColor(r, g, b, w, bright, 0);
    }
}
