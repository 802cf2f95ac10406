/*
 * Sets its layout in onCreate rather than in the constructor, so the view exists only once the
 * dialog is first shown; themeResId picks the window style.
 */
package com.mirobex.mqttsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import com.mirobex.mqttsmart.R;

/** Tells that the camera just added cannot raise SOS alarms; a tap outside closes it. */
public class NotAlarmDialogSOS extends Dialog {
    public NotAlarmDialogSOS(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_not_alarm_sos_home);
        // Back also closes it, since a Dialog is cancelable by default.
        setCanceledOnTouchOutside(true);
    }
}
