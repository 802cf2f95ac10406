/*
 * Holds the three mode codes and the helpers that write a mode's text onto a label. change shows
 * the three texts as a list. A tap sets the label to that text and reports the list index through
 * the listener.
 */
package com.mirobex.mqttsmart.fragment.fragmentBean;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;

/** The mode of a camera's light or motion switch: off, always on, or on by its plan table. */
public class MotionDetectStatus {
    public static final int OFF = 0, ON = 1, SCHEDULE = 2;

    /** Lets the user choose a mode, shows it on the label and reports it. */
    public void change(Activity activity, TextView label, RxOnFinishListenner<Integer> listener) {
        // The items are in the order OFF, ON, SCHEDULE, so the tapped index is the mode code
        // itself: the third item reports 2, which is SCHEDULE.
        String[] items = {activity.getString(R.string.off), activity.getString(R.string.on), activity.getString(R.string.motion_schedule_settings)};
        new AlertDialog.Builder(activity).setItems(items, (d, which) -> {
            label.setText(items[which]);
            listener.onFinish(which);
        }).show();
    }

    public void setON(Context context, TextView label) {
        label.setText(R.string.on);
    }

    public void setOFF(Context context, TextView label) {
        label.setText(R.string.off);
    }

    public void setSCHEDULE(Context context, TextView label) {
        label.setText(R.string.motion_schedule_settings);
    }
}
