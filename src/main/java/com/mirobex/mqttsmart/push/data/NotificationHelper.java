/*
 * Posts a system notification that opens a given Intent when tapped, through one lazily created
 * shared instance. getInstances builds the instance with double-checked locking on the class
 * object. showNotification wraps the Intent in a PendingIntent and posts a notification carrying
 * the title, the text, the app icon and the default notification sound.
 */
package com.mirobex.mqttsmart.push.data;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;

import com.mirobex.mqttsmart.R;

public class NotificationHelper {
    public static NotificationHelper instances;

    public static NotificationHelper getInstances() {
        if (instances == null) {
            synchronized (NotificationHelper.class) {
                if (instances == null) {
                    instances = new NotificationHelper();
                }
            }
        }
        return instances;
    }

    @SuppressWarnings("deprecation")
    public void showNotification(Context context, String title, String msgtitle, Intent intentActivity) {
        long when = System.currentTimeMillis();
        // 创建一个PendingIntent，和Intent类似
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,
                intentActivity, PendingIntent.FLAG_UPDATE_CURRENT);
        // 通过Notification.Builder来创建通知，注意API Level
        // API16之后才支持
        Notification n = new Notification.Builder(context)
                .setTicker(null).setAutoCancel(true)
                .setContentTitle(title)
                .setContentText(msgtitle)
                .setContentIntent(pendingIntent).setSmallIcon(R.drawable.eye4)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setWhen(System.currentTimeMillis())
                .setDefaults(Notification.DEFAULT_ALL).setAutoCancel(true)
                .build();
        // Both the notification id and the PendingIntent request code are fixed at 0. Each call
        // therefore replaces the previous notification, and FLAG_UPDATE_CURRENT refreshes the
        // extras of the same PendingIntent instead of creating another.
        NotificationManager notificationManger = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // 发布通知
        notificationManger.notify(0, n);


    }
}
