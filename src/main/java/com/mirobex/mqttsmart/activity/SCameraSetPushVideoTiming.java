package com.mirobex.mqttsmart.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TimePicker;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

import java.util.Locale;

/**
 * One period of a camera's plan table. Extras: type 0 adds (result 2011 with jnitime), 1 edits the period value in
 * slot key (2012 with jnitime and key, or 2013 with key when deleted). A period value keeps its start minute of the
 * day in the bits above 11 and its end minute in the low 11 bits, so a set period is never 0 (0 is an empty slot).
 */
public class SCameraSetPushVideoTiming extends GlobalActivity {
    private TimePicker start, end;

    public static String text(int value) {
        return String.format(Locale.US, "%02d:%02d - %02d:%02d", (value >> 11) / 60, (value >> 11) % 60, (value & 0x7FF) / 60, (value & 0x7FF) % 60);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_timing);
        start = findViewById(R.id.st_start);
        end = findViewById(R.id.st_end);
        start.setIs24HourView(true);
        end.setIs24HourView(true);
        boolean edit = getIntent().getIntExtra("type", 0) == 1;
        int value = edit ? getIntent().getIntExtra("value", 0) : 24 * 60 - 1;
        set(start, value >> 11);
        set(end, value & 0x7FF);
        int key = getIntent().getIntExtra("key", -1);
        findViewById(R.id.st_back).setOnClickListener(v -> finish());
        findViewById(R.id.st_save).setOnClickListener(v -> {
            int from = start.getHour() * 60 + start.getMinute(), to = end.getHour() * 60 + end.getMinute();
            if (to <= from) to = 24 * 60 - 1;
            Intent data = new Intent().putExtra("jnitime", from << 11 | to);
            if (edit) data.putExtra("key", key);
            setResult(edit ? 2012 : 2011, data);
            finish();
        });
        View delete = findViewById(R.id.st_delete);
        delete.setVisibility(edit ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(v -> {
            setResult(2013, new Intent().putExtra("key", key));
            finish();
        });
    }

    private static void set(TimePicker picker, int minute) {
        picker.setHour(minute / 60);
        picker.setMinute(minute % 60);
    }
}
