/*
 * Bound Android service that shows a recording download as a progress notification and ends it on
 * success, when the camera goes offline, or when the user taps the notification. onBind stores the
 * request extras, starts a looper thread, waits for that thread's handler, builds the notification
 * and queues STARTNOTIFI. All later notification work runs as messages on that thread. The
 * binder's setDownLoadProgress feeds it PROGRESS messages, or SUCCESS, which records the file in
 * the download database. A repeating timer on the same looper polls the camera's state and sends
 * ERROR when the camera is offline. SUCCESS, ERROR and STOPNOTIFI each report "unBinder" through
 * the Callback and quit the looper.
 */
package com.mirobex.mqttsmart.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.RecoderDownInfo;
import com.mirobex.mqttsmart.db.RecoderDownDBManager;
import com.mirobex.mqttsmart.utilss.LogTools;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public class DownLoadService extends Service {
    private final static String TAG = "DownLoadService";
    private SoundAndVibrateUtil mSoundAndVibrateUtil;
    /**
     * Dereferenced without a null check in SUCCESS, ERROR and STOPNOTIFI, so setCallback must have
     * run before any of those messages is handled.
     */
    public Callback callback;
    private String strUser, strPwd, strDid, strName, path, mTime, mess, nameFile;
    private int size, mpos;
    private static final String TYPE = "type";
    private MyThread mYThread;
    private Handler mYHandler;
    private MyBroadcastReceiver mBroadcastReceiver;
    private RecoderDownDBManager dbManager;
    /**
     * While true, PROGRESS messages leave the notification alone; the notification click sets it
     * and STARTNOTIFI clears it.
     */
    private boolean lockDownload = false;
    private NotificationCompat.Builder mBuilder;
    private NotificationManager manager;
    private Notification notif;
    private Notification.Builder notifBuilder;
    /**
     * Message codes for the worker thread's handler; STARTNOTIFI's value 3 is also the
     * notification id used by every notify and cancel call.
     */
    private static final int PROGRESS = 0;
    private static final int SUCCESS = 1;
    private static final int ERROR = 2;
    private static final int STARTNOTIFI = 3;
    private static final int STOPNOTIFI = 4;
    private static final int NOTIFICATION_ID = 101;
    /**
     * Created on the worker thread in STARTNOTIFI, so run1 runs on the worker looper.
     */
    private Handler handlerCloseWindow;
    /**
     * Static, so all instances of the service share it; it is set when the camera is judged
     * offline and cleared on stop and on destroy.
     */
    private static boolean downloadReceive = false;
    /**
     * Keeps the MyRunnable loop going; STARTNOTIFI sets it true, and a 1.0 progress report or a
     * notification click sets it false.
     */
    private boolean threadRun = false;
    private int countSend = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        LogTools.e(TAG, "onCreate");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogTools.e(TAG, "onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogTools.e(TAG, "onStartCommand");
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(mBroadcastReceiver);
        // Reset both flags so that the next bind starts with progress drawing allowed and no
        // offline state recorded.
        lockDownload = false;
        downloadReceive = false;
        LogTools.e(TAG, "onDestroy");
    }

    DownLoadBinder binder = new DownLoadBinder();

    /**
     * Handed to the client by onBind; the client reports progress through it and uses getService
     * to reach setCallback.
     */
    public class DownLoadBinder extends Binder {
        public DownLoadService getService() {
            return DownLoadService.this;
        }

        /**
         * A fraction of exactly 1.0f counts as completion and sends SUCCESS; any other value is
         * sent as PROGRESS, with the fraction stored in a Bundle under "pos" and scaled on the
         * worker thread.
         */
        public void setDownLoadProgress(String strs, float pos, int size) {
            LogTools.info(TAG, "DownLoadBinder---setDownLoadProgress---pos=" + pos);
            if (pos == 1.0f) {
                /**下载成功*/
                threadRun = false;
                if (mYHandler != null) {
                    mYHandler.sendEmptyMessage(SUCCESS);
                }
            } else {
                Message msg = new Message();
                Bundle bundle = new Bundle();
                bundle.putFloat("pos", pos);
                msg.setData(bundle);
                msg.what = PROGRESS;
                if (mYHandler != null) {
                    mYHandler.sendMessage(msg);
                }
            }

        }
    }


    @Override
    public IBinder onBind(Intent intent) {
        // Each bind overwrites these fields; did selects the camera whose status is polled, and
        // mess is the name recorded in the database on success.
        strDid = intent.getStringExtra("did");
        strUser = intent.getStringExtra("user");
        strPwd = intent.getStringExtra("pwd");
        strName = intent.getStringExtra("name");
        path = intent.getStringExtra("path");
        mess = intent.getStringExtra("mess");
        size = intent.getIntExtra("size", 0);
        mpos = intent.getIntExtra("mpos", 0);
        nameFile = intent.getStringExtra("nameFile");
        mTime = intent.getStringExtra("mTime");
        LogTools.e(TAG, "onBind---strDid=" + strDid);
        LogTools.e(TAG, "onBind---strUser=" + strUser);
        LogTools.e(TAG, "onBind---strName=" + strName);
        LogTools.e(TAG, "onBind---mess=" + mess);

        // The worker must assign mYHandler before anything below sends to it; awaitHandler blocks
        // until it has.
        mYThread = new MyThread();
        mYThread.setName("DownloadThread");
        mYThread.start();
        mYThread.awaitHandler();

        mSoundAndVibrateUtil = new SoundAndVibrateUtil();
        mBroadcastReceiver = new MyBroadcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.android.eye.download.tfrecord.click");
        filter.addAction("com.android.eye.download.tfrecord.clear");
        registerReceiver(mBroadcastReceiver, filter);

        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setSmallIcon(R.drawable.eye4);
        mBuilder.setTicker(getResources().getString(R.string.download_video_notiication));
        mBuilder.setContentTitle(getResources().getString(R.string.download_video_notiication));
        mBuilder.setContentText(getResources().getString(R.string.downloadprogress));
        mBuilder.setWhen(System.currentTimeMillis());
        // A maximum of 10000 lets a fraction be shown in hundredths of a percent, so 0.25 becomes
        // 2500.
        mBuilder.setProgress(10000, 0, false);
        Notification notif = mBuilder.build();
        notif.flags |= Notification.FLAG_AUTO_CANCEL;
        mBuilder.setAutoCancel(true);
        mBuilder.setDefaults(NotificationCompat.FLAG_ONLY_ALERT_ONCE);
        // Tapping or dismissing the notification broadcasts these actions to the receiver
        // registered above; the two actions differ, so the pending intents stay distinct even
        // though both use request code 0.
        Intent clickintent = new Intent("com.android.eye.download.tfrecord.click");
        clickintent.putExtra(TYPE, 3);
        PendingIntent clickPIntent = PendingIntent.getBroadcast(this, 0, clickintent, PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setContentIntent(clickPIntent);
        Intent clearintent = new Intent("com.android.eye.download.tfrecord.clear");
        clearintent.putExtra(TYPE, 3);
        PendingIntent clearIntent = PendingIntent.getBroadcast(this, 0, clearintent, PendingIntent.FLAG_ONE_SHOT);
        mBuilder.setDeleteIntent(clearIntent);

        // onBind has waited for the worker thread's handler, so STARTNOTIFI is sent.
        if (mYHandler != null) {
            mYHandler.sendEmptyMessage(STARTNOTIFI);
        }

        return binder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogTools.e(TAG, "onUnbind");
        // Removes notification 3 and stops the worker looper so that its thread can finish.
        if (manager != null) {
            manager.cancel(3);
        }
        if (mYHandler != null) {
            mYHandler.getLooper().quit();
        }
        return super.onUnbind(intent);
    }

    public class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context mContext, Intent intent) {
            if (intent != null && mContext != null) {
                LogTools.e(TAG, "MyBroadcastReceiver---onReceive---intent=" + intent);
                // Only the click action is acted on. It stops progress drawing and ends the
                // polling loop, then schedules STOPNOTIFI 2 seconds later.
                if (intent.getAction().equals("com.android.eye.download.tfrecord.click")) {
                    lockDownload = true;
                    threadRun = false;
                    if (mYHandler != null) {
                        mYHandler.sendEmptyMessageDelayed(STOPNOTIFI, 2000);
                    }
                }
            }
        }
    }

    /**
     * Adjusts the sound and vibration of a notification builder.
     */
    public class SoundAndVibrateUtil {
        /**
         * 对于给定的通知设置各个参数
         *
         * @param builder
         *            :指定进行相关设置的通知
         * @param ctx
         *            :上下文
         */
        public void setAlarmParams(NotificationCompat.Builder builder, Context ctx) {
            AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
            // Normal mode uses the default sound, vibrate mode drops the sound for the default
            // vibration, and silent mode leaves the builder unchanged.
            switch (am.getRingerMode()) {
                case AudioManager.RINGER_MODE_NORMAL:
                    if (builder != null) {
                        builder.setDefaults(NotificationCompat.DEFAULT_SOUND);
                    }
                    break;
                case AudioManager.RINGER_MODE_SILENT:
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    if (builder != null) {
                        builder.setSound(null);
                        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
                    }
                    break;
                default:
                    break;
            }
        }

        public void setAutoParams(NotificationCompat.Builder builder, Context ctx) {
            if (builder != null) {
                builder.setSound(null);
                builder.setVibrate(null);
            }
        }
    }

    /**
     * Loops while threadRun holds and checks the camera status each time more than 5000 ms have
     * passed since the last check.
     */
    public class MyRunnable implements Runnable {
        @Override
        public void run() {
            long oldTime = System.currentTimeMillis();
            int errorCount = 0;
            while (threadRun) {
                long now = System.currentTimeMillis();
                long mTime = now - oldTime;
                if (mTime > 5000) {
                    int status = checkCameraStatus();
                    // Ten offline results in a row are needed before anything is reported. Results
                    // 1 to 9 only move the clock forward; the tenth sets downloadReceive and
                    // schedules ERROR 4 seconds later.
                    if (status == -1) {
                        errorCount++;
                        if (errorCount < 10) {
                            oldTime = now;
                            continue;
                        }
                        downloadReceive = true;
                        LogTools.e(TAG, "run---error");
                        if (mYHandler != null) {
                            mYHandler.sendEmptyMessageDelayed(ERROR, 4000);
                        }
                    }
                    // Reached after an online result or after a report, so the next run of errors
                    // starts again from zero.
                    errorCount = 0;
                    oldTime = now;
                }
            }
        }
    }

    private class MyThread extends Thread {
        private final CountDownLatch handlerReady = new CountDownLatch(1);

        /**
         * If interrupted, it restores the interrupt flag and returns early, and mYHandler may
         * still be null; this is why every sender checks it.
         */
        private void awaitHandler() {
            try {
                handlerReady.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        @Override
        public void run() {
            // The no-argument Handler binds to the current thread's looper, so a Looper must exist
            // here first.
            Looper.prepare();
            mYHandler = new Handler() {
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        // Shows the notification, allows progress drawing, sets the polling flag
                        // and schedules the first status check 4 seconds later.
                        case STARTNOTIFI:
                            manager.notify(3, mBuilder.build());
                            lockDownload = false;
                            threadRun = true;
                            handlerCloseWindow = new Handler();
                            SetTimer();
                            break;
                        case PROGRESS:
                            if (!lockDownload) {
                                // Example: a pos of 0.25f scales to 2500 and finished becomes 25,
                                // so the bar shows 2500 of 10000 and the text reads 25%.
                                int pos = (int) (msg.getData().getFloat("pos") * 10000);
                                int finished = pos / 100;
                                mBuilder.setProgress(10000, pos, false);
                                mBuilder.setContentText(finished + "%");
                                manager.notify(3, mBuilder.build());
                            }
                            break;
                        case STOPNOTIFI:
                            // Quitting drops any later messages, while the rest of this case still
                            // runs because it is already executing.
                            if (mYHandler != null) {
                                mYHandler.getLooper().quit();
                            }
                            manager.cancel(3);
                            downloadReceive = false;
                            callback.onDataChange("unBinder");
                            break;
                        case SUCCESS:
                            // Marks the file as complete in the database before telling the client
                            // to unbind and removing the notification.
                            if (dbManager == null) {
                                dbManager = new RecoderDownDBManager(DownLoadService.this);
                            }
                            updateCurentRecoderDBFile(mess);
                            callback.onDataChange("unBinder");
                            manager.cancel(3);
                            if (mYHandler != null) {
                                mYHandler.getLooper().quit();
                            }
                            break;
                        case ERROR:
                            callback.onDataChange("unBinder");
                            manager.cancel(3);
                            if (mYHandler != null) {
                                mYHandler.getLooper().quit();
                            }
                            break;
                    }
                }

            };
            // Released only after mYHandler is assigned, so onBind cannot continue before it is
            // able to post.
            handlerReady.countDown();
            // Handles messages here until a terminal case or onUnbind quits the looper.
            Looper.loop();
        }
    }

    Runnable run1 = new Runnable() {
        @Override
        public void run() {
            // Reposting first makes the check repeat every 5 seconds; on an offline result,
            // KillTimer removes this pending repeat.
            handlerCloseWindow.postDelayed(run1, 5000);
            int status = checkCameraStatus();
            if (status == -1) {
                countSend = 0;
                downloadReceive = true;
                mBuilder.setContentTitle("摄像机离线!");
                // STARTNOTIFI equals 3, so this updates the same notification as the other notify
                // calls, now with an offline title.
                manager.notify(STARTNOTIFI, mBuilder.build());
                if (mYHandler != null) {
                    mYHandler.sendEmptyMessageDelayed(ERROR, 4000);
                }
                KillTimer();
            } else {
                countSend = 0;
            }
        }
    };


    private void SetTimer() {
        // Removing first leaves at most one pending run1, so repeated SetTimer calls do not stack
        // timers.
        handlerCloseWindow.removeCallbacks(run1);
        handlerCloseWindow.postDelayed(run1, 4000);
    }

    private void KillTimer() {
        handlerCloseWindow.removeCallbacks(run1);
    }

    /**
     * Returns 0 only when the first camera whose cameraid matches strDid has a pppp_status of 2 or
     * 21. An empty list, no match or any other status gives -1; for example, a status of 6 gives
     * -1 and a status of 21 gives 0.
     */
    private int checkCameraStatus() {
        int pppp_status = -1;
        int siz = LocalCameraData.listItems.size();
        if (siz == 0) {
            return pppp_status;
        }
        for (int j = 0; j < siz; j++) {
            Map<String, Object> map = LocalCameraData.listItems.get(j);
            String cameraid = (String) map.get("cameraid");
            if (cameraid.equals(strDid)) {
                int typeid = (Integer) map.get("pppp_status");
                if (typeid == 6 || typeid == 0 || typeid == 1 || typeid == -1 || typeid == 8 || typeid == 9 || typeid == 10 || typeid == 20) {
                } else if (typeid == 2 || typeid == 21) {
                    pppp_status = 0;
                }
                break;
            }
        }
        return pppp_status;
    }

    /**
     * Adds an "ok" record for strDid and pathName when none exists; otherwise it updates each
     * matching record. The manager is then closed and nulled, so the next call opens a new one.
     */
    private void updateCurentRecoderDBFile(String pathName) {

        if (dbManager == null) {
            dbManager = new RecoderDownDBManager(this);
        }

        if (dbManager != null) {
            dbManager.open();
        }

        LogTools.e(TAG, "updateCurentRecoderDBFile---name=" + pathName);
        ArrayList<RecoderDownInfo> list = new ArrayList<RecoderDownInfo>();
        list = dbManager.searchDataForUidAndName(strDid, pathName);

        if (list.isEmpty()) {
            RecoderDownInfo info = new RecoderDownInfo();
            info.name = pathName;
            info.uid = strDid;
            info.status = "ok";
            info.format = "mp3";
            dbManager.add(info);
            LogTools.e(TAG, "updateCurentRecoderDBFile---dbManager.add");
        } else {
            for (RecoderDownInfo info : list) {
                if (info.name.equals(pathName)) {
                    RecoderDownInfo info2 = new RecoderDownInfo();
                    info2.name = pathName;
                    info2.uid = strDid;
                    info2.status = "ok";
                    info2.format = "mp3";
                    dbManager.updateDataForUidAndName(strDid, info.name, info2);
                    LogTools.e(TAG, "updateCurentRecoderDBFile---dbManager.updateDataForUidAndName");
                }
            }
        }
        if (dbManager != null) {
            dbManager.close();
            dbManager = null;
        }
    }

    /**
     * Tells the bound client when to unbind; the service passes only "unBinder".
     */
    public interface Callback {
        void onDataChange(String data);
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }
}
