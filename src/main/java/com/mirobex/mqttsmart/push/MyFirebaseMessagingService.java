/*
 * Handles Firebase pushes by overriding handleIntent and reading the title and custom fields
 * straight from the raw intent extras. The fields are packed into a DbPushBean, and a notification
 * is shown whose tap opens PushCallbackActivity with the bean's string form under "contentGoogle".
 * PermissionTool checks decide between the two notification styles of NotificationHelper.
 */
package com.mirobex.mqttsmart.push;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.dialog.PushTipDialog;
import com.mirobex.mqttsmart.permissions.utils.NotificationHelper;
import com.mirobex.mqttsmart.permissions.utils.PermissionTool;
import com.mirobex.mqttsmart.push.data.DbPushBean;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LogTools;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    public static int GOOGLE = 4099;

    public MyFirebaseMessagingService() {

    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();
        for (Map.Entry<String, String> entry : data.entrySet()) {

        }


    }

    /**
     * Holds the bean from the latest handled push; each push replaces it.
     */
    private DbPushBean mDbPushBean = null;


    /**
     * Does not call super, so the base class's own handling of the delivered intent is skipped and
     * everything happens here.
     */
    @Override
    public void handleIntent(Intent intent) {
        int pushType = MySharedPreferenceUtil.getPushType(this);
        // An intent without "google.sent_time" reads as 0 and is dropped without a notification.
        long sent = intent.getLongExtra("google.sent_time", 0);
        if (sent == 0) {
            return;
        }
        // The title may be null; it is passed on as-is to the bean and the notification.
        String zzz_alert = intent.getStringExtra("gcm.notification.title");
        LogTools.info("push", "zzz_alert=" + zzz_alert);
        String event = intent.getStringExtra("event");

        // Each optional extra falls back to "" when absent, so these bean fields are never null,
        // while event and the title can be.
        String uid = "";
        if (intent.getStringExtra("uid") != null) {
            uid = intent.getStringExtra("uid");
        }


        String bottomsheet = "";
        if (intent.getStringExtra("gcm.notification.sound2") != null)
            bottomsheet = intent.getStringExtra("gcm.notification.sound2");

        // sent time in seconds
        String time = sent + "";
        // sent is in milliseconds; keeping the first 10 digits of its decimal string gives seconds
        // for 13-digit values, e.g. 1234567890123 becomes "1234567890".
        time = time.substring(0, 10);

        String imgurl = "";
        if (intent.getStringExtra("imgurl") != null) {
            imgurl = intent.getStringExtra("imgurl");
        }
        String pushtype = "";
        if (intent.getStringExtra("type") != null)
            pushtype = intent.getStringExtra("type");

        String dz = "";
        if (intent.getStringExtra("dz") != null)
            dz = intent.getStringExtra("dz");

        String tfcard = "";
        if (intent.getStringExtra("tfcard") != null)
            tfcard = intent.getStringExtra("tfcard");
        mDbPushBean = new DbPushBean(time, zzz_alert, event, uid, tfcard, pushtype, dz, imgurl);

        // PushCallbackActivity later reads "event" and "dz" from this string as JSON.
        String contentJson = mDbPushBean.toString();
        Intent intentCall = new Intent(this, PushCallbackActivity.class);
        // If PushCallbackActivity is already in the task, the activities above it are cleared
        // instead of stacking another copy.
        intentCall.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intentCall.putExtra("contentGoogle", contentJson);
        // The "H" style is used only when both permission checks pass; both styles get the same
        // title, payload and tap intent.
        if (PermissionTool.reqCheckPermission() && PermissionTool.reqCheckTarget(this)) {
            NotificationHelper.getInstances().showNotificationGoogleH(this, zzz_alert,  contentJson, intentCall);
        } else {
            NotificationHelper.getInstances().showNotificationGoogle(this, zzz_alert,  contentJson, intentCall);
        }
    }

    private Context context;

    private void sendNotification(final String title, final String tag, String json) {
        context = this;
        Handler mainHandle = new Handler(Looper.getMainLooper());
        mainHandle.post(new Runnable() {
            @Override
            public void run() {
                local = new PushTipDialog(context, R.style.MyDialog, title, tag);
                local.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
                WindowManager.LayoutParams windowLayoutParams = local.getWindow().getAttributes();
                local.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                local.getWindow().setGravity(Gravity.TOP);
                windowLayoutParams.y = 50;
                local.show();
            }
        });
    }


    private static Dialog local;


    private String getContentJson(RemoteMessage remoteMessage) {
        String content = "";
        RemoteMessage.Notification notification = remoteMessage.getNotification();
        Map<String, String> data = remoteMessage.getData();
        LogTools.print("google push data=" + remoteMessage.getFrom() + "=====" + remoteMessage.getData());
        Log.e("FROM", remoteMessage.getFrom());
        long time = remoteMessage.getSentTime() / 1000;
        String alert = notification.getTitle();
        data = remoteMessage.getData();
        String event = data.get("event");
        String uid = data.get("uid");
        String bottomsheet = "";
        if (notification.getSound() != null)
            bottomsheet = notification.getSound();
        String timeStr = time + "";
        timeStr = timeStr.substring(0, 10);
        content = new Gson().toJson(mDbPushBean);
        return content;
    }

}
