/*
 * Drives CameraPlayActivity under Robolectric, using the camera list that cameras() writes to a
 * JSON file named by the nativecaller.cameras system property, together with the
 * LocalCameraData.listItems list. Each test first calls cameras() to sign in, write that file and
 * bind BridgeService. It then calls open() to connect the camera when its status is 2 and to
 * launch the activity with the home screen's extras. close() tears the screen down and clears the
 * property after every test. Results are read from views, broadcasts, started intents, files under
 * DCIM/Eye4 and the per-uid parameters NativeCaller reports, mostly by polling with
 * Screens.waitFor because frames and answers arrive asynchronously.
 */
package com.mirobex.mqttsmart.mk.cameraplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.CDeviceWeakPwdSettingActivity;
import com.mirobex.mqttsmart.activity.ITFPlayActivity;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.mk.cameraplay.model.CameraPlayModel;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.utilss.DisplayStatusUtil;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import vstc2.nativecaller.NativeCaller;

/** The live view of cameras of the NativeCaller stand-in, opened with the extras the home screen passes. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraPlayActivityTest {
    /**
     * Three uids share one password; characters 8 and 9 of each uid ("01", "02", "03") become the
     * camera name suffix that both cameras() and open() build.
     */
    private static final String A = "VSTCLIVE01AAAAA", B = "VSTCLIVE02BBBBB", C = "VSTCLIVE03CCCCC", PWD = "livepass1";

    @Rule
    public StandIns standIns = new StandIns();
    /**
     * Holds the cameras JSON file, which TemporaryFolder deletes after each test; that is why
     * close() also clears the property pointing at it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open() and used by leave(); close() tears down only when some test step actually
     * opened a screen.
     */
    private CameraPlayActivity screen;
    private BridgeService service;
    private ActivityController<CameraPlayActivity> controller;

    /** Writes the stand-in's cameras ("uid:pwd:sys_ver[:batteryRate]") and the home screen's list of them (all online). */
    private void cameras(String... cams) throws Exception {
        // Signed in (the preset pictures are kept per account in the cloud).
        StandIns.signIn("10001");
        // The JSON array is built by hand, with a comma before every entry but the first.
        StringBuilder json = new StringBuilder();
        LocalCameraData.listItems.clear();
        for (String cam : cams) {
            // Splits on ':' into uid, password, sys_ver and an optional batteryRate; fewer than
            // three parts throws ArrayIndexOutOfBoundsException.
            String[] c = cam.split(":");
            json.append(json.length() == 0 ? "" : ",").append("{\"uid\":\"").append(c[0]).append("\",\"pwd\":\"").append(c[1])
                    .append("\",\"params\":{\"sys_ver\":\"").append(c[2]).append(c.length > 3 ? "\",\"batteryRate\":\"" + c[3] : "").append("\"}}");
            // The firmware version is also stored under the uid in system_firm; commit() writes
            // synchronously, so the value is in place before open() launches the screen.
            app.getSharedPreferences("system_firm", Context.MODE_PRIVATE).edit().putString(c[0], c[2]).commit();
            Map<String, Object> item = new HashMap<>();
            item.put("cameraid", c[0]);
            item.put("camera_name", "Cam " + c[0].substring(8, 10));
            item.put("camera_user", "admin");
            item.put("camera_pwd", c[1]);
            // Every listed camera starts at status 2; a test may overwrite one entry afterwards,
            // as the swipe test does with 6.
            item.put("pppp_status", 2);
            LocalCameraData.listItems.add(item);
        }
        File file = tmp.newFile();
        Files.write(file.toPath(), ("{\"cameras\":[" + json + "]}").getBytes(StandardCharsets.UTF_8));
        // Publishes the file's path under nativecaller.cameras; it stays set until close(), so
        // every camera opened later in the same test reads this list.
        System.setProperty("nativecaller.cameras", file.getPath());
        // The bound service is kept so that open() can install and remove its status callback.
        service = Screens.bound(BridgeService.class);
    }

    /** Connects the camera as the home screen does, then opens its live view with the home screen's extras. */
    private void open(String uid, String pwd, int status) {
        // Only status 2 waits for a real connection. Other statuses launch the screen as they are,
        // which is how the wrong-password test opens with 8 after starting its own connection.
        if (status == 2) {
            AtomicInteger online = new AtomicInteger();
            // Records param only for this uid's type 0 reports and otherwise keeps the last value,
            // so reports from another camera cannot end the wait.
            service.setCameraSettingStatusDao((did, type, param) -> online.set(did.equals(uid) && type == 0 ? param : online.get()));
            DisplayStatusUtil.connectByService(uid, pwd, app);
            // Blocks until this camera reports 2, then removes the callback so that it does not
            // outlive open().
            Screens.waitFor(() -> online.get() == 2);
            service.setCameraSettingStatusDao(null);
        }
        // The extras mirror the home screen's and include the whole listItems list under listobj,
        // which the next-camera tests move through.
        Intent intent = new Intent(app, CameraPlayActivity.class).putExtra("camera_name", "Cam " + uid.substring(8, 10))
                .putExtra("cameraid", uid).putExtra("camera_user", "admin").putExtra("camera_pwd", pwd)
                .putExtra("pppp_status", status).putExtra("listobj", LocalCameraData.listItems);
        // setup() drives create, start, resume and visible, so the screen is showing when open()
        // returns.
        controller = Robolectric.buildActivity(CameraPlayActivity.class, intent).setup();
        screen = controller.get();
    }

    /** Back, as the user leaves the screen. */
    private void leave() {
        // backFinish() runs only if the screen has not already finished itself, as after the
        // weak-password redirect; the controller then drives the rest of the lifecycle to destroy.
        if (!screen.isFinishing()) screen.backFinish();
        controller.pause().stop().destroy();
    }

    @After
    public void close() {
        // Only the screen from the latest open() is torn down here; tests that open several
        // screens leave the earlier ones themselves.
        if (screen != null) leave();
        // Clearing the property keeps a later test from reading a path to a file that has already
        // been deleted.
        System.clearProperty("nativecaller.cameras");
    }

    private ImageView video() {
        return screen.findViewById(R.id.cp_video);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        // Idling the main looper runs the work the click posted before the caller checks the
        // views.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        // One event at point (1,1) inside the view; callers pair ACTION_DOWN and ACTION_UP to
        // press and release a control.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    private static void waitForCamera(String uid, String key, String value) {
        try {
            Screens.waitFor(() -> value.equals(NativeCaller.param(uid, key)));
        } catch (AssertionError e) {
            throw new AssertionError(key + " is " + NativeCaller.param(uid, key) + ", not " + value);
        }
    }

    /** The next frame the camera sends is drawn. */
    private void waitForNewFrame() {
        // The drawable is captured first, so the wait passes only once a different drawable object
        // replaces it; a frame drawn into the same object would not count.
        Object before = video().getDrawable();
        Screens.waitFor(() -> video().getDrawable() != null && video().getDrawable() != before);
    }

    private double speed() {
        // Takes the label's first space-separated token, so "412.5 KB/s" gives 412.5; a label
        // without a number throws NumberFormatException.
        return Double.parseDouble(text(R.id.cp_speed).split(" ")[0]);
    }

    @Test
    public void liveStreamIsDrawnWithItsSpeed() throws Exception {
        cameras(A + ":" + PWD + ":48.53.64.33");
        open(A, PWD, 2);
        Screens.waitFor(() -> video().getDrawable() != null);
        // The first drawn frame is 320 pixels wide, and the state label must already be hidden
        // once video shows.
        assertEquals(320, ((BitmapDrawable) video().getDrawable()).getBitmap().getWidth());
        assertEquals(View.GONE, screen.findViewById(R.id.cp_state).getVisibility());
        assertEquals("Cam 01", text(R.id.cp_name));
        // 115200-byte frames, at most 5 a second: up to about 560 KB/s.
        Screens.waitFor(() -> text(R.id.cp_speed).endsWith(" KB/s"));
        // The lower bound shows that data is flowing; the upper bound leaves some slack over the
        // roughly 560 KB/s ceiling.
        assertTrue(speed() > 1 && speed() < 620);
    }

    @Test
    public void defaultPasswordGoesToTheWeakPasswordScreen() throws Exception {
        cameras(A + ":888888:48.53.64.33");
        // With 888888 as password the screen hands off to the weak-password screen and finishes
        // itself, so leave() skips backFinish later.
        open(A, "888888", 2);
        Intent weak = Screens.started(CDeviceWeakPwdSettingActivity.class);
        assertEquals(A, weak.getStringExtra("cameraid"));
        assertEquals("888888", weak.getStringExtra("camera_pwd"));
        assertEquals(2, weak.getIntExtra("pppp_status", 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPasswordIsReportedAndTheRightOneReconnects() throws Exception {
        cameras(A + ":" + PWD + ":48.53.64.33");
        // The connection is started here, with the wrong password, because open() connects only
        // for status 2.
        DisplayStatusUtil.connectByService(A, "wrong", app);
        open(A, "wrong", 8);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Wrong password", text(R.id.cp_state));
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.cp_pwd_edit)).setText(PWD);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor(() -> video().getDrawable() != null);
        // The password change goes out as a broadcast; findFirst().get() throws
        // NoSuchElementException if none was sent.
        Intent changed = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "object.ipcam.client.camerainforeceiver".equals(i.getAction())).findFirst().get();
        assertEquals(PWD, changed.getStringExtra("camera_pwd"));
        assertEquals(5, changed.getIntExtra("camera_option", 0));
    }

    @Test
    public void snapshotRecordListenAndTalk() throws Exception {
        cameras(A + ":" + PWD + ":48.53.64.33");
        open(A, PWD, 2);
        Screens.waitFor(() -> video().getDrawable() != null);
        // Snapshots and recordings land under DCIM/Eye4 of external storage; the wait below needs
        // exactly one file there, so the snapshot must be the only one.
        File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM/Eye4");

        click(R.id.cp_photo);
        Screens.waitFor(() -> dcim.list() != null && dcim.list().length == 1);
        // Snapshot names start with the uid, while recording names start with the camera name.
        assertTrue(dcim.list()[0].startsWith(A + "_") && dcim.list()[0].endsWith(".jpg"));

        click(R.id.cp_record);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cp_rec).getVisibility());
        File[] mp4 = new File[1];
        // The one-element array lets the lambda hand back the file it found; more than one frame's
        // 115200 bytes must be written before recording is stopped.
        Screens.waitFor(() -> (mp4[0] = firstMp4(dcim)) != null && mp4[0].length() > 115200);
        click(R.id.cp_record);
        assertTrue(mp4[0].getName().startsWith("Cam 01_"));
        long length = mp4[0].length();
        // The length must not change over 600 ms after stopping, which shows the recorder stopped
        // writing and did not merely hide its indicator.
        Thread.sleep(600);
        assertEquals(length, mp4[0].length());

        AtomicInteger played = new AtomicInteger();
        // Counts every byte written to any AudioTrack; the listener is static, so it is removed in
        // finally to keep it out of later tests.
        ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> played.addAndGet(data.length);
        ShadowAudioTrack.addAudioDataListener(listener);
        try {
            click(R.id.cp_listen);
            Screens.waitFor(() -> played.get() >= 3200);
        } finally {
            ShadowAudioTrack.removeAudioDataListener(listener);
        }

        // Talk asks for the microphone first, and opens the push-to-talk popup once it is granted.
        click(R.id.cp_talk);
        // The first click must only request RECORD_AUDIO, and no talk popup may be showing yet.
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        assertTrue(shadowOf(app).getLatestPopupWindow() == null
                || !shadowOf(app).getLatestPopupWindow().isShowing());
        // From here on Robolectric reports the permission as granted, so the second click opens
        // the popup.
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        click(R.id.cp_talk);
        PopupWindow talk = shadowOf(app).getLatestPopupWindow();
        assertTrue(talk.isShowing());
        touch(talk.getContentView().findViewById(R.id.speak_btn), MotionEvent.ACTION_DOWN);
        // While the speak button is held the camera's talk_bytes parameter grows; the wait needs
        // it to reach 1280.
        Screens.waitFor(() -> NativeCaller.param(A, "talk_bytes") != null && Integer.parseInt(NativeCaller.param(A, "talk_bytes")) >= 1280);
        touch(talk.getContentView().findViewById(R.id.speak_btn), MotionEvent.ACTION_UP);
    }

    private static File firstMp4(File dir) {
        // Returns one .mp4 from the folder, or null while the folder is missing or holds none;
        // when there are several, the listing order decides which.
        File[] files = dir.listFiles((d, n) -> n.endsWith(".mp4"));
        return files == null || files.length == 0 ? null : files[0];
    }

    /** The PTZ commands the camera got since the test began, as "a,b,c". */
    private static void waitForPtz(String uid, String log) {
        try {
            // The leading comma makes the suffix match whole entries: with ptz_log "14,126", log
            // "26" fails because ",14,126" does not end with ",26", while a log equal to the whole
            // string still matches.
            Screens.waitFor(() -> NativeCaller.param(uid, "ptz_log") != null && ("," + NativeCaller.param(uid, "ptz_log")).endsWith("," + log));
        } catch (AssertionError e) {
            throw new AssertionError("ptz_log is " + NativeCaller.param(uid, "ptz_log") + ", not ending " + log);
        }
    }

    @Test
    public void ptzCruiseAndPresets() throws Exception {
        cameras(A + ":" + PWD + ":48.53.64.33");
        open(A, PWD, 2);
        Screens.waitFor(() -> video().getDrawable() != null);

        touch(screen.findViewById(R.id.cp_left), MotionEvent.ACTION_DOWN);
        touch(screen.findViewById(R.id.cp_left), MotionEvent.ACTION_UP);
        touch(screen.findViewById(R.id.cp_up), MotionEvent.ACTION_DOWN);
        touch(screen.findViewById(R.id.cp_up), MotionEvent.ACTION_UP);
        // Two presses and releases are expected to log four commands, in this order.
        waitForPtz(A, "4,5,0,1");

        // The preset panel's actions (TakePanViewCallBack of the screen).
        screen.panVerticalCruise(true);
        waitForPtz(A, "26");
        screen.panHorizontalCruise(true);
        waitForPtz(A, "28");
        // Setting an empty preset sends "set 2" and keeps the next frame as its picture; then it is recalled. (The
        // picture's upload, which reads it back with BitmapFactory.decodeFile, is refused here: under this JVM the
        // native decoder cannot open files without --add-opens java.base/java.io.)
        StandIns.cloud("/_test/fail", "{\"path\":\"/D001/token\",\"code\":500,\"times\":5}");
        screen.panSetResetCruise(2);
        waitForPtz(A, "32");
        // The path is non-null and the file non-empty only once a frame has been saved as preset
        // 2's picture.
        Screens.waitFor(() -> screen.getPresetBitmapFilePath(2) != null && new File(screen.getPresetBitmapFilePath(2)).length() > 0);
        // The same call on preset 2 now recalls instead of setting, since the preset holds a
        // picture, so a different command is expected.
        screen.panSetResetCruise(2);
        waitForPtz(A, "33");
        // Preset 1 was never set, so it has no picture.
        assertEquals(null, screen.getPresetBitmapFilePath(1));
        screen.panDeletResetCruise(2);
        waitForPtz(A, "64");
        // Deleting the preset also drops its picture path.
        assertEquals(null, screen.getPresetBitmapFilePath(2));
    }

    @Test
    public void lightSirenLockAndPrivacyChangeTheCameraAndShowItsAnswer() throws Exception {
        // The three cameras differ only in sys_ver, and the controls shown follow it: A shows
        // light and siren but no lock, B shows the lock, C the privacy toggle.
        cameras(A + ":" + PWD + ":20.1.2.3", B + ":" + PWD + ":30.1.2.3", C + ":" + PWD + ":46.1.2.3");
        open(A, PWD, 2);
        Screens.waitFor(() -> screen.findViewById(R.id.cp_light).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.cp_lock).getVisibility());
        click(R.id.cp_light);
        waitForCamera(A, "light", "1");
        // Each button becomes selected only after the camera's parameter has changed, hence a
        // second wait after the parameter wait.
        Screens.waitFor(() -> screen.findViewById(R.id.cp_light).isSelected());
        click(R.id.cp_siren);
        waitForCamera(A, "siren", "1");
        Screens.waitFor(() -> screen.findViewById(R.id.cp_siren).isSelected());
        click(R.id.cp_light);
        waitForCamera(A, "light", "0");
        Screens.waitFor(() -> !screen.findViewById(R.id.cp_light).isSelected());
        // Each camera gets its own screen; leave() finishes the previous one before the next
        // open().
        leave();

        open(B, PWD, 2);
        Screens.waitFor(() -> screen.findViewById(R.id.cp_lock).getVisibility() == View.VISIBLE);
        click(R.id.cp_lock);
        waitForCamera(B, "ControlLock", "1");
        Screens.waitFor(() -> screen.findViewById(R.id.cp_lock).isSelected());
        leave();

        open(C, PWD, 2);
        Screens.waitFor(() -> screen.findViewById(R.id.cp_privacy).getVisibility() == View.VISIBLE);
        click(R.id.cp_privacy);
        waitForCamera(C, "privacyflag", "1");
        // Privacy's selected state must already hold once the camera has the flag, with no further
        // wait.
        assertTrue(screen.findViewById(R.id.cp_privacy).isSelected());
        click(R.id.cp_privacy);
        waitForCamera(C, "privacyflag", "0");
        assertFalse(screen.findViewById(R.id.cp_privacy).isSelected());
    }

    @Test
    public void theBatteryShownIsThisCamerasAndNotAnotherConnectedOnes() throws Exception {
        // A reports 80% and B reports 15%; B is connected too, so its messages reach the app while
        // A is shown.
        cameras(A + ":" + PWD + ":10.1.2.3:80", B + ":" + PWD + ":10.1.2.3:15");
        DisplayStatusUtil.connectByService(B, PWD, app);
        open(A, PWD, 2);
        Screens.waitFor(() -> "Battery 80%".equals(text(R.id.cp_battery)));
        // Asking B for its status and then changing its alias makes B answer; waiting for the
        // alias shows both were handled before the label is checked again, where B's status would
        // read 15%.
        NativeCaller.TransferMessage(B, "get_status.cgi?loginuse=admin&loginpas=" + PWD + "&user=admin&pwd=" + PWD, 1);
        NativeCaller.TransferMessage(B, "set_alias.cgi?alias=Cam02&loginuse=admin&loginpas=" + PWD, 1);
        waitForCamera(B, "alias", "Cam02");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Battery 80%", text(R.id.cp_battery));
    }

    @Test
    public void qualityIsStoredPerCameraAndSent() throws Exception {
        // Both cameras start at SD; choosing Smooth for A must leave B at SD.
        cameras(A + ":" + PWD + ":48.53.64.33", B + ":" + PWD + ":48.53.64.33");
        open(A, PWD, 2);
        assertEquals("SD", text(R.id.cp_quality));
        click(R.id.cp_quality);
        AlertDialog choice = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Item 2 of the choice list is Smooth, which the camera receives as control16 set to 3.
        shadowOf(choice).clickOnItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Smooth", text(R.id.cp_quality));
        waitForCamera(A, "control16", "3");
        leave();

        open(B, PWD, 2);
        assertEquals("SD", text(R.id.cp_quality));
        leave();
        // Reopening A shows Smooth again after B showed SD, so the choice is stored per uid.
        open(A, PWD, 2);
        assertEquals("Smooth", text(R.id.cp_quality));
    }

    @Test
    public void theTfControlOpensTheCardOfTheCameraShown() throws Exception {
        cameras(A + ":" + PWD + ":48.53.64.33", B + ":" + PWD + ":48.53.64.33");
        open(A, PWD, 2);
        Screens.waitFor(() -> video().getDrawable() != null);
        // Switching to B first shows that the TF extras follow the camera currently shown, not the
        // one in the launch intent.
        click(R.id.cp_next);
        click(R.id.cp_tf);
        Intent tf = Screens.started(ITFPlayActivity.class);
        assertEquals(B, tf.getStringExtra("did"));
        assertEquals("admin", tf.getStringExtra("user"));
        assertEquals(PWD, tf.getStringExtra("pwd"));
        assertEquals("Cam 02", tf.getStringExtra("name"));
        // The default of true makes a missing DB1 extra fail the check.
        assertFalse(tf.getBooleanExtra("DB1", true));
    }

    @Test
    public void nextCameraBySwipeOrShakePlaysTheNextOnlineOne() throws Exception {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the screen opens, so the activity finds it when it
        // registers its listener.
        shadowOf(sensors).addSensor(accelerometer);
        cameras(A + ":" + PWD + ":48.53.64.33", C + ":" + PWD + ":48.53.64.33", B + ":" + PWD + ":48.53.64.33");
        // List order is A, C, B; marking C with status 6 makes next from A skip it and land on B.
        LocalCameraData.listItems.get(1).put("pppp_status", 6);
        // B is connected up front so that its frames can be drawn once the screen switches to it.
        DisplayStatusUtil.connectByService(B, PWD, app);
        open(A, PWD, 2);
        Screens.waitFor(() -> video().getDrawable() != null);

        click(R.id.cp_next);
        assertEquals("Cam 02", text(R.id.cp_name));
        assertEquals(B, CameraPlayModel.synchronPlayinguid);
        waitForNewFrame();

        ShadowSensorManager shadow = shadowOf(sensors);
        // A resting reading followed 100 ms later by a sharp one is sent as a shake; idling the
        // looper for 2100 ms lets the posted switch run, and from B it wraps round to A while
        // still skipping C.
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{0, 0, 9.8f}).build());
        Thread.sleep(100);
        shadow.sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[]{30, 30, 30}).build());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals("Cam 01", text(R.id.cp_name));
        assertEquals(A, CameraPlayModel.synchronPlayinguid);
        waitForNewFrame();

        // A swipe to the left over the picture.
        long t = SystemClock.uptimeMillis();
        int w = screen.findViewById(R.id.cp_video).getWidth();
        // The finger goes down 5 pixels from the right edge and lifts 5 pixels from the left edge
        // 100 ms later, a leftward swipe across the width minus 10 pixels.
        video().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 5, 50, 0));
        video().dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 5, 50, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Cam 02", text(R.id.cp_name));
        assertEquals(B, CameraPlayModel.synchronPlayinguid);
    }
}
