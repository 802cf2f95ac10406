/*
 * Shows a full-screen alarm page for a device event, plays a looping alarm sound, and lets the
 * user dismiss it or jump to a playback page. onCreate fills the shared static AlarmDevice from
 * the "alarm" extra and shows its name and time. It then posts message 1 to MediaPlayerHandler to
 * start the sound, with message 2 queued 30 s later to stop it. Views, device, player and audio
 * state are static so the static updateEvent, stopAlarm and sensorAlarmSound can reach the most
 * recently created page. Every exit goes through finish, which stops the sound and unhooks the
 * page from MessageReceiver and BridgeService, whose callbacks can also close it.
 */
package com.mirobex.mqttsmart.push;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.AlarmDevice;
import com.mirobex.mqttsmart.bean.affair.AlarmAffiar;
import com.mirobex.mqttsmart.mk.cameraplay.PushPlayAcitvity;
import com.mirobex.mqttsmart.mk.cameraplay.model.PushBean;
import com.mirobex.mqttsmart.push.console.PushConfig;
import com.mirobex.mqttsmart.push.data.MessageReceiver;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.Utils;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.HomeWatcher;
import com.mirobex.mqttsmart.utilss.LogTools;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implements the two stop interfaces so MessageReceiver and BridgeService can close the page
 * remotely through stopAlarm and stopP2pAlarm.
 */
public class LockAlarmActivity extends Activity implements View.OnClickListener, MessageReceiver.StopLockAlarmInterface, BridgeService.StopP2pLockAlarmInterface {

    private AnimationDrawable animationDrawable;
    private ImageView alarm_Imageview;
    private TextView cancel;
    private TextView look;
    /**
     * Static so the static updateHandler can write into the views of the latest created page;
     * updateHandler assumes onCreate has already assigned these.
     */
    public static TextView cameraName;
    public static TextView cameraEvent;
    public static AlarmDevice mAlarmDevice;
    public static String did;
    /**
     * Writes the bundle's "name" into cameraName and its "data" into cameraEvent; the "event" key
     * is not read, so updateEvent's phone argument is what the second line shows.
     */
    public static Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            Bundle b = msg.getData();
            LogTools.e("---------name" + b.getString("name"));
            cameraName.setText(b.getString("name"));
            String time = b.getString("data");
            cameraEvent.setText(time);
        }
    };
    /**
     * A null player means no sound is playing; sensorAlarmSound relies on this so mode 1 creates
     * at most one player and mode 2 acts only when one exists.
     */
    public static MediaPlayer sensorMediaPlayer;
    private PowerManager.WakeLock mWakelock;
    private HomeWatcher mHomeWatcher;
    /**
     * currentVolume is the music-stream volume saved just before the alarm changes it, and it is
     * written back when the sound stops.
     */
    public static AudioManager mAudioManager;
    public static int currentVolume;
    /**
     * While a player exists, this receiver re-applies the ringer mode to the music stream: silent
     * or vibrate set it to 0, and normal sets it to the stream maximum. mAudioManager is non-null
     * here because a player is only created after sensorAlarmSound assigns it.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction().equals(AudioManager.RINGER_MODE_CHANGED_ACTION)) {
                AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
                int ringerMode = audioManager.getRingerMode();
                if (null != sensorMediaPlayer) {
                    switch (ringerMode) {
                        case AudioManager.RINGER_MODE_SILENT:
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            break;
                        case AudioManager.RINGER_MODE_VIBRATE:
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            break;
                        case AudioManager.RINGER_MODE_NORMAL:
                            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                            break;
                        default:
                            break;
                    }
                }
            }

        }
    };

    /**
     * Maps msg.what onto sensorAlarmSound with mContext: 1 starts the sound and 2 stops it.
     * Delayed messages of type 2 act as the sound timeout, and removeMessages(2) cancels one.
     */
    public static Handler MediaPlayerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {


            int what = msg.what;
            sensorAlarmSound(mContext, what);

        }
    };

    /**
     * Set in onCreate before message 1 is posted, since the static handler has no other context to
     * pass to sensorAlarmSound.
     */
    public static Context mContext;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, as Android rejects window features requested after the
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is acquired; acquire and release
        // are paired in onResume and onPause, so the lock is held only while the page is in front.
        mWakelock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "SimpleTimer");

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.lock_alarm);
        mContext = this;

        Intent i = getIntent();
        mAlarmDevice = new AlarmDevice();
        dbUtil = new DatabaseUtil(mContext);
        alarm_Imageview = (ImageView) findViewById(R.id.lock_moving);
        alarm_Imageview.setBackgroundResource(R.drawable.lock_moving);
        // The background drawable is cast to AnimationDrawable and started, so the lock_moving
        // resource is expected to be a frame animation.
        animationDrawable = (AnimationDrawable) alarm_Imageview.getBackground();
        animationDrawable.start();
        cancel = (TextView) LockAlarmActivity.this.findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
        look = (TextView) LockAlarmActivity.this.findViewById(R.id.look);
        look.setOnClickListener(this);
        cameraName = (TextView) LockAlarmActivity.this.findViewById(R.id.cameraname);
        cameraName.setText("");
        cameraEvent = (TextView) LockAlarmActivity.this.findViewById(R.id.cameratime);
        cameraEvent.setText("");

        // Registering both callbacks lets a later push close this page; finish clears them again.
        MessageReceiver.setStopLockAlarmInterface(LockAlarmActivity.this);
        BridgeService.setStopP2pLockAlarmInterface(LockAlarmActivity.this);
        mHomeWatcher = new HomeWatcher(this);
        // Pressing Home closes the page, and finish then stops the sound.
        mHomeWatcher
                .setOnHomePressedListener(new HomeWatcher.OnHomePressedListener() {
                    @Override
                    public void onHomePressed() {
                        LockAlarmActivity.this.finish();
                    }

                    @Override
                    public void onHomeLongPressed() {
                    }
                });
        mHomeWatcher.startWatch();
        IntentFilter filter = new IntentFilter();
        filter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
        // Registered here and unregistered in onDestroy, so the ringer receiver lives exactly as
        // long as the page.
        registerReceiver(mReceiver, filter);
        if (i != null) {
            // The "alarm" extra is expected to be an AlarmAffiar; its uid becomes both did and the
            // device id, and its date is shown unchanged as the event time.
            AlarmAffiar alarm = (AlarmAffiar) i.getSerializableExtra("alarm");
            mAlarmDevice.setName(alarm.getLinkname());
            mAlarmDevice.setDevPwd(alarm.getPwd());
            mAlarmDevice.setId(alarm.getUid());
            mAlarmDevice.setUser(alarm.getUser());
            mAlarmDevice.setEvent(alarm.getEvent());
            mAlarmDevice.setTime(alarm.getDate());
            did = alarm.getUid();
            cameraName.setText(mAlarmDevice.getName());
            cameraEvent.setText(mAlarmDevice.getTime());
            // Posted rather than called directly, so the sound starts after onCreate returns, on
            // the handler's queue.
            MediaPlayerHandler.sendEmptyMessage(1);
        }

        // stop the alarm sound after 30 seconds
        MediaPlayerHandler.removeMessages(2);
        // The preceding removeMessages(2) drops a stop still queued by an earlier alarm, so that
        // stop cannot cut this one short; the new 30000 ms window is counted from here.
        MediaPlayerHandler.sendEmptyMessageDelayed(2, 30000);
        // App Indexing client; it is connected in onStart and disconnected in onStop.
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();
    }

    @Override
    protected void onResume() {
        super.onResume();

        mWakelock.acquire();
    }

    @Override
    protected void onPause() {
        super.onPause();

        mWakelock.release();
    }

    @Override
    protected void onDestroy() {


        // Pairs with registerReceiver in onCreate; skipping it would leave the receiver registered
        // after the page is gone.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private static String getTime() {
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String time = sdf.format(date);
        return time;
    }

    private static DatabaseUtil dbUtil;

    private static String time(String time) {
        if (time.equals("0")) {
            return getTime();
        }

        StringBuilder sb = null;
        sb = new StringBuilder(time);
        sb.insert(4, "-");
        sb.insert(7, "-");
        sb.insert(10, " ");
        sb.insert(13, ":");
        sb.insert(16, ":");
        return sb.toString();
    }

    /**
     * Every exit path (cancel, Home, look, remote stop) ends here. Message 2 stops the sound and
     * restores the volume, and the callbacks are cleared so the receivers stop calling into a
     * closed page.
     */
    @Override
    public void finish() {
        super.finish();
        MediaPlayerHandler.sendEmptyMessage(2);
        mHomeWatcher.stopWatch();
        MessageReceiver.setStopLockAlarmInterfaceToNull();
        BridgeService.setStopP2pLockAlarmInterfaceToNull();
    }

    /**
     * Cancel just closes the page. Look either hands the original push extras to an app launch, or
     * opens PushPlayAcitvity for this device, and then closes the page.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.look:
                int mPushType = getIntent().getIntExtra("pushType", 0);
                int status = getIntent().getIntExtra("pushStatus", 0);
                String content = getIntent().getStringExtra("customContent");
                // The hand-off happens only for Mi or Huawei pushes whose status is PUSH_START and
                // that carry customContent; every other case falls through to the playback page.
                if (mPushType == PushConfig.MITUI_TYPE || mPushType == PushConfig.HUAWEITUI_TYPE){
                    if (status == PushConfig.PUSH_START && content != null) {
                        Intent intent = new Intent();
                        intent.putExtra("pushType", mPushType);
                        intent.putExtra("pushStatus", status);
                        intent.putExtra("customContent", content);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        Utils.startApp(this,intent);
                        this.finish();
                        return;
                    }
                }
                // Old playback pages are cleared first. The PushBean is built from the device
                // time, the "tfcard" extra, the name and the id.
                PushPlayAcitvity.clearOldActivity();
                Intent intent = new Intent(this,PushPlayAcitvity.class);
                intent.putExtra("pushBean",new PushBean(mAlarmDevice.getTime(), getIntent().getStringExtra("tfcard"), mAlarmDevice.getName(), mAlarmDevice.getId()));
                startActivity(intent);
                this.finish();
                break;


            default:
                break;
        }
    }

    /**
     * Restarts the alarm cycle for a new event on an open page. It cancels the pending stop and
     * overwrites name, id and event, then queues 2 before 1 on the same handler. Because messages
     * run in order, the old player is released and nulled before mode 1 creates a fresh one, and a
     * new 30 s stop is then queued.
     */
    public static void updateEvent(String devSN, String type, String devinfo, String name, String time, String phone) {

        MediaPlayerHandler.removeMessages(2);
        if(mAlarmDevice == null){
            mAlarmDevice = new AlarmDevice();
        }
        mAlarmDevice.setName(name);
        mAlarmDevice.setId(devSN);
        // The event field receives the time argument, not a separate event value.
        mAlarmDevice.setEvent(time);
        MediaPlayerHandler.sendEmptyMessage(2);

        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("name", name);
        b.putString("event", time);
        // The phone argument travels under "data", the key updateHandler shows in cameraEvent.
        b.putString("data",phone);

        msg.setData(b);
        updateHandler.sendMessage(msg);

        MediaPlayerHandler.sendEmptyMessage(1);
        MediaPlayerHandler.sendEmptyMessageDelayed(2, 30000);
    }


    /**
     * Only queues message 2, so the sound stops while the page stays open.
     */
    public static void stopAlarm(String devSN, String alarmTime) {
        MediaPlayerHandler.sendEmptyMessage(2);
        Message msg = new Message();
        Bundle b = new Bundle();
        b.putString("name", devSN);
        b.putString("event", alarmTime);
        msg.setData(b);
    }

    // mode 1 starts the looping alarm sound, mode 2 stops it and restores the volume
    public static void sensorAlarmSound(final Context context, int mode) {

        // Starts only when no player exists, so repeated 1 messages do not stack players. The
        // music volume is saved first, then set by ringer mode with the same mapping mReceiver
        // uses.
        if (mode == 1 && null == sensorMediaPlayer) {
            mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            currentVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            int ringerMode = mAudioManager.getRingerMode();
            switch (ringerMode) {
                case AudioManager.RINGER_MODE_SILENT:
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    break;
                case AudioManager.RINGER_MODE_VIBRATE:
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    break;
                case AudioManager.RINGER_MODE_NORMAL:
                    mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                    break;
                default:
                    break;
            }

            // Looping keeps the raw sensor_alarm sound playing until mode 2 or the queued timeout
            // stops it.
            sensorMediaPlayer = MediaPlayer.create(context, R.raw.sensor_alarm);
            sensorMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer arg0) {
                    arg0.release();
                }
            });
            sensorMediaPlayer.setLooping(true);
            sensorMediaPlayer.start();
        }
        try {
            // Restores the volume saved in mode 1, then releases the player and sets it to null so
            // a later mode 1 can create a new one.
            if (mode == 2 && null != sensorMediaPlayer) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentVolume,
                        AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                sensorMediaPlayer.stop();
                sensorMediaPlayer.prepareAsync();
                sensorMediaPlayer.release();
                sensorMediaPlayer = null;
            }
        } catch (Exception e) {

        }

    }

    private static void getData(String did) {
        dbUtil.open();
        Cursor cursor = dbUtil.fetchAllCameras();
        String name, user, pwd, linktype, pushalarm, id;
        int typezoom = 0;
        if (cursor != null) {
            LogTools.LogWe("cursor != null" + cursor.getCount());
            while (cursor.moveToNext()) {

                name = cursor.getString(1);
                user = cursor.getString(2);
                id = cursor.getString(3);
                pwd = cursor.getString(4);
                linktype = cursor.getString(5);
                pushalarm = cursor.getString(6);

                typezoom = cursor.getInt(7);
                if (did.equalsIgnoreCase(user)) {
                    mAlarmDevice.setName(name);
                    mAlarmDevice.setDevPwd(pwd);
                    mAlarmDevice.setId(user);
                    mAlarmDevice.setUser(id);
                    mAlarmDevice.setTypezoom(typezoom);
                    mAlarmDevice.setStatus(pushalarm);
                    mAlarmDevice.setLinktype(linktype);
                    LogTools.LogWe("Lockactivity getCameraList:" + user + "---pwd:" + pwd + "---name:" + name + ",status:" + pushalarm + ",linktype:" + linktype + ",typezoom:" + typezoom);
                    break;
                }

            }
        } else {
            LogTools.LogWe("cursor == null");
        }
        cursor.close();
        dbUtil.close();
    }



    /**
     * Called from MessageReceiver; closes the page, which also stops the sound.
     */
    @Override
    public void stopAlarm() {
        finish();
    }

    /**
     * Called from BridgeService, with the same effect as stopAlarm.
     */
    @Override
    public void stopP2pAlarm() {
        finish();
    }

    private GoogleApiClient client;

    /**
     * Builds a completed VIEW action describing this page. onStart and onStop both build it the
     * same way, so start and end refer to the same page.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("LockAlarm Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder(Action.TYPE_VIEW)
                .setObject(object)
                .setActionStatus(Action.STATUS_TYPE_COMPLETED)
                .build();
    }

    @Override
    public void onStart() {
        super.onStart();

        // The client is connected before the view is reported as started.
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();

        // The end is reported before disconnecting, mirroring the order in onStart.
        AppIndex.AppIndexApi.end(client, getIndexApiAction());
        client.disconnect();
    }
}
