/*
 * Builds the app's notification objects and looks up a camera's display name from its uid. The
 * one-argument builder makes the other-login alert that opens the start screen when tapped; the
 * push builder turns a PushBean into a ticker notification with lights. The name lookup opens the
 * camera database, scans its rows for a matching uid and closes what it opened on each return
 * path.
 */
package com.mirobex.mqttsmart.receiver;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.results.PushBean;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.MNotification;

public class MessageHelper {
    public static MNotification getMNotification(Context context) {

        MNotification notification = new MNotification();
        notification.icon = R.drawable.eye4;
        String tickerText = context.getString(R.string.app_name) + context.getString(R.string.message_notify_offlinenotify);
        notification.tickerText = tickerText;
        notification.when = System.currentTimeMillis();
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.defaults = Notification.DEFAULT_SOUND;

        // Each plain assignment overwrites the one before, so defaults ends as DEFAULT_ALL, which
        // already includes sound and vibration.
        notification.defaults = Notification.DEFAULT_VIBRATE;
        notification.defaults = Notification.DEFAULT_ALL;

        String otherLoginText = context.getString(R.string.message_notify_other_login);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        // NEW_TASK is required to start an activity from a non-activity context such as a
        // notification tap.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        try {
            // The start screen depends on the build flavor name
            if ("MQTT".equalsIgnoreCase("genius") || "MQTT".equalsIgnoreCase("mqtt")) {
                // Both strings are literals and "MQTT" matches "mqtt" ignoring case, so this
                // branch is the one taken.
                intent.setClass(context, Class.forName("com.mirobex.mqttsmart.activity.BStartActivity"));
            } else {
                intent.setClass(context, Class.forName("com.mirobex.mqttsmart.activity.BSplashActivity"));
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent with the same request code 0 and
        // matching intent before this one is made.
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        notification.setLatestEventInfo(context,
                "Eye4", otherLoginText, contentIntent);
        return notification;
    }

    /**
     * Sets no tap intent or auto-cancel flag; the ticker joins uid and alert body with a space, so
     * uid "A1" and body "motion" give "A1 motion".
     */
    public static MNotification getMNotification(Context context, PushBean pushBean) {
        MNotification notification = new MNotification();
        LogTools.print("====1=======");
        String alert_body = pushBean.getAlert_body();
        long when = System.currentTimeMillis();
        notification.icon = R.drawable.eye4;
        notification.defaults |= Notification.DEFAULT_LIGHTS;
        notification.tickerText = pushBean.getUid() + " " + alert_body;
        notification.when = when;

        LogTools.LogWe("====ISEXIT======"+MySharedPreferenceUtil.getBoolean(context, "isexit", false));
        return notification;
    }

    public static String getDeviceNameForUid(Context context, String uid) {
        // A null or empty uid returns the fallback name without opening the database.
        if (uid == null || uid.equals("")) {
            return "\u60a8\u7684\u6444\u50cf\u673a\u8bbe\u5907";
        }
        DatabaseUtil databaseUtil = new DatabaseUtil(context);
        databaseUtil.open();
        Cursor cursor = databaseUtil.fetchAllCameras();
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String nickName = cursor.getString(1);
                String sqUid = cursor.getString(2);
                cursor.getString(3);
                cursor.getString(4);
                // Column 1 holds the nickname and column 2 the uid; the first exact,
                // case-sensitive match wins, and both cursor and database are closed before
                // returning.
                if (sqUid != null && !sqUid.isEmpty() && uid.equals(sqUid)) {
                    cursor.close();
                    databaseUtil.close();
                    return nickName;
                }
            }
            cursor.close();
        }
        databaseUtil.close();
        return "\u60a8\u7684\u6444\u50cf\u673a\u8bbe\u5907";
    }
}
