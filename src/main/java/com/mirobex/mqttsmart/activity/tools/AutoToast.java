/*
 * Keeps the last toast in a static field and cancels it before showing the next, so only one short
 * toast shows at a time.
 */
package com.mirobex.mqttsmart.activity.tools;

import android.content.Context;
import android.widget.Toast;

/** Short toast that replaces the one still showing instead of queueing behind it. */
public class AutoToast {
    private static Toast toast;

    public static void showText(Context context, String text) {
        if (toast != null) toast.cancel();
        // The application context keeps the calling activity out of the static field.
        toast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
        toast.show();
    }
}
