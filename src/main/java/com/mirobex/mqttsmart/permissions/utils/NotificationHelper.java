/*
 * Posts push notifications in two ways. The plain methods forward to push.data.NotificationHelper.
 * The H methods build the notification here, picking a loud or a silent channel on Android 8+ and
 * high priority on older versions. Before posting, the Google variants turn the push JSON's "time"
 * field into a readable date when it is all digits. The shared instance hands out increasing ids,
 * so each H post gets its own notification and its own PendingIntent.
 */
package com.mirobex.mqttsmart.permissions.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utils.DateUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.JSONUtils;

/**
 * Push notifications. The "H" variants post on the high-importance "push" channel, or "push_quiet" without sound (Android 8+), each push as its own
 * notification; the others use the older channel-less form of push.data.NotificationHelper.
 */
public class NotificationHelper {
    private static final NotificationHelper INSTANCE = new NotificationHelper();
    private static final String CHANNEL = "push";
    private static final String CHANNEL_QUIET = "push_quiet";
    /**
     * Used both as the notification id and as the PendingIntent request code; it is read and
     * incremented only inside the synchronized showNotificationH, so two posts on one instance
     * never share an id.
     */
    private int nextId = 1;

    public static NotificationHelper getInstances() {
        return INSTANCE;
    }

    public void showNotification(Context context, String title, String text, Intent intent) {
        com.mirobex.mqttsmart.push.data.NotificationHelper.getInstances().showNotification(context, title, text, intent);
    }

    /** sound: ring and vibrate as the phone's defaults say, or post quietly. */
    public synchronized void showNotificationH(Context context, String title, String text, Intent intent, boolean sound) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder b;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = sound ? CHANNEL : CHANNEL_QUIET;
            // Android does not change the sound settings of a channel that already exists, which
            // is why loud and quiet posts use separate channel ids rather than one reconfigured
            // channel.
            NotificationChannel channel = new NotificationChannel(channelId, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
            if (!sound) {
                channel.setSound(null, null);
                channel.enableVibration(false);
            }
            nm.createNotificationChannel(channel);
            b = new Notification.Builder(context, channelId);
        } else {
            b = new Notification.Builder(context).setPriority(Notification.PRIORITY_HIGH);
        }
        // Because the request code differs for each notification, FLAG_UPDATE_CURRENT cannot
        // overwrite the intent extras of an earlier, still-visible notification.
        int id = nextId++;
        b.setSmallIcon(R.drawable.eye4).setContentTitle(title).setContentText(text).setAutoCancel(true)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        if (sound) {
            b.setDefaults(Notification.DEFAULT_ALL);
        }
        nm.notify(id, b.build());
    }

    /** json is the push's DbPushBean text; the notification shows its title and alarm time. */
    public void showNotificationGoogle(Context context, String title, String json, Intent intent) {
        showNotification(context, title, time(json), intent);
    }

    public void showNotificationGoogleH(Context context, String title, String json, Intent intent) {
        showNotificationH(context, title, time(json), intent, true);
    }

    private static String time(String json) {
        String t = JSONUtils.getString(json, "time");
        // Only an all-digit value is converted; null passes through as null, and any other text,
        // such as "12:30", is shown unchanged.
        return t == null || !t.matches("\\d+") ? t : DateUtils.getUnixToNormal(t);
    }
}
