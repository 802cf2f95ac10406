/*
 * Robolectric tests drive the app's screens for MQTT plugs: adding one through its hotspot,
 * setting one up from its web page, binding a shared plug from its card, using an account's plug
 * from the home screen, editing timers and reading a share QR code. Each test signs in as account
 * 10001 and resets the three plugs held by the device library before it starts. Screens are built
 * one at a time and linked by hand: the intent a click started is taken from the shadow and used
 * to build the next screen, and results are passed back explicitly. Progress is checked against
 * the device library's units and the cloud's state dump, with waitFor pumping the main looper
 * while background work completes.
 */
package com.mirobex.mqttsmart.smart;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.IHomeMainActivity;
import com.mirobex.mqttsmart.activity.addcamera.OtherWayAddActivity;
import com.mirobex.mqttsmart.activity.addcamera.ScanAddInstructionActivity;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.smart.bellshare.SmartWifiSingleShareActivity;
import com.mirobex.mqttsmart.smart.bellshare.TakePicDoorBellShareNewActivity;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.widgets.CheckSmartDialog;
import com.mirobex.smartdevice.DeviceTimeTask;
import com.mirobex.smartdevice.Device.SmartDevice;
import com.mirobex.smartdevice.Device.SocketDevice;
import com.mirobex.smartdevice.NativeCaller;
import com.mirobex.smartdevice.SmartDeviceManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;

import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import elle.home.database.OneDev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The MQTT plugs of an account (device library stand-in over stubs/android/com/mirobex/smartdevice/devices.txt). */
@RunWith(RobolectricTestRunner.class)
public class MqttSmartDevicesTest {
    /**
     * Twelve hex digits each; Long.parseLong(id, 16) turns them into the numeric mac that intents
     * and OneDev records use, and its decimal string is what checkSameDeviceS is given.
     */
    private static final String NEW_PLUG = "A0B1C2D3E4F5", HOME_PLUG = "A0B1C2D3E4F6", ACCOUNT_PLUG = "A0B1C2D3E4F8";
    @Rule
    public StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so each test starts signed in with the manager initialised; the
     * assertTrue fails the test early if the manager refuses the token.
     */
    @Before
    public void signedIn() throws Exception {
        String token = StandIns.signIn("10001");
        assertTrue(SmartDeviceManager.getInstance().initSmartDeviceManager(10001, token));
        // The device library's state lives per process: start each test from devices.txt's plugs.
        for (String did : new String[]{NEW_PLUG, HOME_PLUG, ACCOUNT_PLUG}) {
            // Removing each plug from the manager and clearing its unit's timers brings back the
            // starting state, since earlier tests add devices and timers in the same process.
            SmartDeviceManager.getInstance().removeSmartDevice(did);
            SmartDeviceManager.units().get(did).tasks.clear();
        }
        // NEW_PLUG starts with no router Wi-Fi, so the hotspot test can wait for the field to
        // become non-null as the sign that the plug was configured.
        SmartDeviceManager.units().get(NEW_PLUG).wifi = null;
    }

    /** Idles the main looper, moving its clock on, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time. Each pass sleeps at least 50 ms, so
        // there are roughly 600 passes at most, each moving the looper clock 500 ms, before "timed
        // out" is thrown.
        for (long end = System.currentTimeMillis() + 30000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            try {
                // The real sleep gives background threads, such as network and device-library
                // work, time to post results for the next idle.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static boolean onServer(String did) {
        try {
            // A plain substring test on the quoted id: the id counts as present wherever it
            // appears in the state text. Any error while asking the cloud fails the test instead
            // of counting as false.
            return StandIns.cloud("/_test/state", null).contains("\"" + did + "\"");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    private static SocketDevice online(String did) {
        SmartDevice d = SmartDeviceManager.getInstance().getSmartDevice(did);
        // Adds the plug only when the manager doesn't hold it. The wait below then needs the
        // library to report device_online, and the cast requires the device it returns to be a
        // SocketDevice.
        if (d == null) d = SmartDeviceManager.getInstance().addSmartDevice(did, "WS01", "Plug", "", null, LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
        SmartDevice dev = d;
        waitFor(() -> dev.getConnectStatus() == SmartDevice.OnlineStatus.device_online);
        return (SocketDevice) dev;
    }

    @Test
    public void aPlugIsAddedThroughItsHotspot() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // Two networks are offered: the router and an open network whose name ends in the last six
        // hex digits of NEW_PLUG, which the search screen is expected to show as the plug.
        shadowOf(wifi).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("HomeWiFi", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
                ShadowScanResult.newInstance("SOCKET_D3E4F5", "00:11:22:33:44:77", "[ESS]", -50, 2437)));
        Screens.joinWifi("HomeWiFi");
        // "Other ways to add" -> socket: the tip page, then the router's Wi-Fi, then the hotspot search.
        Robolectric.buildActivity(OtherWayAddActivity.class).setup().get().findViewById(R.id.aowa_socket_add_relative).performClick();
        // The tip screen's intent is taken from the click, then the Wi-Fi form is filled in with
        // the router's name and key; the intent it starts for MqttSearchActivity is returned for
        // the next step.
        Intent search = Screens.wifiChosen(Screens.started(TAddTakePicDoorBellGeniusActivity.class), "HomeWiFi", "home1234", MqttSearchActivity.class);
        assertEquals("MQTT_PLUG", search.getStringExtra("door_type"));
        Robolectric.buildActivity(MqttSearchActivity.class, search).setup();
        // The plug's hotspot is found; the user picks it and the phone joins it.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.mirobex.mqttsmart.widgets.BindSmartDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ListView aps = ShadowDialog.getLatestDialog().findViewById(R.id.dbs_list);
        // Picks the first list entry; the following assertion, that the phone configured
        // SOCKET_D3E4F5, confirms it was the plug's hotspot.
        shadowOf(aps).performItemClick(0);
        assertTrue(Screens.configured(wifi, "SOCKET_D3E4F5"));
        Screens.joinWifi("SOCKET_D3E4F5");
        // Configured with the router Wi-Fi, online over MQTT, then registered on the server.
        waitFor(() -> SmartDeviceManager.units().get(NEW_PLUG).wifi != null);
        assertEquals("HomeWiFi", SmartDeviceManager.units().get(NEW_PLUG).wifi);
        waitFor(() -> onServer(NEW_PLUG));
        // The password held by the plug's unit must be the one the app saved in preferences for
        // that id.
        assertEquals(SmartDeviceManager.units().get(NEW_PLUG).password, MySharedPreferenceUtil.getDevNewPwd(app, NEW_PLUG));
        waitFor(() -> OneDev.checkSameDeviceS(app, String.valueOf(Long.parseLong(NEW_PLUG, 16))));
    }

    @Test
    public void theWebPageSetUpFindsThePlug() throws Exception {
        SmartWebsettingwifiActivity page = Robolectric.buildActivity(SmartWebsettingwifiActivity.class,
                new Intent(app, SmartWebsettingwifiActivity.class).putExtra("door_type", "MQTT_PLUG")).setup().get();
        // The title shows that the door_type extra opened the setup page in Wi-Fi setting mode.
        assertEquals(app.getString(R.string.cameraset_setwifibtn), ((TextView) page.findViewById(R.id.af_title_tv)).getText().toString());
        // The plug's page reports itself to the phone's web service.
        for (long end = System.currentTimeMillis() + 10000; ; Thread.sleep(100)) {
            try {
                // The phone's web service may not be listening yet, so a failed connection is
                // retried every 100 ms. After 10 s the last IOException is rethrown. The query
                // string plays the plug reporting its id, model and password.
                new URL("http://127.0.0.1:" + NativeCaller.WEB_SERVICE_PORT + "/?did=" + HOME_PLUG + "&type=WS01&pass=Pw77C3").openStream().close();
                break;
            } catch (java.io.IOException e) {
                if (System.currentTimeMillis() > end) throw e;
            }
        }
        // A one-element array lets the lambda store the intent it finds, since a lambda can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(ShowCheckNewDevActivity.class.getName(), next[0].getComponent().getClassName());
        assertEquals(-112, next[0].getIntExtra("type", 0));
        // The first OneDev in the Listview extra must carry HOME_PLUG's numeric mac, so the check
        // screen opens on the reported plug.
        assertEquals(Long.parseLong(HOME_PLUG, 16), ((OneDev) ((List<?>) next[0].getSerializableExtra("Listview")).get(0)).mac);
    }

    /** The card screen of the plug shared by account 10002, as its QR code opens it. */
    private Intent shareCard() {
        // Builds the same extras on the card screen's intent and on its OneDev: type -112, the mac
        // from HOME_PLUG's hex, and the sharing account. An ArrayList is used so the list goes in
        // as a Serializable extra.
        OneDev dev = new OneDev();
        dev.type = -112;
        dev.mac = Long.parseLong(HOME_PLUG, 16);
        dev.from = "10002";
        ArrayList<OneDev> list = new ArrayList<>(List.of(dev));
        return new Intent(app, ShowCheckShareDevActivity.class).putExtra("Listview", list).putExtra("type", -112)
                .putExtra("pwd", "Pw77C3").putExtra("did", HOME_PLUG);
    }

    @Test
    public void aSharedPlugIsBoundFromItsQrCode() throws Exception {
        Intent card = shareCard();
        // The cloud refuses the first add: the plug is let go when its screen is left.
        StandIns.cloud("/_test/fail", "{\"path\":\"/device/v2/add\",\"code\":500}");
        // The cloud's add call was just set to answer 500. Waiting for the add request to appear
        // in the cloud's request log proves the click reached the server before the screen is torn
        // down.
        ActivityController<ShowCheckShareDevActivity> refused = Robolectric.buildActivity(ShowCheckShareDevActivity.class, card).setup();
        waitFor(() -> refused.get().findViewById(R.id.bind_button) != null);
        refused.get().findViewById(R.id.bind_button).performClick();
        waitFor(() -> {
            try {
                return StandIns.cloud("/_test/requests?path=/device/v2/add", null).contains("/device/v2/add");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        refused.pause().stop().destroy();
        // Once the refused screen is destroyed, the manager must no longer hold the plug. The
        // second screen then starts from the same card and the test expects its add to succeed.
        assertNull(SmartDeviceManager.getInstance().getSmartDevice(HOME_PLUG));
        Activity screen = Robolectric.buildActivity(ShowCheckShareDevActivity.class, card).setup().get();
        waitFor(() -> screen.findViewById(R.id.bind_button) != null);
        screen.findViewById(R.id.bind_button).performClick();
        // Success means both: the plug is in the server's state, and the card screen finishes
        // itself.
        waitFor(() -> onServer(HOME_PLUG) && screen.isFinishing());
        assertEquals("Pw77C3", MySharedPreferenceUtil.getDevNewPwd(app, HOME_PLUG));
    }

    @Test
    public void aSharedPlugOutOfReachIsBoundWhenTriedAgain() throws Exception {
        // HOME_PLUG's Wi-Fi is kept so it can be put back. @Before doesn't reset this field, so
        // the finally block restores it even when the test fails.
        SmartDeviceManager.Unit plug = SmartDeviceManager.units().get(HOME_PLUG);
        String wifi = plug.wifi;
        plug.wifi = null;
        try {
            Activity screen = Robolectric.buildActivity(ShowCheckShareDevActivity.class, shareCard()).setup().get();
            waitFor(() -> screen.findViewById(R.id.bind_button) != null);
            screen.findViewById(R.id.bind_button).performClick();
            // With no Wi-Fi the plug can't be reached, so binding shows CheckSmartDialog. The
            // Wi-Fi is restored before OK is pressed, so the retry can find the plug.
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof CheckSmartDialog && ShadowDialog.getLatestDialog().isShowing());
            plug.wifi = wifi;
            // The user reads the dialog before trying again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // Pressing OK retries the bind; this time it must reach the server and close the
            // screen.
            ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
            waitFor(() -> onServer(HOME_PLUG) && screen.isFinishing());
        } finally {
            plug.wifi = wifi;
        }
    }

    /** The home screen's tile named name, once it shows the plug online. */
    private View onlineTile(IHomeMainActivity home, String name) {
        ListView tiles = home.findViewById(R.id.mi_smart_lv);
        View[] tile = new View[1];
        waitFor(() -> {
            for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
                // Each row is rebuilt with a null convertView and matched on both its name and its
                // online label. tile[0] keeps the last view built, which is the match once the
                // lambda returns true.
                tile[0] = tiles.getAdapter().getView(i, null, tiles);
                if (name.equals(((TextView) tile[0].findViewById(R.id.smartlife_scene_item_text)).getText().toString())
                        && app.getString(R.string.pppp_status_online).equals(((TextView) tile[0].findViewById(R.id.smartlife_online)).getText().toString()))
                    return true;
            }
            return false;
        });
        return tile[0];
    }

    @Test
    public void anAccountsPlugIsOnlineAfterTheFirstLoginAndItsDetailScreenSwitchesRenamesSharesAndDeletes() throws Exception {
        // The first login: the plug of the account's list (stubs/cloud/accounts.json) is online on its tile, which switches it.
        IHomeMainActivity home = Screens.home("demo@mail.example", "demo1234");
        View tile = onlineTile(home, "Desk plug");
        // The earlier state is recorded so the wait works whichever way the plug started; the
        // click must flip it.
        boolean was = SmartDeviceManager.units().get(ACCOUNT_PLUG).on;
        tile.findViewById(R.id.smartlife_scene_layout).performClick();
        waitFor(() -> SmartDeviceManager.units().get(ACCOUNT_PLUG).on != was);
        // The tile's settings: the detail screen.
        tile.findViewById(R.id.smartlife_scene_more_relative).performClick();
        // The settings and detail screens are built from the intents their clicks started,
        // following the app's own navigation.
        Activity settings = Robolectric.buildActivity(SmartPlugSettingActivity.class, Screens.started(SmartPlugSettingActivity.class)).setup().get();
        settings.findViewById(R.id.ps_detail_tv).performClick();
        Activity detail = Robolectric.buildActivity(SmartWifiSingleGoodsDetailActivity.class, Screens.started(SmartWifiSingleGoodsDetailActivity.class)).setup().get();
        TextView version = detail.findViewById(R.id.text_version);
        // The version label fills in asynchronously, so the test waits until it shows the plug's
        // firmware string.
        waitFor(() -> version.getText().toString().contains("WS01-1.0.7"));
        // rename: the server's record and the title follow
        detail.findViewById(R.id.title_name_info).performClick();
        Intent renameIntent = Screens.started(SmartDevInfoReNameActivity.class);
        Activity rename = Robolectric.buildActivity(SmartDevInfoReNameActivity.class, renameIntent).setup().get();
        Screens.type(rename, R.id.edit_dev_info_rename, "Lamp plug");
        rename.findViewById(R.id.btn_re).performClick();
        waitFor(rename::isFinishing);
        // After the rename, the cloud's stored record must hold the new nickname and still carry
        // the plug's password.
        assertTrue(StandIns.cloud("/_test/state", null).contains("\"nickname\":\"Lamp plug\""));
        assertTrue(StandIns.cloud("/_test/state", null).contains("\"password\":\"Pw5B0E\""));
        // Separately built screens aren't linked, so the rename screen's result is passed to the
        // detail screen by hand under request code 1015. The title then shows the new name.
        shadowOf(detail).receiveResult(renameIntent, 1015, shadowOf(rename).getResultIntent());
        assertEquals("Lamp plug", ((TextView) detail.findViewById(R.id.title_name_info)).getText().toString());
        // share: the code carries the plug's password
        detail.findViewById(R.id.btn_share).performClick();
        Activity share = Robolectric.buildActivity(TakePicDoorBellShareNewActivity.class, Screens.started(TakePicDoorBellShareNewActivity.class)).setup().get();
        share.findViewById(R.id.atds_code_share_layout).performClick();
        // The share screen must pass the plug's password on to the QR screen it starts, the same
        // value the server record holds.
        assertEquals("Pw5B0E", Screens.started(SmartWifiSingleShareActivity.class).getStringExtra("pwd"));
        // This opens a confirmation dialog; btn_ok deletes the plug. Deleting must reach all three
        // stores: the server state, the device library and the local device list.
        detail.findViewById(R.id.textView1).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
        waitFor(detail::isFinishing);
        assertFalse(onServer(ACCOUNT_PLUG));
        assertNull(SmartDeviceManager.getInstance().getSmartDevice(ACCOUNT_PLUG));
        assertFalse(OneDev.checkSameDeviceS(app, String.valueOf(Long.parseLong(ACCOUNT_PLUG, 16))));
    }

    @Test
    public void plugTimersAreAddedSwitchedOffAndDeleted() {
        SocketDevice plug = online(HOME_PLUG);
        // 0x90 is 144, above Byte.MAX_VALUE, so the cast wraps it to -112, the same value the
        // share card uses as type.
        byte type = (byte) 0x90;
        long mac = Long.parseLong(HOME_PLUG, 16);
        // Add: 07:30 on, Mondays and Sundays.
        SmartPulgTimingSetActivity set = Robolectric.buildActivity(SmartPulgTimingSetActivity.class,
                new Intent(app, SmartPulgTimingSetActivity.class).putExtra("mac", mac).putExtra("type", type)).setup().get();
        set.findViewById(R.id.day_layout).performClick();
        // The click started the day picker; its intent is taken so that screen can be built.
        Intent days = shadowOf(set).getNextStartedActivity();
        SmartPulgTimingDayActivity dayScreen = Robolectric.buildActivity(SmartPulgTimingDayActivity.class, days).setup().get();
        dayScreen.findViewById(R.id.plug_day_1_layout).performClick();
        dayScreen.findViewById(R.id.plug_day_7_layout).performClick();
        dayScreen.findViewById(R.id.back).performClick();
        // The day screen's result is delivered to the setting screen by hand, since the two aren't
        // linked.
        shadowOf(set).receiveResult(days, shadowOf(dayScreen).getResultCode(), shadowOf(dayScreen).getResultIntent());
        com.example.smartlife.view.PickerView hours = set.findViewById(R.id.hour_pv), mins = set.findViewById(R.id.minute_pv);
        // pick passes the index itself as the selected text, so 7 and 30 become the hour "7" and
        // minute "30" asserted below.
        pick(hours, 7);
        pick(mins, 30);
        set.findViewById(R.id.save).performClick();
        waitFor(set::isFinishing);
        // tasks is the unit's list, read once. The later waits see changes only while the code
        // keeps changing this same list object.
        List<DeviceTimeTask> tasks = SmartDeviceManager.units().get(HOME_PLUG).tasks;
        assertEquals(1, tasks.size());
        assertEquals("7", tasks.get(0).getHour());
        assertEquals("30", tasks.get(0).getMinute());
        // Seven characters with only the first and last set, matching the two day rows clicked (1
        // and 7); the timer list shows them as "Sun Mon".
        assertEquals("1000001", tasks.get(0).getDay());
        // The plug's settings list it, with its days; switching it off and deleting it reach the device.
        Activity settings = Robolectric.buildActivity(SmartPlugSettingActivity.class, new Intent(app, SmartPlugSettingActivity.class)
                .putExtra("mac", mac).putExtra("devname", "Desk plug").putExtra("back", 2).putExtra("type", type)).setup().get();
        settings.findViewById(R.id.ps_timing_tv).performClick();
        SmartPulgSettingTimingActivity timers = Robolectric.buildActivity(SmartPulgSettingTimingActivity.class,
                Screens.started(SmartPulgSettingTimingActivity.class)).setup().get();
        ListView rows = timers.findViewById(R.id.time_list);
        // The timer list loads asynchronously; a count of one means the saved timer has arrived.
        waitFor(() -> rows.getAdapter().getCount() == 1);
        android.view.View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("07:30", ((TextView) row.findViewById(R.id.time_text_time)).getText().toString());
        assertEquals("Sun Mon", ((TextView) row.findViewById(R.id.time_text_weak)).getText().toString());
        ((CheckBox) row.findViewById(R.id.time_checkbox)).setChecked(false);
        // Unchecking the row's box must clear isEnable on the timer; clicking delete must then
        // empty the list.
        waitFor(() -> !tasks.get(0).isEnable);
        row.findViewById(R.id.time_delete_layout).performClick();
        waitFor(tasks::isEmpty);
        // Asks the plug for its timers again; the callback fails the test if the request reports
        // failure, and the plug's own list must then be empty.
        plug.requestDeviceTask((ok, v) -> assertTrue(ok));
        assertTrue(plug.getTimeTaskList().isEmpty());
    }

    private static void pick(com.example.smartlife.view.PickerView picker, int index) {
        // setSelected moves the wheel, and the screen learns the choice through the picker's
        // private listener field. That listener is fetched by reflection and called with the index
        // as text; reflection errors fail the test.
        picker.setSelected(index);
        try {
            java.lang.reflect.Field f = com.example.smartlife.view.PickerView.class.getDeclaredField("listener");
            f.setAccessible(true);
            ((com.example.smartlife.view.PickerView.onSelectListener) f.get(picker)).onSelect(String.valueOf(index));
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aSharedPlugsQrCodeCarriesTheShareText() throws Exception {
        Intent share = new Intent(app, SmartWifiSingleShareActivity.class).putExtra("userid", "10001").putExtra("type", (byte) 0x90)
                .putExtra("pwd", "Pw77C3").putExtra("did", HOME_PLUG).putExtra("mac", String.valueOf(Long.parseLong(HOME_PLUG, 16)));
        Activity screen = Robolectric.buildActivity(SmartWifiSingleShareActivity.class, share).setup().get();
        ImageView code = screen.findViewById(R.id.dtdcs_code_iv);
        waitFor(() -> code.getDrawable() instanceof BitmapDrawable);
        Bitmap b = ((BitmapDrawable) code.getDrawable()).getBitmap();
        // The bitmap's ARGB pixels are copied row by row into one array. They then pass through
        // zxing's luminance source, binarizer and QR reader to recover the encoded text.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        // The code's text is JSON, and its ID, DT, PASS and FROM fields must match the plug id,
        // model, password and sharing account given to the screen.
        JSONObject qr = new JSONObject(text);
        assertEquals(HOME_PLUG, qr.getString("ID"));
        assertEquals("WS01", qr.getString("DT"));
        assertEquals("Pw77C3", qr.getString("PASS"));
        assertEquals("10001", qr.getString("FROM"));
    }
}
