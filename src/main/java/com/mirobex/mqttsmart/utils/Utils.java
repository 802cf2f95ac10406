/*
 * Relaunches the app's start screen with the caller's own Intent, so its extras come along.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.content.Intent;

public class Utils {

    /** Opens the app at its start screen with the extras of intent (push payload, openMsg), which it forwards. */
    public static void startApp(Context context, Intent intent) {
        // The component is set on the caller's intent in place and replaces any component it held.
        intent.setClassName(context, "com.mirobex.mqttsmart.activity.BStartActivity");
        context.startActivity(intent);
    }
}
