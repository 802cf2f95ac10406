/*
 * A ring screen that fills its views from intent extras. It keeps a static reference to its live
 * instance, so a later ring arriving on any thread can redraw it through the main looper.
 * Answering starts camera playback for the ringing device; either button then closes the screen,
 * and onDestroy clears the reference.
 */
package com.mirobex.mqttsmart.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.mk.cameraplay.model.PushBean;
import com.mirobex.mqttsmart.push.data.PushTools;
import com.mirobex.mqttsmart.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/** The picture doorbell (D1/D2) ring screen: who rang, when, the pushed snapshot; answer opens the camera, hang up closes. */
public class TakePicDoorBellPushActivity extends Activity implements View.OnClickListener {
    /**
     * The on-screen instance, set in onCreate and cleared only by that same instance.
     */
    private static TakePicDoorBellPushActivity current;
    private String uid, time, alert;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takepic_doorbell_push);
        findViewById(R.id.atdp_hangup_btn).setOnClickListener(this);
        findViewById(R.id.atdp_call_btn).setOnClickListener(this);
        current = this;
        show(getIntent());
    }

    /**
     * Also keeps uid, time and alert in fields, because the answer button reads them later.
     */
    private void show(Intent i) {
        uid = i.getStringExtra("uid");
        time = i.getStringExtra("time");
        alert = i.getStringExtra("alert");
        ((TextView) findViewById(R.id.atdp_nickname_tv)).setText(StringUtils.isEmpty(alert) ? getString(R.string.sensor_Doorbell) + getString(R.string.visit) : alert);
        ((TextView) findViewById(R.id.atdp_time_tv)).setText(time);
        String imgurl = i.getStringExtra("imgurl");
        // With no image URL the view keeps what it showed before, so a new ring without one leaves
        // the earlier snapshot in place.
        if (!StringUtils.isEmpty(imgurl)) {
            ImageLoader.getInstance().displayImage(imgurl, (ImageView) findViewById(R.id.atdp_push_iv));
        }
    }

    /** A new ring while the screen is up shows that ring instead. */
    public static void updateEvent(String uid, String time, String imgurl, String alert, String event, String dz) {
        final Intent i = new Intent().putExtra("uid", uid).putExtra("time", time).putExtra("imgurl", imgurl)
                .putExtra("alert", alert).putExtra("event", event).putExtra("dz", dz);
        // Posting to the main looper lets callers on background threads touch views; if no screen
        // is up when the post runs, the ring is dropped.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (current != null) {
                    current.show(i);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.atdp_call_btn) {
            // Playback gets the ring's time, alert and uid, with an empty second field.
            PushTools.startPushPlay(this, new PushBean(time, "", alert, uid));
        }
        // Runs for both buttons, so answering also closes the ring screen.
        finish();
    }

    @Override
    protected void onDestroy() {
        // A newer instance may already have replaced current, because its onCreate can run before
        // this onDestroy; clearing only this instance's own reference keeps the newer screen
        // reachable.
        if (current == this) {
            current = null;
        }
        super.onDestroy();
    }
}
