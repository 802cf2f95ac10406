/*
 * Adds a setLatestEventInfo that writes title and text into the notification's extras under
 * EXTRA_TITLE and EXTRA_TEXT and sets contentIntent to the given PendingIntent.
 */
package com.mirobex.mqttsmart.utilss;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

/** A Notification filled field by field, with the setLatestEventInfo that Android 6 removed. */
public class MNotification extends Notification {

    public void setLatestEventInfo(Context context, CharSequence title, CharSequence text, PendingIntent intent) {
        extras.putCharSequence(EXTRA_TITLE, title);
        extras.putCharSequence(EXTRA_TEXT, text);
        contentIntent = intent;
    }
}
