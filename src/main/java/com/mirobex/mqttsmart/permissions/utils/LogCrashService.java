/*
 * Background service that lets a user toggle log capture from an ongoing notification. onCreate
 * registers a receiver for a click action and posts notification 16, whose tap sends that
 * broadcast carrying a random token. The receiver ignores broadcasts without the matching token;
 * otherwise it alternates between starting and stopping LogUtils capture and updates the
 * notification title each time. onDestroy unregisters the receiver, stops capture and removes the
 * notification, so startSaveLogcat must have run first. isServiceRunning is a standalone helper
 * that looks up a service class among running services.
 */
package com.mirobex.mqttsmart.permissions.utils;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utils.LogUtils;
import com.mirobex.mqttsmart.utilss.LogTools;

import java.security.SecureRandom;
import java.util.List;

public class LogCrashService extends Service {

    /**
     * Capture state that each accepted click flips; it starts false, so the first click begins
     * capture.
     */
    private boolean startLogcat = false;
    private MyBroadcastReceiver mBroadcastReceiver;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager manager;
    /**
     * Per-service random value that a click broadcast must carry before the receiver acts on it.
     */
    private long clickToken;

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        startSaveLogcat();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopSaveLogcat();
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    public void startSaveLogcat() {
        LogTools.info("LogService", "start save logcat");
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.eye.logcat.click");
        registerReceiver(mBroadcastReceiver,filter);

        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.eye4);
        mBuilder.setContentTitle("点击抓取日志");
        mBuilder.setContentText("日志存放目录" + Environment.getExternalStorageDirectory() + "/DCIM/Eye4/Log");
        mBuilder.setWhen(System.currentTimeMillis());
        mBuilder.setOngoing(true);
        mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
        mBuilder.setAutoCancel(false);

        // A new token is drawn each time startSaveLogcat runs, and FLAG_UPDATE_CURRENT below
        // replaces the extras of an existing PendingIntent with request code 0, so the
        // notification carries the current token.
        clickToken = new SecureRandom().nextLong();
        Intent intent1 = new Intent("com.android.eye.logcat.click");
        // Limiting the intent to this package keeps the broadcast inside the app.
        intent1.setPackage(getPackageName());
        intent1.putExtra("type", 16);
        intent1.putExtra("token", clickToken);
        PendingIntent pende = PendingIntent.getBroadcast(this, 0, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(pende);

        manager = (NotificationManager)getSystemService(Service.NOTIFICATION_SERVICE);
        manager.notify(16,mBuilder.build());

    }

    public void stopSaveLogcat() {
        LogTools.info("LogService", "stop save logcat");
        unregisterReceiver(mBroadcastReceiver);
        // Capture is stopped here whether or not a click started it.
        LogUtils.getInstance(this).stop();
        if(manager!=null){
            manager.cancel(16);
        }
    }

    public static boolean isServiceRunning(Context mContext,String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager) mContext
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList
                = activityManager.getRunningServices(200);
        if (!(serviceList.size()>0)) {
            return false;
        }
        for (int i=0; i<serviceList.size(); i++) {
            LogTools.info("LogService", "service name=" + serviceList.get(i).service.getClassName().toString());
            // Matches the full class name exactly, so callers must pass a fully qualified name.
            if (serviceList.get(i).service.getClassName().toString().equals(className)) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }
    public class MyBroadcastReceiver extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            LogTools.info("LogService", "save logcat broadcast recrive");
            if(intent == null|| context == null ){
                return;
            }
            if (intent.getAction().equals("com.android.eye.logcat.click")) {
                // A missing token extra or a token from another service instance causes the click
                // to be ignored.
                if (!intent.hasExtra("token") || intent.getLongExtra("token", 0L) != clickToken) {
                    return;
                }
                if (!startLogcat) {
                    startLogcat = true;
                    mBuilder.setContentTitle("日志抓取中...");
                    manager.notify(16, mBuilder.build());
                    LogUtils.getInstance(context).start();
                    LogTools.info("LogService","LogcatSave start---------------------------------------------------------------");
                } else {
                    startLogcat = false;
                    LogTools.info("LogService","LogcatSave stop----------------------------------------------------------------");
                    mBuilder.setContentTitle("日志抓取已停止");
                    manager.notify(16, mBuilder.build());
                    LogUtils.getInstance(context).stop();
                }
            }
        }
    }
}
