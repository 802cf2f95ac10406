package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.content.Intent;

import com.mirobex.mqttsmart.activity.BStartActivity;

public class Utils {

    /** Opens the app at its start screen with the extras of intent (push payload, openMsg), which it forwards. */
    public static void startApp(Context context, Intent intent) {
        intent.setClass(context, BStartActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
