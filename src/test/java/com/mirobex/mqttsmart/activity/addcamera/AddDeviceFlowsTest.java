/*
 * Walks the add-device screens under Robolectric. It covers QR codes and album pictures in
 * ScanAddActivity, adding a camera by hand, doorbell and AP-camera hotspot pairing, and the camera
 * polling that must end with its screen. The tests set fake Wi-Fi scan results, make the phone
 * join networks through test helpers, and call the cloud and hotspot endpoints that the StandIns
 * class rule serves, whose /_test paths reset or read their state. Outcomes are read from
 * started-activity intents, the camera-info broadcast, preferences, dialogs and toasts.
 */
package com.mirobex.mqttsmart.activity.addcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.AAddNetCameraActivity;
import com.mirobex.mqttsmart.activity.AHandAddCameraActivity;
import com.mirobex.mqttsmart.activity.apcamera.ApSelectActivity;
import com.mirobex.mqttsmart.activity.apcamera.ApSwitchActivity;
import com.mirobex.mqttsmart.activity.wirelessConfiguration.WirelessConfigurationActivity;
import com.mirobex.mqttsmart.apconnection.NewWifiReceiver;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.mk.addvideodoor.APCameraConnectActivity;
import com.mirobex.mqttsmart.mk.addvideodoor.AddVideoDoorSearch;
import com.mirobex.mqttsmart.mk.addvideodoor.AddVideoDoorTip;
import com.mirobex.mqttsmart.mk.utils.CameraToos;
import com.mirobex.mqttsmart.smart.TAddTakePicDoorBellGeniusActivity;
import com.mirobex.mqttsmart.smart.TSelectWiFiActivity;
import com.mirobex.mqttsmart.smart.TakePicDoorAddSelectTypeActivity;
import com.mirobex.mqttsmart.smart.bellshare.TakePicDoorBellAddActivity;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.widgets.BindSmartDialog;
import com.mirobex.mqttsmart.widgets.common.ExitLoginDialog;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Native graphics mode backs real Bitmap pixels, which the album test paints and compresses; the
 * config installs the close shadow below for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AddDeviceFlowsTest.ClosingIoBridge.class)
public class AddDeviceFlowsTest {
    /** Android's IoBridge closes a file by reflecting on java.io, which this JVM keeps closed; this closes it plainly. */
    @Implements(className = "libcore.io.IoBridge", isInAndroidSdk = false)
    public static class ClosingIoBridge {
        /**
         * Replaces closeAndSignalBlockedThreads with a plain close through a FileInputStream,
         * skipping a null or already invalid descriptor.
         */
        @Implementation
        protected static void closeAndSignalBlockedThreads(FileDescriptor fd) throws IOException {
            if (fd != null && fd.valid()) new FileInputStream(fd).close();
        }
    }

    /**
     * One rule instance serves every test in the class, which is why setUp resets the hotspot side
     * before each test.
     */
    @ClassRule
    public static StandIns standIns = new StandIns();
    private Application app;
    private WifiManager wifi;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        scanResults();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(100, 0));
        LocalCameraData.listItems.clear();
        StandIns.hotspot("/_test/reset");
    }

    /** Signs in demo user 10001 (just before a step posts to the shared cloud stand-in, which other runs may reset). */
    private void login() throws Exception {
        // The login reply is JSON. Its authkey goes into LoginData's static field, and the user id
        // goes into preferences.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = new JSONObject(StandIns.cloud("/login/common", "{\"userid\":\"10001\",\"pwd\":\"demo1234\"}")).getString("authkey");
        MySharedPreferenceUtil.putString(app, "userid", "10001");
    }

    /**
     * Runs 100 ms of looper time and sleeps 30 ms of real time per round. It checks the 30 s
     * deadline only after idling, so a late callback still gets one more round.
     */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); Thread.sleep(30)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    /**
     * Hands the text to ScanAddActivity as a decoded QR result and returns the intent it started.
     * When nothing starts, the screen must have finished with result code -10, and null is
     * returned.
     */
    private Intent scan(String code) {
        ScanAddActivity s = Robolectric.buildActivity(ScanAddActivity.class).setup().get();
        s.handleDecode(new Result(code, null, null, BarcodeFormat.QR_CODE), null);
        shadowOf(Looper.getMainLooper()).idle();
        Intent next = shadowOf(s).getNextStartedActivity();
        if (next == null) {
            assertTrue(s.isFinishing());
            assertEquals(-10, shadowOf(s).getResultCode());
        }
        return next;
    }

    /**
     * For example, json("DB1","1","DoorBell-654321") gives
     * {"ACT":"add","DT":"DB1","WiFi":"1","ID":"DoorBell-654321"}.
     */
    private static String json(String dt, String wifi, String id) {
        return "{\"ACT\":\"add\",\"DT\":\"" + dt + "\",\"WiFi\":\"" + wifi + "\",\"ID\":\"" + id + "\"}";
    }

    @Test
    public void qrCodesGoWhereTheirTypeSays() {
        // This five-part dashed code maps user, camera id, share type and bell name onto the
        // share-add screen's extras.
        Intent share = scan("vstarcam-10001-VSTB000001ABCDE-D1-Porch");
        assertEquals(TakePicDoorBellAddActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("VSTB000001ABCDE", share.getStringExtra("from_uid"));
        assertEquals("D1", share.getStringExtra("from_sharetype"));
        assertEquals("Porch", share.getStringExtra("from_bellName"));
        Intent plug = scan("X-HM://ABCDEFGHIJKLM01XYZ");
        assertEquals(TAddTakePicDoorBellGeniusActivity.class.getName(), plug.getComponent().getClassName());
        assertEquals("MQTT_PLUG", plug.getStringExtra("door_type"));
        // A plain dashed camera id opens the network-camera add screen.
        assertEquals(AAddNetCameraActivity.class.getName(), scan("VSTC-123456-ABCDE").getComponent().getClassName());
        // For DB1, the digits after the ID's dash go out as numWifi, and the model is saved under
        // the full ID.
        Intent bell = scan(json("DB1", "1", "DoorBell-654321"));
        assertEquals(AddVideoDoorTip.class.getName(), bell.getComponent().getClassName());
        assertEquals("654321", bell.getStringExtra("numWifi"));
        assertEquals("DB1", MySharedPreferenceUtil.getModel(app, "DoorBell-654321"));
        // HX-M8 is flagged V3, C46 with Wi-Fi kind 2 goes to the AP connect screen, and C18 with
        // an empty kind goes to the other-way screen.
        assertTrue(scan(json("HX-M8", "8", "IPC-111111")).getBooleanExtra("V3", false));
        assertEquals(APCameraConnectActivity.class.getName(), scan(json("C46", "2", "IPC-222222")).getComponent().getClassName());
        assertEquals(OtherWayAddActivity.class.getName(), scan(json("C18", "", "VSTC333333ABCDE")).getComponent().getClassName());
        // FC1 opens wireless configuration with camera_type 2.
        Intent fc = scan(json("FC1", "1", "VSTC444444ABCDE"));
        assertEquals(WirelessConfigurationActivity.class.getName(), fc.getComponent().getClassName());
        assertEquals(2, fc.getIntExtra("camera_type", 0));
        // Plain text, an unknown type and a WS01 code with ID "not-hex" each start nothing, which
        // scan checks as a -10 finish.
        assertNull(scan("hello, not a device"));
        assertNull(scan(json("ZZ9", "4", "x")));
        assertNull(scan(json("WS01", "4", "not-hex")));
    }

    @Test
    public void albumPictureOfACameraAlreadyAddedSaysSo() throws Exception {
        // A camera with this id is already in the local list, so the picture's code should be
        // refused.
        Map<String, Object> have = new HashMap<>();
        have.put("cameraid", "VSTC555555ABCDE");
        LocalCameraData.listItems.add(have);
        // Encodes the dashed id into a 300x300 QR matrix and paints it pixel by pixel, black for
        // set bits, into a bitmap saved as PNG in the cache dir.
        BitMatrix m = new QRCodeWriter().encode("VSTC-555555-ABCDE", BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 300; x++) for (int y = 0; y < 300; y++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        File f = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        ScanAddActivity s = Robolectric.buildActivity(ScanAddActivity.class).setup().get();
        s.findViewById(R.id.asa_album_tv).performClick();
        // The album button asks for a document with ACTION_OPEN_DOCUMENT. The following call
        // clears the started-activity record before the PNG's file Uri is returned as the result.
        Intent pick = shadowOf(s).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.getAction());
        shadowOf(s).getNextStartedActivity();
        shadowOf(s).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // shown from the main thread: its window is attached (from another thread, making the window throws)
        until(() -> ShadowDialog.getLatestDialog() instanceof ExitLoginDialog && ShadowDialog.getLatestDialog().getWindow().getDecorView().isAttachedToWindow());
        assertEquals(app.getString(R.string.dlg_exit_5), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dlg_text)).getText().toString());
    }

    @Test
    public void handAddSendsTheCameraHomeOrSaysWhatIsWrong() {
        // Sets up the hand-add screen with add_way 1, the guide flag set and camera_type 0.
        Activity hand = Robolectric.buildActivity(AHandAddCameraActivity.class, new Intent()
                .putExtra("add_way", 1).putExtra("guide_show_flag", 1).putExtra("camera_type", 0)).setup().get();
        // This short id fails the format check and raises uid_format_error.
        Screens.type(hand, R.id.editDID, "VSTC12345");
        Screens.type(hand, R.id.editPwd, "pw123456");
        hand.findViewById(R.id.btnAdd).performClick();
        Screens.toast(R.string.uid_format_error);

        Map<String, Object> have = new HashMap<>();
        have.put("cameraid", "VSTA100001ABCDE");
        LocalCameraData.listItems.add(have);
        // An id already in the local list is refused as existing.
        Screens.type(hand, R.id.editDID, "VSTA100001ABCDE");
        hand.findViewById(R.id.btnAdd).performClick();
        Screens.toast(R.string.add_netcamera_isexists);

        // A lower-case dashed id is accepted. The broadcast carries it without dashes (compared
        // lower-cased), along with the password and option 1. The instruction screen then starts
        // with startTask 1 while this screen finishes.
        Screens.type(hand, R.id.editDID, "vstc-123456-abcde");
        hand.findViewById(R.id.btnAdd).performClick();
        // The last broadcast sent is the camera-info one for the accepted id.
        Intent added = shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1);
        assertEquals("object.ipcam.client.camerainforeceiver", added.getAction());
        assertEquals(app.getPackageName(), added.getPackage());
        assertEquals("vstc123456abcde", added.getStringExtra("cameraid").toLowerCase());
        assertEquals("pw123456", added.getStringExtra("camera_pwd"));
        assertEquals(1, added.getIntExtra("camera_option", 0));
        assertEquals(1, Screens.started(ScanAddInstructionActivity.class).getIntExtra("startTask", 0));
        assertTrue(hand.isFinishing());
    }

    /** Set after the search screen is built: its first scan runs on a timer thread at once and may beat the view's callback. */
    private void scanResults(String... ssids) {
        // Each SSID becomes an open 2.4 GHz scan result ([ESS], 2412 MHz); with no arguments the
        // list is empty.
        List<ScanResult> list = new java.util.ArrayList<>();
        for (String s : ssids) {
            ScanResult r = new ScanResult();
            r.SSID = s;
            r.capabilities = "[ESS]";
            r.frequency = 2412;
            list.add(r);
        }
        shadowOf(wifi).setScanResults(list);
    }

    /** The phone joins ssid: what the system would report once quickConnWifi's join succeeds. */
    private void join(String ssid) throws InterruptedException {
        // Waits until the app has configured ssid and registered a NewWifiReceiver, so the join
        // broadcast has a listener; only then does the phone join.
        until(() -> Screens.configured(wifi, ssid)
                && shadowOf(app).getRegisteredReceivers().stream().anyMatch(w -> w.broadcastReceiver instanceof NewWifiReceiver));
        Screens.joinWifi(ssid);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The scan's list holds only the hotspot whose number the user gave. */
    private void pickFirstHotspot(String expected) throws InterruptedException {
        // Waits for the BindSmartDialog to show, checks that the other scanned names were filtered
        // out, then clicks position 0.
        until(() -> ShadowDialog.getLatestDialog() instanceof BindSmartDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog d = ShadowDialog.getLatestDialog();
        ListView lv = d.findViewById(R.id.dbs_list);
        assertEquals(1, lv.getCount());
        assertEquals(expected, lv.getAdapter().getItem(0));
        lv.performItemClick(null, 0, 0);
    }

    /**
     * Searches broadcasts newest first for the camera-info action, so broadcasts of other actions
     * are skipped; returns null when none was sent.
     */
    private Intent lastAdd() {
        List<Intent> all = shadowOf(app).getBroadcastIntents();
        for (int i = all.size() - 1; i >= 0; i--) if ("object.ipcam.client.camerainforeceiver".equals(all.get(i).getAction())) return all.get(i);
        return null;
    }

    @Test
    public void doorbellHotspotPairingSendsRouterWifiAndRegistersTheDevice() throws Exception {
        // With the checkbox ticked, next opens the Wi-Fi selection screen with door type 3 and the
        // hotspot number.
        Activity tip = Robolectric.buildActivity(AddVideoDoorTip.class, new Intent().putExtra("numWifi", "123456")).setup().get();
        ((CheckBox) tip.findViewById(R.id.aatd_cb_next)).setChecked(true);
        tip.findViewById(R.id.aatd_next_btn).performClick();
        Intent select = Screens.started(TSelectWiFiActivity.class);
        assertEquals(3, select.getIntExtra(TakePicDoorAddSelectTypeActivity.DOORTYPE, 0));
        assertEquals("123456", select.getStringExtra("numWifi"));
        Activity search = Robolectric.buildActivity(AddVideoDoorSearch.class, new Intent().putExtra("wifiName", "HomeWiFi")
                .putExtra("wifiPwd", "secret123").putExtra("numWifi", "123456")).setup().get();
        // Set after the search screen is built; only DoorBell-123456 carries the given number.
        scanResults("HomeWiFi", "DoorBell-123456", "DoorBell-999999");
        pickFirstHotspot("DoorBell-123456");
        join("DoorBell-123456");
        // Polls the hotspot's record of its last request, and any exception from the call fails
        // the test.
        until(() -> {
            try {
                return !StandIns.hotspot("/_test/last").isEmpty();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        String set = StandIns.hotspot("/_test/last");
        // The recorded setting must carry the router's SSID and password as ssid= and wpa_psk=.
        assertTrue(set, set.contains("ssid=HomeWiFi") && set.contains("wpa_psk=secret123"));
        login();
        // Returning to the router network lets the device register in the cloud, using the login
        // done just before.
        join("HomeWiFi");
        until(() -> lastAdd() != null);
        // Registration shows as this id with option -1, the id in the cloud state and DB1 saved as
        // its model; the search screen then finishes.
        assertEquals("VSTB000003KLMNO", lastAdd().getStringExtra("cameraid"));
        assertEquals(-1, lastAdd().getIntExtra("camera_option", 0));
        assertTrue(StandIns.cloud("/_test/state", null).contains("VSTB000003KLMNO"));
        assertEquals("DB1", MySharedPreferenceUtil.getModel(app, "VSTB000003KLMNO"));
        until(search::isFinishing);
    }

    @Test
    public void apOnlyCameraIsBoundLocallyAndUploadedLater() throws Exception {
        // Sets the camera id that the hotspot reports.
        StandIns.hotspot("/_test/set?uid=VSTC777777ABCDE");
        // With intentFlag 1, the no-Wi-Fi path leads to ApSwitchActivity with type s18.
        Robolectric.buildActivity(ApSelectActivity.class, new Intent().putExtra("intentFlag", 1)).setup().get()
                .findViewById(R.id.no_wifi_next).performClick();
        Intent sw = Screens.started(ApSwitchActivity.class);
        assertEquals("s18", sw.getStringExtra("type"));
        Activity apSwitch = Robolectric.buildActivity(ApSwitchActivity.class, sw.putExtra("numWifi", "777777")).setup().get();
        // The success button opens the AP connect screen, with the number carried along.
        apSwitch.findViewById(R.id.aas_success_tv).performClick();
        assertEquals("777777", Screens.started(APCameraConnectActivity.class).getStringExtra("numWifi"));
        Activity connect = Robolectric.buildActivity(APCameraConnectActivity.class, new Intent().putExtra("numWifi", "777777")).setup().get();
        scanResults("IPC-777777", "IPC-123456");
        pickFirstHotspot("IPC-777777");
        join("IPC-777777");
        until(() -> lastAdd() != null);
        Intent added = lastAdd();
        assertEquals("VSTC777777ABCDE", added.getStringExtra("cameraid"));
        assertEquals("888888", added.getStringExtra("camera_pwd"));
        // The camera is bound on the phone only: it is not marked as pushed and is absent from the
        // cloud state.
        assertFalse(MySharedPreferenceUtil.isPush2Server(app, "VSTC777777ABCDE"));
        assertFalse(StandIns.cloud("/_test/state", null).contains("VSTC777777ABCDE"));

        // Adds the camera to the local list with its broadcast name, logs in, and uploads it with
        // postCameraMessage. The push flag then turns true and the cloud state holds the id.
        Map<String, Object> cam = new HashMap<>();
        cam.put("cameraid", "VSTC777777ABCDE");
        cam.put("camera_name", added.getStringExtra("camera_name"));
        cam.put("camera_pwd", "888888");
        LocalCameraData.listItems.add(cam);
        login();
        CameraToos.postCameraMessage(app);
        until(() -> MySharedPreferenceUtil.isPush2Server(app, "VSTC777777ABCDE"));
        assertTrue(StandIns.cloud("/_test/state", null).contains("VSTC777777ABCDE"));
        connect.finish();
    }

    @Test
    public void anApCameraThatDoesNotAnswerIsNoLongerAskedOnceItsScreenIsGone() throws Exception {
        try (ServerSocket camera = new ServerSocket(81, 50, InetAddress.getByName("127.0.0.9"))) {
            System.setProperty("mqttsmart.fixed.ip", "127.0.0.9");
            AtomicInteger asked = new AtomicInteger();
            // The accept loop ends when try-with-resources closes the socket, since accept then
            // throws IOException.
            new Thread(() -> {
                try {
                    while (true) {
                        camera.accept().close();
                        asked.incrementAndGet();
                    }
                } catch (IOException closed) {
                }
            }).start();
            ActivityController<APCameraConnectActivity> connect = Robolectric.buildActivity(APCameraConnectActivity.class,
                    new Intent().putExtra("numWifi", "777777")).setup();
            scanResults("IPC-777777");
            pickFirstHotspot("IPC-777777");
            join("IPC-777777");
            // Two or more connections show the screen keeps asking.
            until(() -> asked.get() >= 2);
            // Destroys the screen and allows 1.5 s for an attempt already under way. No new
            // connection may then arrive in the next 2.5 s.
            connect.pause().stop().destroy();
            Thread.sleep(1500);
            int after = asked.get();
            Thread.sleep(2500);
            assertEquals(after, asked.get());
        } finally {
            System.setProperty("mqttsmart.fixed.ip", "127.0.0.1");
        }
    }
}
