/*
 * Drives the camera settings screens under Robolectric. camera() writes one camera into the
 * firmware preferences, a JSON file named by the nativecaller.cameras property, LocalCameraData
 * and the database, then binds BridgeService and connects when asked. settings() opens
 * SCameraSettingMainActivity with the extras the home list passes. Tests act through clicks, typed
 * text and delivered activity results. They check the camera through NativeCaller.param, the cloud
 * through StandIns.cloud, and the local stores directly, waiting for asynchronous answers with
 * Screens.waitFor and idling the main looper after UI actions.
 */
package com.mirobex.mqttsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.alarmnotice.AlarmNoticeWayActivity;
import com.mirobex.mqttsmart.activity.alarmnotice.EmailNoticeActivity;
import com.mirobex.mqttsmart.bean.Sensor;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.DisplayStatusUtil;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;

import vstc2.nativecaller.NativeCaller;

/** The camera settings screens against the NativeCaller and cloud stand-ins, opened as the home list opens them. */
@RunWith(RobolectricTestRunner.class)
public class CameraSettingsTest {
    /**
     * The same uid and password go into every store camera() writes, so all layers refer to one
     * device.
     */
    private static final String UID = "VSTA100001ABCDE", PWD = "admin1234";

    @Rule
    public StandIns standIns = new StandIns();
    /**
     * Gives each test a fresh folder for the cameras JSON file.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private BridgeService service;
    private Activity screen;
    /**
     * Kept so recreatedUid can recreate the settings screen opened last.
     */
    private org.robolectric.android.controller.ActivityController<SCameraSettingMainActivity> settings;

    /** One camera of firmware ver in the stand-in, the phone's list and the signed-in account; connected when online. */
    private void camera(String ver, boolean online) throws Exception {
        // Account 10001 is what the notification page test expects in the userid and authkey of
        // its URL.
        StandIns.signIn("10001");
        // The firmware string stored under the uid decides which basic settings fragment the
        // screen shows, as the firmware test checks for 20, 22 and 23.
        app.getSharedPreferences("system_firm", Context.MODE_PRIVATE).edit().putString(UID, ver).commit();
        File file = tmp.newFile();
        Files.write(file.toPath(), ("{\"cameras\":[{\"uid\":\"" + UID + "\",\"pwd\":\"" + PWD + "\",\"params\":{\"sys_ver\":\"" + ver + "\"}}]}")
                .getBytes(StandardCharsets.UTF_8));
        // close() clears this property after each test so no later test reads this file.
        System.setProperty("nativecaller.cameras", file.getPath());
        // listItems is static, so it is cleared first to drop cameras added by earlier tests.
        LocalCameraData.listItems.clear();
        LocalCameraData.AddCamera("Front door", UID, "admin", PWD, "0", "0");
        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        db.createCamera("Front door", UID, "admin", PWD, "0", "1", "1", "0", "0");
        // Stores the MAC the header test expects to see in csvs_mac_tv.
        db.updateCameraInfo(UID, "0", "00:11:22:33:44:55", 0, 0);
        db.close();
        service = Screens.bound(BridgeService.class);
        if (online) connect(PWD);
    }

    private int connect(String pwd) {
        AtomicInteger status = new AtomicInteger();
        // Keeps only type-0 reports for this uid; any other report leaves the value as it was, so
        // the wait below ends on the first matching nonzero status.
        service.setCameraSettingStatusDao((did, type, param) -> status.set(did.equals(UID) && type == 0 ? param : status.get()));
        DisplayStatusUtil.connectByService(UID, pwd, app);
        Screens.waitFor(() -> status.get() != 0);
        // Unregistered so later reports from the same service no longer reach this counter.
        service.setCameraSettingStatusDao(null);
        return status.get();
    }

    private SCameraSettingMainActivity settings(int status) {
        Intent intent = new Intent().setClassName(app, SCameraSettingMainActivity.class.getName()).putExtra("cameraid", UID)
                .putExtra("camera_name", "Front door").putExtra("camera_pwd", PWD).putExtra("pppp_status", status);
        // setup() takes the activity through create, start and resume; the looper is then idled so
        // work posted during start-up has run before the caller reads the screen.
        settings = Robolectric.buildActivity(SCameraSettingMainActivity.class, intent).setup();
        SCameraSettingMainActivity s = settings.get();
        screen = s;
        shadowOf(Looper.getMainLooper()).idle();
        return s;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls because commands reach the camera asynchronously; the wait ends once NativeCaller
     * reports the expected value.
     */
    private static void waitForCamera(String key, String value) {
        Screens.waitFor(() -> value.equals(NativeCaller.param(UID, key)));
    }

    private static String state() {
        // The IOException is wrapped so state() can be called inside waitFor lambdas.
        try {
            return StandIns.cloud("/_test/state", null);
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    @After
    public void close() {
        System.clearProperty("nativecaller.cameras");
    }

    @Test
    public void headerShowsTheCameraAndFollowsItsState() throws Exception {
        camera("48.1.2.3", true);
        settings(2);
        assertEquals("Front door", text(R.id.csvs_cameraname_tv));
        assertEquals(UID, text(R.id.csvs_uid_tv));
        assertEquals("00:11:22:33:44:55", text(R.id.csvs_mac_tv));
        // The activation text is awaited rather than read at once, and only then are the item list
        // and sm_r2 checked.
        Screens.waitFor(() -> !text(R.id.csvs_activation_tv).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.csvs_itemwhole_linear).getVisibility());
        assertTrue(screen.findViewById(R.id.sm_r2).isEnabled());

        // A type-0 report of 8 makes the screen hide its item list and show the wrong-password
        // hint.
        service.PPPPMsgNotify(UID, 0, 8);
        Screens.waitFor(() -> screen.findViewById(R.id.csvs_itemwhole_linear).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.settting_device_wrongpwd), text(R.id.csvs_gone_hint_tv));
    }

    private android.support.v4.app.Fragment page(SCameraSettingMainActivity s) {
        return s.getSupportFragmentManager().findFragmentById(R.id.sm_page);
    }

    /** What the page's script does through the bridge object. */
    private static void call(Object bridge, String method, Object... args) throws Exception {
        // Invokes every declared method with that name through reflection, forcing access, the way
        // the page's script reaches the bridge by name.
        for (java.lang.reflect.Method m : bridge.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(bridge, args);
            }
        }
    }

    @Test
    public void thePageFitsTheFirmwareAndKeepsItsCameraWhenRecreated() throws Exception {
        // Firmware 22 gives the O10 page, 23 the OEM page and 20 the plain page; each screen is
        // also recreated to show the uid survives recreation.
        camera("22.1.2.3", false);
        assertEquals(com.mirobex.mqttsmart.fragment.SBasicSettingO10Fragment.class, page(settings(0)).getClass());
        assertEquals(UID, recreatedUid());
        app.getSharedPreferences("system_firm", Context.MODE_PRIVATE).edit().putString(UID, "23.1.2.3").commit();
        assertEquals(com.mirobex.mqttsmart.fragment.SBasicSettingOEMFragment.class, page(settings(0)).getClass());
        assertEquals(UID, recreatedUid());
        app.getSharedPreferences("system_firm", Context.MODE_PRIVATE).edit().putString(UID, "20.1.2.3").commit();
        assertEquals(com.mirobex.mqttsmart.fragment.SBasicSettingFragment.class, page(settings(0)).getClass());
        assertEquals(UID, recreatedUid());
    }

    /** The uid the page shows once the system has recreated the settings screen (a rotation). */
    private String recreatedUid() {
        // recreate() returns a new instance built from saved state, so screen is replaced before
        // text is read.
        screen = settings.recreate().get();
        shadowOf(Looper.getMainLooper()).idle();
        return text(R.id.csvs_uid_tv);
    }

    @Test
    public void theO10MotionToggleKeepsItsOwnModeApartFromTheDuskOne() throws Exception {
        camera("22.1.2.3", true);
        settings(2);
        // Each click flips the motion mode; only device_infomation_motion_schedule follows it, and
        // the dusk key stays at its -1 default.
        click(R.id.o10_move_ii);
        waitForCamera("alarm_light_plan_enable", "1");
        assertEquals(1, MySharedPreferenceUtil.getDeviceInfoInt(app, UID, "device_infomation_motion_schedule", -1));
        assertEquals(-1, MySharedPreferenceUtil.getDeviceInfoInt(app, UID, "device_infomation_dusk_schedule", -1));
        click(R.id.o10_move_ii);
        waitForCamera("alarm_light_plan_enable", "0");
        assertEquals(0, MySharedPreferenceUtil.getDeviceInfoInt(app, UID, "device_infomation_motion_schedule", -1));
    }

    @Test
    public void theNotificationPageLoadsForTheCameraAndReportsItsSave() throws Exception {
        camera("20.1.2.3", true);
        SCameraSettingMainActivity host = settings(2);
        click(R.id.sm_r3);
        Activity web = Robolectric.buildActivity(com.mirobex.mqttsmart.mk.devicesetting.AlarmNotifyUnsealActivity.class,
                Screens.started(com.mirobex.mqttsmart.mk.devicesetting.AlarmNotifyUnsealActivity.class)).setup().get();
        android.webkit.WebView view = (android.webkit.WebView) ((android.view.ViewGroup) web.findViewById(R.id.webView)).getChildAt(0);
        // The loaded URL must carry this uid together with the signed-in account's id and token.
        assertEquals("https://i.camhub.example/html5/motionDetection?did=" + UID + "&userid=10001&authkey=tok10001", shadowOf(view).getLastLoadedUrl());
        Object js = shadowOf(view).getJavascriptInterface("JsInterface");
        // A "saved" message sets result 1000 with the notify_success text; goBack then finishes
        // only this page after a delay, so the looper is advanced four seconds.
        call(js, "msg", "saved");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1000, shadowOf(web).getResultCode());
        assertEquals(app.getString(R.string.notify_success), shadowOf(web).getResultIntent().getStringExtra("msg"));
        call(js, "goBack");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4));
        assertTrue(web.isFinishing());
        assertTrue(!host.isFinishing());
    }

    @Test
    public void anOfflineCameraShowsItIsOffline() throws Exception {
        camera("48.1.2.3", false);
        // Status 0 shows the offline hint, hides the item list and disables sm_r2.
        settings(0);
        assertEquals(app.getString(R.string.cameraset_camera_offline), text(R.id.csvs_gone_hint_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.csvs_itemwhole_linear).getVisibility());
        assertTrue(!screen.findViewById(R.id.sm_r2).isEnabled());
    }

    @Test
    public void renameIsSentStoredAndShown() throws Exception {
        camera("48.1.2.3", true);
        Activity host = settings(2);
        // Robolectric records started activities without launching them, so the name screen is
        // built by hand from the recorded intent.
        click(R.id.csvs_right_arrow_iv);
        Intent open = Screens.started(SCameraNameActivity.class);
        Activity name = Robolectric.buildActivity(SCameraNameActivity.class, open).setup().get();
        screen = name;
        Screens.type(name, R.id.sp_edit, "Back yard");
        click(R.id.sp_ok);
        Screens.waitFor(name::isFinishing);
        // Result 1004 is checked together with the cloud state and the database before the result
        // is handed back to the host.
        assertEquals(1004, shadowOf(name).getResultCode());
        assertTrue(StandIns.cloud("/_test/state", null).contains("Back yard"));
        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        assertEquals("Back yard", db.fetchAllCameraName(UID));
        db.close();

        screen = host;
        // Delivers the name screen's result to the host as the system would; the header then has
        // to show the new name.
        shadowOf(host).receiveResult(open, 1004, shadowOf(name).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Back yard", text(R.id.csvs_cameraname_tv));
    }

    @Test
    public void passwordChangeReachesTheCameraAndEmptiesTheWeakList() throws Exception {
        camera("48.1.2.3", true);
        Intent open = new Intent(app, CDeviceWeakPwdSettingActivity.class).putExtra("cameraid", UID).putExtra("camera_name", "Front door")
                .putExtra("camera_pwd", PWD).putExtra("pppp_status", 2);
        Activity pwd = Robolectric.buildActivity(CDeviceWeakPwdSettingActivity.class, open).setup().get();
        screen = pwd;
        Screens.type(pwd, R.id.sp_edit, "12345678");
        click(R.id.sp_ok);
        // The all-digit password leaves the screen open; the mixed one below closes it.
        assertTrue(!pwd.isFinishing());
        Screens.type(pwd, R.id.sp_edit, "Strong2024x");
        click(R.id.sp_ok);
        assertTrue(pwd.isFinishing());
        // Reconnecting with the new password until status 2 shows the camera accepted it.
        Screens.waitFor(() -> connect("Strong2024x") == 2);
        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        assertEquals("Strong2024x", db.fetchAllCameraPwd(UID));
        db.close();
        assertEquals("Strong2024x", LocalCameraData.getCameraPwd(UID));
        db.open();
        android.database.Cursor cameras = db.fetchAllCameras();
        while (cameras.moveToNext()) assertTrue(com.mirobex.mqttsmart.utils.StringUtils.checkWeakPwd(cameras.getString(4)));
        cameras.close();
        db.close();
    }

    @Test
    public void lowPowerSwitchSendsItsCgiAndShowsTheAnswer() throws Exception {
        camera("10.1.2.3", true);
        settings(2);
        ToggleButton tb = screen.findViewById(R.id.tb_lowpower_switch);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.csvs_lowpower_layout).getVisibility());
        tb.performClick();
        // The first click sends lowPower 30 and the second 0; the toggle's checked state is
        // awaited after each send.
        waitForCamera("lowPower", "30");
        Screens.waitFor(tb::isChecked);
        tb.performClick();
        waitForCamera("lowPower", "0");
        Screens.waitFor(() -> !tb.isChecked());
    }

    @Test
    public void hornAndMicOpenAtTheCamerasLevelsAndSendTheNewOnes() throws Exception {
        camera("48.1.2.3", true);
        // Sets param 24 to 10 and param 25 to 20 before the screen opens; the asserts below show
        // these as involume and outvolume, so the screen has to read its levels from the camera.
        NativeCaller.TransferMessage(UID, "camera_control.cgi?param=24&value=10&loginuse=admin&loginpas=" + PWD, 1);
        NativeCaller.TransferMessage(UID, "camera_control.cgi?param=25&value=20&loginuse=admin&loginpas=" + PWD, 1);
        waitForCamera("outvolume", "20");
        settings(2);
        com.mirobex.mqttsmart.mk.widgts.MicoVolSelectView levels = screen.findViewById(R.id.horn_and_mic);
        android.widget.SeekBar mic = (android.widget.SeekBar) levels.getChildAt(0), horn = (android.widget.SeekBar) levels.getChildAt(1);
        // The click sits inside the wait, so the volume panel is reopened until both bars show the
        // camera's levels.
        Screens.waitFor(() -> {
            click(R.id.csvs_vol_relative);
            return mic.getProgress() == 10 && horn.getProgress() == 20;
        });
        assertEquals(View.VISIBLE, levels.getVisibility());
        horn.setProgress(25);
        // setProgress does not call onStopTrackingTouch, so the listener is called directly; only
        // the horn changes, and the mic stays at 10.
        shadowOf(horn).getOnSeekBarChangeListener().onStopTrackingTouch(horn);
        waitForCamera("outvolume", "25");
        assertEquals("10", NativeCaller.param(UID, "involume"));
    }

    /**
     * Settings of a camera of firmware ver with one motion-light plan of its own: the first open lists it (the motion
     * label, id label, shows on), and 08:00-17:30 added there goes to the camera's second slot beside it.
     */
    private Activity addAMotionPlanBesideTheCamerasOwn(String ver, int label) throws Exception {
        camera(ver, true);
        // Gives the camera its own plan in slot one. The value packs a start minute above bit 11
        // and an end minute below, as 480 << 11 | 1050 is 480 min (08:00) to 1050 min (17:30).
        NativeCaller.TransferMessage(UID, "trans_cmd_string.cgi?cmd=2017&command=6&alarm_light_plan1=" + (1200 << 11 | 1300)
                + "&alarm_light_plan_enable=1&loginuse=admin&loginpas=" + PWD, 1);
        Activity host = settings(2);
        android.widget.ListView list = host.findViewById(R.id.lv_list_motion);
        // Waits until the list, footers excluded, holds just the camera's own plan and the given
        // label reads on.
        Screens.waitFor(() -> list.getCount() - list.getFooterViewsCount() == 1 && app.getString(R.string.on).equals(text(label)));
        click(R.id.tv_list_push1);
        // Result 2011 with a jnitime adds a plan; it must land in slot two while slot one stays as
        // the camera had it.
        shadowOf(host).receiveResult(Screens.started(SCameraSetPushVideoTiming.class), 2011, new Intent().putExtra("jnitime", 480 << 11 | 1050));
        waitForCamera("alarm_light_plan2", String.valueOf(480 << 11 | 1050));
        assertEquals(String.valueOf(1200 << 11 | 1300), NativeCaller.param(UID, "alarm_light_plan1"));
        return host;
    }

    @Test
    public void anO10MotionPlanIsAddedBesideTheCamerasOwnOnTheFirstOpen() throws Exception {
        addAMotionPlanBesideTheCamerasOwn("22.1.2.3", R.id.o10_move_select_tvi);
    }

    @Test
    public void anO10MotionPlanAddedOnAPageOpenedWhileTheCameraConnectsReachesIt() throws Exception {
        camera("22.1.2.3", false);
        Activity host = settings(0);
        // The page opens offline and the camera connects afterwards, so the added plan must reach
        // slot one and become the list's only row.
        DisplayStatusUtil.connectByService(UID, PWD, app);
        Screens.waitFor(() -> host.findViewById(R.id.csvs_itemwhole_linear).getVisibility() == View.VISIBLE);
        click(R.id.tv_list_push1);
        shadowOf(host).receiveResult(Screens.started(SCameraSetPushVideoTiming.class), 2011, new Intent().putExtra("jnitime", 480 << 11 | 1050));
        waitForCamera("alarm_light_plan1", String.valueOf(480 << 11 | 1050));
        android.widget.ListView list = host.findViewById(R.id.lv_list_motion);
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
    }

    @Test
    public void motionPlanIsAddedEditedAndDeleted() throws Exception {
        Activity host = addAMotionPlanBesideTheCamerasOwn("23.1.2.3", R.id.tv_motion_switch);

        // Opening the timing screen with type 1, a value and key 1 and saving must return 2012
        // with that key and value unchanged.
        Intent edit = new Intent(app, SCameraSetPushVideoTiming.class).putExtra("type", 1).putExtra("value", 480 << 11 | 1020).putExtra("key", 1);
        Activity timing = Robolectric.buildActivity(SCameraSetPushVideoTiming.class, edit).setup().get();
        screen = timing;
        click(R.id.st_save);
        assertEquals(2012, shadowOf(timing).getResultCode());
        assertEquals(1, shadowOf(timing).getResultIntent().getIntExtra("key", -1));
        assertEquals(480 << 11 | 1020, shadowOf(timing).getResultIntent().getIntExtra("jnitime", -1));

        screen = host;
        ((android.widget.ListView) host.findViewById(R.id.lv_list_motion)).performItemClick(null, 0, 0);
        Intent row = Screens.started(SCameraSetPushVideoTiming.class);
        assertEquals(1, row.getIntExtra("key", -1));
        // 2012 with key 1 replaces slot one; 2013 with key 1 below clears it to 0.
        shadowOf(host).receiveResult(row, 2012, new Intent().putExtra("key", 1).putExtra("jnitime", 600 << 11 | 700));
        waitForCamera("alarm_light_plan1", String.valueOf(600 << 11 | 700));
        ((android.widget.ListView) host.findViewById(R.id.lv_list_motion)).performItemClick(null, 0, 0);
        shadowOf(host).receiveResult(Screens.started(SCameraSetPushVideoTiming.class), 2013, new Intent().putExtra("key", 1));
        waitForCamera("alarm_light_plan1", "0");
    }

    @Test
    public void aLightPlanAddedOnAFreshPageAndTheAlarmLightModeReachTheCamera() throws Exception {
        camera("20.1.2.3", true);
        Activity host = settings(2);
        // On a page without plans, the added light plan goes to light_plan1 and light_plan21 is
        // written as 0.
        click(R.id.light_list_push_add);
        shadowOf(host).receiveResult(Screens.started(SCameraSetPushVideoTiming.class), 2011, new Intent().putExtra("jnitime", 480 << 11 | 1020));
        waitForCamera("light_plan1", String.valueOf(480 << 11 | 1020));
        waitForCamera("light_plan21", "0");
        click(R.id.light_model_setting);
        // Choosing btn_video_pop_alam in the mode dialog sets light_plan_enable to 0.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_video_pop_alam).performClick();
        waitForCamera("light_plan_enable", "0");
    }

    @Test
    public void aNewPeriodEndingBeforeItsStartRunsToTheEndOfTheDay() {
        Activity timing = Robolectric.buildActivity(SCameraSetPushVideoTiming.class, new Intent(app, SCameraSetPushVideoTiming.class).putExtra("type", 0)).setup().get();
        screen = timing;
        android.widget.TimePicker start = timing.findViewById(R.id.st_start), end = timing.findViewById(R.id.st_end);
        // A new period (no delete button) from 22:00 to 06:00 is saved as 22:00 - 23:59, cut at
        // midnight instead of wrapping into the next day.
        start.setHour(22);
        start.setMinute(0);
        end.setHour(6);
        end.setMinute(0);
        assertEquals(View.GONE, timing.findViewById(R.id.st_delete).getVisibility());
        click(R.id.st_save);
        assertEquals(2011, shadowOf(timing).getResultCode());
        int value = shadowOf(timing).getResultIntent().getIntExtra("jnitime", 0);
        assertEquals("22:00 - 23:59", SCameraSetPushVideoTiming.text(value));
    }

    @Test
    public void sensorIsRenamedAndGetsItsPreset() throws Exception {
        camera("43.1.2.3", true);
        Sensor sensor = new Sensor();
        sensor.setSensorid1(11);
        sensor.setSensorid2(12);
        sensor.setSensorid3(13);
        Intent open = new Intent(app, DeviceEditSensorDesActivity.class).putExtra("did", UID).putExtra("sensorid", 1).putExtra("desc", "Door")
                .putExtra("editname", true).putExtra("sensor", sensor);
        Activity des = Robolectric.buildActivity(DeviceEditSensorDesActivity.class, open).setup().get();
        screen = des;
        // The preset row first has to read the not-set text before a preset is chosen.
        Screens.waitFor(() -> app.getString(R.string.snesor_item_set_noset).equals(text(R.id.set_set)));
        click(R.id.preset_llt);
        android.view.ViewGroup items = (android.view.ViewGroup) ((com.mirobex.mqttsmart.dialog.MainSettingDialog1) ShadowDialog.getLatestDialog()).mRoot;
        // The third dialog row sets sensor_preset1 to 2 on the camera and the matching preset text
        // on the screen.
        items.getChildAt(2).performClick();
        waitForCamera("sensor_preset1", "2");
        assertEquals(app.getString(R.string.snesor_item_set_set2), text(R.id.set_set));
        Screens.type(des, R.id.et_sensor, "Kitchen");
        click(R.id.ok);
        // OK returns 502 and sends the typed name to the camera as sensorname1.
        assertEquals(502, shadowOf(des).getResultCode());
        waitForCamera("sensorname1", "Kitchen");
    }

    @Test
    public void alarmNoticeWayLoadsAndSavesItsSwitches() throws Exception {
        camera("20.1.2.3", true);
        // Seeds the account's push switches in the cloud state, so the screen has to open with
        // email already on.
        StandIns.cloud("/_test/state", "{\"accounts\":{\"10001\":{\"push_switch\":{\"email_open\":\"1\",\"Relation_mail1\":\"a@mail.example\",\"Relation_mail_type_1\":\"1\"}}}}");
        MySharedPreferenceUtil.putString(app, "accountname", "demo@mail.example");
        com.mirobex.mqttsmart.db.LoginTokenDB tokens = new com.mirobex.mqttsmart.db.LoginTokenDB(app);
        tokens.open();
        tokens.saveFristLoginToken("vstarcam", "demo@mail.example", "tok10001");
        tokens.close();
        Activity way = Robolectric.buildActivity(AlarmNoticeWayActivity.class, new Intent(app, AlarmNoticeWayActivity.class).putExtra("did", UID)).setup().get();
        screen = way;
        Screens.waitFor(() -> app.getString(R.string.already_open).equals(text(R.id.aanw_email_status_tv)));
        ToggleButton app_tb = way.findViewById(R.id.aanw_client_tb);
        boolean was = app_tb.isChecked();
        app_tb.performClick();
        // Toggling the app switch must write the flipped app_open value to the cloud state,
        // whichever way it started.
        Screens.waitFor(() -> state().contains("\"app_open\":\"" + (was ? "0" : "1") + "\""));
        click(R.id.aanw_email_linear);
        Intent mail = Screens.started(EmailNoticeActivity.class);
        // The email row passes the loaded first mail address on to EmailNoticeActivity.
        assertEquals("a@mail.example", mail.getStringExtra("Relation_mail1"));
    }
}
