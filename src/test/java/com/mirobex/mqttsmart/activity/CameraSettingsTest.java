package com.mirobex.mqttsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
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
import com.mirobex.mqttsmart.data.LoginData;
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
    private static final String UID = "VSTA100001ABCDE", PWD = "admin1234";

    @Rule
    public StandIns standIns = new StandIns();
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();
    private BridgeService service;
    private Activity screen;

    /** One camera of firmware ver in the stand-in, the phone's list and the signed-in account; connected when online. */
    private void camera(String ver, boolean online) throws Exception {
        StandIns.cloud("/_test/state", "{\"tokens\":{\"set-key\":{\"userid\":\"10001\",\"expires\":" + (System.currentTimeMillis() + 3600000) + "}}}");
        MySharedPreferenceUtil.putString(app, "userid", "10001");
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "set-key";
        app.getSharedPreferences("system_firm", Context.MODE_PRIVATE).edit().putString(UID, ver).commit();
        File file = tmp.newFile();
        Files.write(file.toPath(), ("{\"cameras\":[{\"uid\":\"" + UID + "\",\"pwd\":\"" + PWD + "\",\"params\":{\"sys_ver\":\"" + ver + "\"}}]}")
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty("nativecaller.cameras", file.getPath());
        LocalCameraData.listItems.clear();
        LocalCameraData.AddCamera("Front door", UID, "admin", PWD, "0", "0");
        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        db.createCamera("Front door", UID, "admin", PWD, "0", "1", "1", "0", "0");
        db.updateCameraInfo(UID, "0", "00:11:22:33:44:55", 0, 0);
        db.close();
        service = Robolectric.setupService(BridgeService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BridgeService.class), service.onBind(null));
        if (online) connect(PWD);
    }

    private int connect(String pwd) {
        AtomicInteger status = new AtomicInteger();
        service.setCameraSettingStatusDao((did, type, param) -> status.set(did.equals(UID) && type == 0 ? param : status.get()));
        DisplayStatusUtil.connectByService(UID, pwd, app);
        Screens.waitFor(() -> status.get() != 0);
        service.setCameraSettingStatusDao(null);
        return status.get();
    }

    private SCameraSettingMainActivity settings(int status) {
        Intent intent = new Intent().setClassName(app, SCameraSettingMainActivity.class.getName()).putExtra("cameraid", UID)
                .putExtra("camera_name", "Front door").putExtra("camera_pwd", PWD).putExtra("pppp_status", status);
        SCameraSettingMainActivity s = Robolectric.buildActivity(SCameraSettingMainActivity.class, intent).setup().get();
        screen = s;
        Screens.waitFor(() -> true);
        return s;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitForCamera(String key, String value) {
        Screens.waitFor(() -> value.equals(NativeCaller.param(UID, key)));
    }

    private static String state() {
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
        Screens.waitFor(() -> !text(R.id.csvs_activation_tv).isEmpty());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.csvs_itemwhole_linear).getVisibility());
        assertTrue(screen.findViewById(R.id.sm_r2).isEnabled());

        service.PPPPMsgNotify(UID, 0, 8);
        Screens.waitFor(() -> screen.findViewById(R.id.csvs_itemwhole_linear).getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.settting_device_wrongpwd), text(R.id.csvs_gone_hint_tv));
    }

    @Test
    public void anOfflineCameraShowsItIsOffline() throws Exception {
        camera("48.1.2.3", false);
        settings(0);
        assertEquals(app.getString(R.string.cameraset_camera_offline), text(R.id.csvs_gone_hint_tv));
        assertEquals(View.GONE, screen.findViewById(R.id.csvs_itemwhole_linear).getVisibility());
        assertTrue(!screen.findViewById(R.id.sm_r2).isEnabled());
    }

    @Test
    public void renameIsSentStoredAndShown() throws Exception {
        camera("48.1.2.3", true);
        Activity host = settings(2);
        click(R.id.csvs_right_arrow_iv);
        Intent open = Screens.started(SCameraNameActivity.class);
        Activity name = Robolectric.buildActivity(SCameraNameActivity.class, open).setup().get();
        screen = name;
        Screens.type(name, R.id.sp_edit, "Back yard");
        click(R.id.sp_ok);
        try { Screens.waitFor(name::isFinishing); } catch (AssertionError e) { System.out.println("DBG " + StandIns.cloud("/_test/requests?path=/device/update", null) + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); throw e; }
        assertEquals(1004, shadowOf(name).getResultCode());
        assertTrue(StandIns.cloud("/_test/state", null).contains("Back yard"));
        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        assertEquals("Back yard", db.fetchAllCameraName(UID));
        db.close();

        screen = host;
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
        assertTrue(!pwd.isFinishing());
        Screens.type(pwd, R.id.sp_edit, "Strong2024x");
        click(R.id.sp_ok);
        assertTrue(pwd.isFinishing());
        Screens.waitFor(() -> connect("Strong2024x") == 2);
        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        assertEquals("Strong2024x", db.fetchAllCameraPwd(UID));
        db.close();
        assertEquals("Strong2024x", LocalCameraData.getCameraPwd(UID));
    }

    @Test
    public void lowPowerSwitchSendsItsCgiAndShowsTheAnswer() throws Exception {
        camera("10.1.2.3", true);
        settings(2);
        ToggleButton tb = screen.findViewById(R.id.tb_lowpower_switch);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.csvs_lowpower_layout).getVisibility());
        tb.performClick();
        waitForCamera("lowPower", "30");
        Screens.waitFor(tb::isChecked);
        tb.performClick();
        waitForCamera("lowPower", "0");
        Screens.waitFor(() -> !tb.isChecked());
    }

    @Test
    public void motionPlanIsAddedEditedAndDeleted() throws Exception {
        camera("23.1.2.3", true);
        Activity host = settings(2);
        Screens.waitFor(() -> screen.findViewById(R.id.tv_list_push1) != null);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.tv_list_push1);
        Intent add = Screens.started(SCameraSetPushVideoTiming.class);
        shadowOf(host).receiveResult(add, 2011, new Intent().putExtra("jnitime", 480 << 11 | 1020));
        waitForCamera("alarm_light_plan1", String.valueOf(480 << 11 | 1020));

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
        shadowOf(host).receiveResult(row, 2012, new Intent().putExtra("key", 1).putExtra("jnitime", 600 << 11 | 700));
        waitForCamera("alarm_light_plan1", String.valueOf(600 << 11 | 700));
        shadowOf(host).receiveResult(row, 2013, new Intent().putExtra("key", 1));
        waitForCamera("alarm_light_plan1", "0");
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
        Screens.waitFor(() -> app.getString(R.string.snesor_item_set_noset).equals(text(R.id.set_set)));
        click(R.id.preset_llt);
        android.view.ViewGroup items = (android.view.ViewGroup) ((com.mirobex.mqttsmart.dialog.MainSettingDialog1) ShadowDialog.getLatestDialog()).mRoot;
        items.getChildAt(2).performClick();
        waitForCamera("sensor_preset1", "2");
        assertEquals(app.getString(R.string.snesor_item_set_set2), text(R.id.set_set));
        Screens.type(des, R.id.et_sensor, "Kitchen");
        click(R.id.ok);
        assertEquals(502, shadowOf(des).getResultCode());
        waitForCamera("sensorname1", "Kitchen");
    }

    @Test
    public void alarmNoticeWayLoadsAndSavesItsSwitches() throws Exception {
        camera("20.1.2.3", true);
        StandIns.cloud("/_test/state", "{\"accounts\":{\"10001\":{\"push_switch\":{\"email_open\":\"1\",\"Relation_mail1\":\"a@mail.example\"}}}}");
        MySharedPreferenceUtil.putString(app, "accountname", "demo@mail.example");
        com.mirobex.mqttsmart.db.LoginTokenDB tokens = new com.mirobex.mqttsmart.db.LoginTokenDB(app);
        tokens.open();
        tokens.saveFristLoginToken("vstarcam", "demo@mail.example", "set-key");
        tokens.close();
        Activity way = Robolectric.buildActivity(AlarmNoticeWayActivity.class, new Intent(app, AlarmNoticeWayActivity.class).putExtra("did", UID)).setup().get();
        screen = way;
        try { Screens.waitFor(() -> app.getString(R.string.already_open).equals(text(R.id.aanw_email_status_tv))); } catch (AssertionError e) { System.out.println("DBG " + StandIns.cloud("/_test/requests?path=/user/push_switch/show", null) + " " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); throw e; }
        ToggleButton app_tb = way.findViewById(R.id.aanw_client_tb);
        boolean was = app_tb.isChecked();
        app_tb.performClick();
        Screens.waitFor(() -> state().contains("\"app_open\":\"" + (was ? "0" : "1") + "\""));
        click(R.id.aanw_email_linear);
        Intent mail = Screens.started(EmailNoticeActivity.class);
        assertEquals("a@mail.example", mail.getStringExtra("Relation_mail1"));
    }
}
