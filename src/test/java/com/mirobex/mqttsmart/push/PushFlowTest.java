/*
 * Drives push messages through each way the app receives them and checks the screen or window they
 * end on. An FCM intent into MyFirebaseMessagingService posts a notification, and its tap intent
 * opens PushCallbackActivity. Huawei and Xiaomi taps arrive at PushCallbackActivity as a content
 * string or a MiPushMessage. GeTui pass-through bytes go to
 * GeTuiIntentService.onReceiveMessageData. Depending on event, dz code and whether the app is in
 * front, the push then starts BStartActivity, PushPlayAcitvity, an alarm screen or an overlay
 * banner. The helpers running() and top() set that foreground state through the shadow
 * ActivityManager, and setUp clears the static singletons and start flags so one test's handling
 * does not carry into the next.
 */
package com.mirobex.mqttsmart.push;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.message.GTTransmitMessage;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.BLoginByVstarcamActivity;
import com.mirobex.mqttsmart.activity.BStartActivity;
import com.mirobex.mqttsmart.activity.IHomeMainActivity;
import com.mirobex.mqttsmart.bean.affair.AlarmAffiar;
import com.mirobex.mqttsmart.bean.affair.DorrBellAffiar;
import com.mirobex.mqttsmart.mk.cameraplay.PushPlayAcitvity;
import com.mirobex.mqttsmart.mk.cameraplay.model.PushBean;
import com.mirobex.mqttsmart.mk.devicesetting.WebActivity;
import com.mirobex.mqttsmart.push.console.PushConsoleManager;
import com.mirobex.mqttsmart.push.data.GeTuiIntentService;
import com.mirobex.mqttsmart.push.data.ShowPushUtils;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.utils.DateUtils;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.xiaomi.mipush.sdk.MiPushMessage;

import vstc2.nativecaller.NativeCaller;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Pushes as each channel delivers them (FCM service, Xiaomi/Huawei notification tap, GeTui pass-through), to the screen they end on. */
@RunWith(RobolectricTestRunner.class)
public class PushFlowTest {
    @Rule
    public StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();
    private static final String UID = "VSTA100001ABCDE", TIME = "1765800000";

    @Before
    public void setUp() throws Exception {
        // Every media source reports a 1000 ms duration with no preparation delay, so the ringing
        // screens can prepare and play their sounds under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // ShowPushUtils and PushConsoleManager keep static instances. Both are cleared, the second
        // by reflection on its instance field, so each test builds them fresh.
        ShowPushUtils.ins = null;
        java.lang.reflect.Field f = PushConsoleManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        // running() sets these flags to true. As the tests show, with them false a push goes
        // through BStartActivity first and does not open playback directly.
        BStartActivity.startApp = false;
        BLoginByVstarcamActivity.startApp = false;
        // With the launcher on top, the app counts as being in the background until a test calls
        // running() or top().
        top("com.android.launcher", "com.android.launcher.Launcher");
    }

    @After
    public void tearDown() {
        // Two tests change the manufacturer, and the change must not reach the next test.
        ShadowBuild.reset();
    }

    @Test
    public void afterLoginEveryChannelsTokenIsSentToTheServer() throws Exception {
        StandIns.signIn("10001");
        // The manufacturer decides which vendor tokens commitPushToken collects. On Xiaomi the mi
        // token is sent along with the FCM and GeTui tokens.
        ShadowBuild.setManufacturer("Xiaomi");
        PushConsoleManager.getInstance().commitPushToken("10001", app);
        // Tokens arrive asynchronously, so the test waits until all three preference keys are
        // non-empty before it reads the server log.
        Screens.waitFor(() -> MySharedPreferenceUtil.getString(app, "push_token_gcm", "").length() > 0
                && MySharedPreferenceUtil.getString(app, "push_token_mi", "").length() > 0
                && MySharedPreferenceUtil.getString(app, "push_token_gt", "").length() > 0);
        JSONArray posts = new JSONArray(StandIns.cloud("/_test/requests?path=/push/token", null));
        String all = posts.toString();
        // Exactly one post per channel, three in all on this manufacturer, each carrying its
        // token.
        assertEquals(3, posts.length());
        assertTrue(all, all.contains("fcm-standin-token") && all.contains(MySharedPreferenceUtil.getString(app, "push_token_mi", "")));
        // The account's server state keeps the tokens under MQTT. The FCM token is the fixed
        // fcm-standin-token, and the GeTui token must equal what the app saved locally.
        JSONObject push = new JSONObject(StandIns.cloud("/_test/state", null)).getJSONObject("accounts").getJSONObject("10001").getJSONObject("push").getJSONObject("MQTT");
        assertEquals("fcm-standin-token", push.getString("push_token_gcm"));
        assertEquals(MySharedPreferenceUtil.getString(app, "push_token_gt", ""), push.getString("push_token_gt"));
    }

    @Test
    public void onAHuaweiPhoneTheHuaweiTokenFromTheSdkIsSent() throws Exception {
        StandIns.signIn("10001");
        ShadowBuild.setManufacturer("HUAWEI");
        PushConsoleManager.getInstance().commitPushToken("10001", app);
        // On HUAWEI the token from the Huawei SDK, which begins with hw-, is sent in place of the
        // Xiaomi one. The next lines check that push_token_mi is absent from the posts.
        Screens.waitFor(() -> MySharedPreferenceUtil.getString(app, "push_token_huawei", "").startsWith("hw-"));
        String posts = StandIns.cloud("/_test/requests?path=/push/token", null);
        assertTrue(posts, posts.contains("push_token_huawei") && !posts.contains("push_token_mi"));
    }

    @Test
    public void motionAlarmInTheBackgroundIsNotifiedStoredOnceAndOpensPlayback() throws Exception {
        // google.sent_time is in milliseconds. Appending 123 to TIME gives 1765800000123, the same
        // second plus 123 ms. The other extras are those of a motion alarm with dz 12 and a card
        // file.
        Intent fcm = new Intent(app, MyFirebaseMessagingService.class).putExtra("google.sent_time", Long.parseLong(TIME + "123"))
                .putExtra("gcm.notification.title", "Front door: motion").putExtra("event", "alarm").putExtra("uid", UID)
                .putExtra("dz", "12").putExtra("tfcard", "rec_001.h264");
        // startCommand delivers the intent as FCM would. The app is in the background, so exactly
        // one system notification must appear.
        Robolectric.buildService(MyFirebaseMessagingService.class, fcm).create().startCommand(0, 1);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The saved intent is what a tap on the notification fires. It is replayed twice into
        // PushCallbackActivity below.
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();

        PushCallbackActivity callback = Robolectric.buildActivity(PushCallbackActivity.class, tap).create().get();
        // Idling the main looper lets the callback activity run its posted work, which stores the
        // message and starts BStartActivity.
        shadowOf(Looper.getMainLooper()).idle();
        // One row for this push in the provider query made by stored().
        assertEquals(1, stored());
        Intent start = Screens.started(BStartActivity.class);
        // The start screen gets the push as type 3 with status 2. The same pair is later handed
        // back to showPushMsg.
        assertEquals(3, start.getIntExtra("pushType", 0));
        assertEquals(2, start.getIntExtra("pushStatus", 0));
        assertTrue(callback.isFinishing());

        // the same push again: not stored a second time, nothing opened
        PushCallbackActivity again = Robolectric.buildActivity(PushCallbackActivity.class, tap).create().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The repeat is recognised: the count stays at one, the activity finishes, and no activity
        // is started.
        assertEquals(1, stored());
        assertTrue(again.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // the start screen logs in and the home screen hands the push back (status 2): playback of that camera and time
        running();
        // Passing the customContent extra of the start intent reproduces the hand-back. With the
        // app running, status 2 opens PushPlayAcitvity directly.
        ShowPushUtils.getIns().showPushMsg(app, 3, 2, start.getStringExtra("customContent"), "ss");
        PushBean bean = Screens.started(PushPlayAcitvity.class).getParcelableExtra("pushBean");
        assertEquals(UID, bean.getUid());
        // The bean's date is TIME in Unix seconds converted by DateUtils.getUnixToNormal. The card
        // file name comes through unchanged.
        assertEquals(DateUtils.getUnixToNormal(TIME), bean.getDate());
        assertEquals("rec_001.h264", bean.getTfString());
        // Opening playback does not store the push a second time.
        assertEquals(1, stored());
    }

    @Test
    public void doorbellPushRingsWithThePictureAnsweringOpensLiveView() throws Exception {
        running();
        DoorBellAlarmActivity ring = ringFromHuawei();
        // With the app in front, the doorbell rings at once: the picture layout is visible, the
        // door name is the payload's alert, and the static player is playing.
        assertEquals(View.VISIBLE, ring.findViewById(R.id.pic_door_layout).getVisibility());
        assertEquals("Front door", ((TextView) ring.findViewById(R.id.db1_door_name)).getText().toString());
        assertTrue(DoorBellAlarmActivity.sensorMediaPlayer.isPlaying());

        // Answering starts live view, marked with a doorbell extra. After the idle, the ring
        // screen has released its static player, which is now null.
        ring.findViewById(R.id.db1_door_sub).performClick();
        Intent live = Screens.started(PushPlayAcitvity.class);
        assertEquals("doorbell", live.getStringExtra("doorbell"));
        assertEquals(UID, ((PushBean) live.getParcelableExtra("pushBean")).getUid());
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(DoorBellAlarmActivity.sensorMediaPlayer);
    }

    @Test
    public void hangingUpTheDoorbellStopsTheRing() throws Exception {
        running();
        DoorBellAlarmActivity ring = ringFromHuawei();
        assertTrue(DoorBellAlarmActivity.sensorMediaPlayer.isPlaying());
        // Hanging up finishes the screen and nulls the static player, so the next ring starts with
        // a new one.
        ring.findViewById(R.id.db1_door_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ring.isFinishing());
        assertNull(DoorBellAlarmActivity.sensorMediaPlayer);
    }

    @Test
    public void doorbellPushWithNoRunningTaskRingsWithTheLoginOfThatCamera() throws Exception {
        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        // Two cameras are stored, so the lookup must pick the row whose uid matches the push and
        // not simply the first row.
        db.createCamera("Front door", UID, "admin", "front123", "0", "1", "0", "1", "0");
        db.createCamera("Garage", "VSTA100002FGHIJ", "guest", "garage456", "0", "1", "0", "1", "0");
        db.close();
        // An empty task list means no task of the app is running at all.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.emptyList());
        GeTuiIntentService getui = Robolectric.setupService(GeTuiIntentService.class);
        getui.onReceiveMessageData(getui, geTui(payload("doorbell", "", "Front door", TIME)));
        // The ring screen's DorrBellAffiar carries the user and password of the matching camera
        // from the database, not those of the garage camera.
        DorrBellAffiar ring = (DorrBellAffiar) Screens.started(DoorBellAlarmActivity.class).getSerializableExtra("doorbell");
        assertEquals("admin", ring.getUser());
        assertEquals("front123", ring.getPwd());
    }

    @Test
    public void sensorAlarmShowsTheSirenScreenAndACancelPushStopsIt() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // Music volume starts at 3. The siren raises it to the stream maximum, and the cancel must
        // bring it back to 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        GeTuiIntentService getui = Robolectric.setupService(GeTuiIntentService.class);
        // An alarm with dz 1 while the app is in the background starts LockAlarmActivity.
        getui.onReceiveMessageData(getui, geTui(payload("alarm", "1", "Garden sensor", TIME)));
        shadowOf(Looper.getMainLooper()).idle();
        // The intent that was started is built into a real activity, so its views, player and
        // volume can be checked.
        LockAlarmActivity alarm = Robolectric.buildActivity(LockAlarmActivity.class, Screens.started(LockAlarmActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Garden sensor", ((TextView) alarm.findViewById(R.id.cameraname)).getText().toString());
        assertEquals(DateUtils.getUnixToNormal(TIME), ((TextView) alarm.findViewById(R.id.cameratime)).getText().toString());
        assertTrue(LockAlarmActivity.sensorMediaPlayer.isPlaying());
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // With the siren screen reported on top, a cancel push for the same sensor finishes it,
        // releases the player and restores the volume.
        top(app.getPackageName(), LockAlarmActivity.class.getName());
        getui.onReceiveMessageData(getui, geTui(payload("cancel", "", "Garden sensor", "1765800060")));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(alarm.isFinishing());
        assertNull(LockAlarmActivity.sensorMediaPlayer);
        assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void aSensorAlarmDatedWithoutATimeStillOpensTheSiren() throws Exception {
        GeTuiIntentService getui = Robolectric.setupService(GeTuiIntentService.class);
        // The time field holds only a day with no clock part. The siren still opens and keeps that
        // string unchanged as the alarm's date.
        getui.onReceiveMessageData(getui, geTui(payload("alarm", "1", "Garden sensor", "20261218")));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("20261218", ((AlarmAffiar) Screens.started(LockAlarmActivity.class).getSerializableExtra("alarm")).getDate());
    }

    @Test
    public void babyCryPushOpensTheBabyAlarm() throws Exception {
        // Baby-cry alerts for this camera are switched on through the key made of its uid followed
        // by _baby_push_type.
        MySharedPreferenceUtil.putBoolean(app, UID + "_baby_push_type", true);
        GeTuiIntentService getui = Robolectric.setupService(GeTuiIntentService.class);
        getui.onReceiveMessageData(getui, geTui(payload("babyCry", "", "Nursery", TIME)));
        shadowOf(Looper.getMainLooper()).idle();
        Intent open = Screens.started(BabyAlarmActivity.class);
        // The baby screen identifies the camera by the did extra.
        assertEquals(UID, open.getStringExtra("did"));
        BabyAlarmActivity baby = Robolectric.buildActivity(BabyAlarmActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(BabyAlarmActivity.sensorMediaPlayer.isPlaying());
        // Cancel stops the cry sound and sets the static player back to null.
        baby.findViewById(R.id.cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(BabyAlarmActivity.sensorMediaPlayer);
    }

    @Test
    public void intercomPushOpensTheVisitorCallScreen() throws Exception {
        // A Xiaomi tap on notice 4005 with an image URL. The payload's uid is replaced by a short
        // numeric id, which the visitor screen must receive as is.
        Robolectric.buildActivity(PushCallbackActivity.class, miTap(payload("notice", "4005", "Visitor", TIME).put("uid", "12345")
                .put("imgurl", "http://127.0.0.1/_test/visitor.jpg"))).create();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = Screens.started(TakePicSpeakPushActivity.class);
        assertEquals("12345", call.getStringExtra("uid"));
        assertEquals("4005", call.getStringExtra("dz"));
        // The time is converted for display, while dz is passed through as the raw string.
        assertEquals(DateUtils.getUnixToNormal(TIME), call.getStringExtra("time"));
    }

    @Test
    public void xiaomiNoticeCode21OpensPlaybackNotTheMessageList() throws Exception {
        // Notice code 21 goes to the start screen as type 1 without openMsg, so the message list
        // is not opened.
        Robolectric.buildActivity(PushCallbackActivity.class, miTap(payload("notice", "21", "High temperature", TIME))).create();
        shadowOf(Looper.getMainLooper()).idle();
        Intent start = Screens.started(BStartActivity.class);
        assertEquals(1, start.getIntExtra("pushType", 0));
        assertFalse(start.getBooleanExtra("openMsg", false));

        // handed back by the home screen (status 2), a doorbell without a card file opens playback too
        running();
        // Putting null for tfcard removes the key, so this doorbell has no card file. With the app
        // running it still opens playback.
        ShowPushUtils.getIns().showPushMsg(app, 1, 2, payload("doorbell", "", "Front door", "1765800060").put("tfcard", null).toString(), "ss");
        assertEquals(UID, ((PushBean) Screens.started(PushPlayAcitvity.class).getParcelableExtra("pushBean")).getUid());
    }

    @Test
    public void onTopAPushShowsTheBannerAndChoiceShowDropsOtherNotices() throws Exception {
        running();
        int target = app.getApplicationInfo().targetSdkVersion;
        // Lowered to 22, below the level at which overlay windows need a runtime grant. The
        // finally block restores it because the application info is shared across tests.
        app.getApplicationInfo().targetSdkVersion = 22;
        try {
            GeTuiIntentService getui = Robolectric.setupService(GeTuiIntentService.class);
            int before = windows().size();
            // Notice 25 arrives while the app is on top and is dropped: no new window and nothing
            // stored.
            getui.onReceiveMessageData(getui, geTui(payload("notice", "25", "Ignored", "1765800030")));
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(before, windows().size());
            assertEquals(0, stored());

            // An alarm while the app is on top appears as the newest window, titled with its
            // alert, and no system notification is posted.
            getui.onReceiveMessageData(getui, geTui(payload("alarm", "1", "Garden: motion", TIME)));
            shadowOf(Looper.getMainLooper()).idle();
            List<View> views = windows();
            View banner = views.get(views.size() - 1);
            assertEquals("Garden: motion", ((TextView) banner.findViewById(R.id.pop_title)).getText().toString());
            assertEquals(0, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().size());
            // Tapping the banner opens playback of the camera.
            banner.performClick();
            assertEquals(UID, ((PushBean) Screens.started(PushPlayAcitvity.class).getParcelableExtra("pushBean")).getUid());
        } finally {
            app.getApplicationInfo().targetSdkVersion = target;
        }
    }

    @Test
    public void anOlderAlarmPlaysTheFirstCardFileFromItsTime() throws Exception {
        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        db.createCamera("Front door", UID, "admin", "admin1234", "0", "1", "0", "0", "0");
        db.close();
        // BridgeService is bound before the playback screen is set up, so the screen can reach the
        // camera for playback.
        Screens.bound(BridgeService.class);
        // The push carries a time but an empty card file, so the screen must find a card file
        // itself.
        Intent play = new Intent(app, PushPlayAcitvity.class).putExtra("pushBean", new PushBean("2024-01-16 08:30:10", "", "motion", UID));
        Robolectric.buildActivity(PushPlayAcitvity.class, play).setup();
        // Polls until the playback parameter for the uid names the first card file recorded after
        // the alarm's time, not a file at that exact second.
        Screens.waitFor(() -> "20240116083500_010.h264".equals(NativeCaller.param(UID, "playback")));
    }

    @Test
    public void startPictureWithALinkCountsDownAndOpensItWithoutALinkGoesHomeByItself() throws Exception {
        // Storage and phone-state permissions are granted so the start screen can read the picture
        // from external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        app.getSharedPreferences("login_type", 0).edit().putString("login_type", "vstarcam").commit();
        // A 32 by 48 JPEG at eye4/push/advertisement.jpg under external storage is the picture the
        // start screen shows.
        File pic = new File(Environment.getExternalStorageDirectory(), "eye4/push/advertisement.jpg");
        pic.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(32, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The display window spans the current time, so the picture is shown.
        MySharedPreferenceUtil.saveMqttPushInformation(app, "mqtt_push_start_img_display_time", "2020-01-01 00:00:00 ~ 2099-01-01 00:00:00");
        MySharedPreferenceUtil.saveMqttPushInformation(app, "mqtt_push_start_link", "http://www.vendor.example/sale");
        BStartActivity start = Robolectric.buildActivity(BStartActivity.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.advertisement_img).getVisibility());
        // With a link, the skip counter starts at 4 and a tap on the picture opens the link in
        // WebActivity.
        assertEquals(app.getString(R.string.start_advert_skip_time, "4"), ((TextView) start.findViewById(R.id.advert_time)).getText().toString());
        start.findViewById(R.id.advertisement_img).performClick();
        Intent web = Screens.started(WebActivity.class);
        assertEquals("http://www.vendor.example/sale", web.getStringExtra("web_link_string"));
        // Coming back from the web page sends the start screen on to home.
        shadowOf(start).receiveResult(web, Activity.RESULT_OK, null);
        Screens.started(IHomeMainActivity.class);

        // With an empty link, the picture is still shown but the counter is hidden, and the screen
        // goes home without a tap.
        MySharedPreferenceUtil.saveMqttPushInformation(app, "mqtt_push_start_link", "");
        start = Robolectric.buildActivity(BStartActivity.class).setup().get();
        assertEquals(View.VISIBLE, start.findViewById(R.id.advertisement_img).getVisibility());
        assertEquals(View.GONE, start.findViewById(R.id.advert_time).getVisibility());
        Screens.started(IHomeMainActivity.class);
    }

    private DoorBellAlarmActivity ringFromHuawei() throws Exception {
        // A Huawei tap carries the JSON payload as a plain content extra. The image URL feeds the
        // doorbell's picture layout.
        JSONObject content = payload("doorbell", "", "Front door", TIME).put("imgurl", "http://127.0.0.1/_test/door.jpg");
        Robolectric.buildActivity(PushCallbackActivity.class, new Intent(app, PushCallbackActivity.class).putExtra("content", content.toString())).create();
        shadowOf(Looper.getMainLooper()).idle();
        // The ring screen is built from the intent the callback started, then idled so it can load
        // the picture and start ringing.
        DoorBellAlarmActivity ring = Robolectric.buildActivity(DoorBellAlarmActivity.class, Screens.started(DoorBellAlarmActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return ring;
    }

    /**
     * Each payload uses the shared UID and an empty tfcard. Callers override fields with put, and
     * put with null removes a field.
     */
    private static JSONObject payload(String event, String dz, String alert, String time) throws Exception {
        return new JSONObject().put("event", event).put("dz", dz).put("uid", UID).put("alert", alert).put("time", time).put("tfcard", "");
    }

    /**
     * GeTui pass-through carries the JSON as UTF-8 bytes.
     */
    private static GTTransmitMessage geTui(JSONObject payload) {
        return new GTTransmitMessage(payload.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A Xiaomi tap carries a MiPushMessage under key_message, titled with the payload's alert.
     */
    private Intent miTap(JSONObject payload) {
        MiPushMessage m = new MiPushMessage();
        m.setContent(payload.toString());
        m.setTitle(payload.optString("alert"));
        return new Intent(app, PushCallbackActivity.class).putExtra("key_message", m);
    }

    /**
     * The views added through the window manager. The on-top banner is the last one.
     */
    private List<View> windows() {
        return ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    /**
     * Counts the rows returned for the push provider's MSGTABLE/1 path. try-with-resources closes
     * the cursor.
     */
    private int stored() {
        try (Cursor c = app.getContentResolver().query(Uri.parse("content://com.mirobex.mqttsmart.push.PushContenProvider/MSGTABLE/1"), null, null, null, null)) {
            return c.getCount();
        }
    }

    /** The app is logged in and on top, as after the start screen opened the home screen. */
    private void running() {
        top(app.getPackageName(), "com.mirobex.mqttsmart.activity.IHomeMainActivity");
        MySharedPreferenceUtil.putBoolean(app, "isexit", true);
        BStartActivity.startApp = true;
    }

    /**
     * Replaces the task list with one task whose top and base are the given component, which the
     * code under test sees as the task in front.
     */
    private void top(String pkg, String cls) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(pkg, cls);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }
}
