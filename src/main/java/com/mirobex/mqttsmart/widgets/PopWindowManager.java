/*
 * Inflates a banner and adds it straight to the WindowManager as an overlay at the top. The single
 * static reference to the banner on screen is the state that dismiss, the tap handler and the
 * delayed timeout all share. Each new call removes that banner before adding its own, so at most
 * one is ever attached.
 */
package com.mirobex.mqttsmart.widgets;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.mk.cameraplay.model.PushBean;
import com.mirobex.mqttsmart.push.data.PushTools;

/**
 * The in-app push banner at the top of the screen (main thread only). It goes away after 5 s or on a tap; a tap
 * opens the pushed clip, or the message list when isOpen. A new banner replaces the one shown.
 */
public class PopWindowManager {
    /**
     * Timeouts are posted to the main looper, so the removal runs on the UI thread whatever thread
     * posted it.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Static, so every caller shares it; null means no banner is attached.
     */
    private static View shown;

    public static void setPopWindowManager(Context context, String title, String time, boolean isOpen) {
        setPopWindowManager(context, title, time, isOpen, null);
    }

    public static void setPopWindowManager(final Context context, String title, String time, final boolean isOpen, final PushBean pushBean) {
        // The application context is used for both inflation and the click targets, so the overlay
        // does not hold on to the caller's activity.
        final Context app = context.getApplicationContext();
        final WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // Removing the current banner first is what makes a new push replace the old one rather
        // than stack above it.
        dismiss(wm);
        final View v = LayoutInflater.from(app).inflate(R.layout.push_pop_window, null);
        ((TextView) v.findViewById(R.id.pop_title)).setText(title);
        ((TextView) v.findViewById(R.id.pop_time)).setText(time);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The banner is removed before the screen is started, so it does not stay over the
                // opened page; a clip in pushBean takes precedence over isOpen.
                dismiss(wm);
                if (pushBean != null) {
                    PushTools.startPushPlay(app, pushBean);
                } else if (isOpen) {
                    PushTools.startMsg(app);
                }
            }
        });
        // Overlay windows use TYPE_APPLICATION_OVERLAY from Android O and TYPE_PHONE before it;
        // FLAG_NOT_FOCUSABLE leaves key input with the app underneath.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        lp.gravity = Gravity.TOP;
        wm.addView(v, lp);
        shown = v;
        MAIN.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Each timer checks it still owns the banner: with A shown at 0 s and B at 3 s,
                // A's timer at 5 s finds B and does nothing, and B goes at 8 s; a banner already
                // tapped away is also skipped.
                if (shown == v) {
                    dismiss(wm);
                }
            }
        }, 5000);
    }

    private static void dismiss(WindowManager wm) {
        if (shown != null) {
            // The window manager passed in is used for the removal.
            wm.removeView(shown);
            shown = null;
        }
    }
}
