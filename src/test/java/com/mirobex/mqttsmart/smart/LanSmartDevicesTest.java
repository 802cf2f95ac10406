/*
 * Checks the LAN smart-device screens against device state read through StandIns.lan and the
 * account's cloud state read through StandIns.cloud. Before each test it resets the LAN side and
 * signs in account 10001. It then stores four devices in the local OneDev table (two lamps, a
 * curtain and a picture doorbell) and binds SmartHomeService and AutoService to the application,
 * so the screens that bind them get these instances. After each test the services are destroyed.
 * Tests open screens from tiles built with the home page's adapters, act on them, and poll a
 * device's state tokens through has() or the account's cloud device entries.
 */
package com.mirobex.mqttsmart.smart;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.adapter.BigSmartNewAdapter;
import com.mirobex.mqttsmart.adapter.SmallSmartNewAdapter;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.fragment.MenuIndexFragment;
import com.mirobex.mqttsmart.mk.door.PicDoorSoundSettingActivity;
import com.mirobex.mqttsmart.mk.door.PicDoorUpdateActivity;
import com.mirobex.mqttsmart.mk.widgts.VolSelectView;
import com.mirobex.mqttsmart.service.AutoService;
import com.mirobex.mqttsmart.smart.bellshare.TakePicDoorBellAddActivity;
import com.mirobex.mqttsmart.smart.bellshare.TakePicDoorBellCodeShareDialog;
import com.mirobex.mqttsmart.smart.bellshare.TakePicDoorBellShareActivity;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.StringUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowScanResult;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import elle.home.database.DevLocationInfo;
import elle.home.database.HelperBenond;
import elle.home.database.OneDev;
import elle.home.hal.sdk.SmartHomeService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The LAN smart devices of an account (stubs/lan stand-in): home tiles, bulb, curtain, picture doorbell and sharing. */
@RunWith(RobolectricTestRunner.class)
public class LanSmartDevicesTest {
    /**
     * LAN keys as 16 hex digits, equal to the decimal macs stored in setUp: A1 is 161, A2 is 162,
     * C1 is 193, D01 is 3329 and D02 is 3330, the bell added in the hotspot test.
     */
    private static final String BULB = "00000000000000A1", DARK_BULB = "00000000000000A2", CURTAIN = "00000000000000C1",
            BELL = "0000000000000D01", BELL2 = "0000000000000D02";
    @Rule
    public StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedInWithTheAccountsDevices() throws Exception {
        // Clears LAN device state left by the previous test.
        StandIns.lan("reset");
        signIn("10001", "demo@mail.example");
        // As the home screen stores them from the account's device list at login.
        store(161, 32, "Desk lamp");
        store(162, 32, "Hall lamp");
        store(193, 80, "Curtain");
        store(3329, 67, "Front bell");
        // The doorbell is marked as model D1, and its key maps to user 10001, the owner named in
        // the share test.
        MySharedPreferenceUtil.saveSmartType(app, "3329", "D1");
        MySharedPreferenceUtil.putString(app, "3329#67#1", "10001");
        // Binding both services to the application gives every later bindService call from a
        // screen the binders of these instances.
        bind(Robolectric.setupService(SmartHomeService.class));
        bind(Robolectric.setupService(AutoService.class));
    }

    @After
    public void stopServices() {
        // Destroys each bound service so its work does not run on into the next test.
        for (Service s : services) s.onDestroy();
    }

    private void signIn(String userid, String account) throws Exception {
        String token = StandIns.signIn(userid);
        MySharedPreferenceUtil.putString(app, "accountname", account);
        LoginTokenDB db = new LoginTokenDB(app);
        db.open();
        // Keeps the account's token for login type vstarcam. The share test calls signIn again to
        // switch between accounts.
        db.saveFristLoginToken("vstarcam", account, token);
        db.close();
    }

    /**
     * ver is fixed at 1. addToDatabase writes the row, so the tiles and lookups built afterwards
     * see it.
     */
    private void store(long mac, int type, String name) {
        OneDev dev = new OneDev();
        dev.mac = mac;
        dev.type = (byte) type;
        dev.ver = 1;
        dev.devname = name;
        dev.addToDatabase(app);
    }

    private final List<Service> services = new ArrayList<>();

    private void bind(Service service) {
        services.add(service);
        // onBind(null) gives the binder handed to any later bind of that service class.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, service.getClass()), service.onBind(null));
    }

    /** The home tile of the stored device named name, built as the home page's device list builds it (small or big tiles). */
    private View tile(Activity host, String name) {
        return tile(host, name, false);
    }

    private View tile(Activity host, String name, boolean big) {
        List<OneDev> devs = DevLocationInfo.getAllDev(app);
        // rows() turns the device list into the adapter's row maps. The adapter position equals
        // the index in devs.
        ArrayList<HashMap<String, Object>> rows = MenuIndexFragment.rows(devs);
        android.widget.BaseAdapter adapter;
        if (big) {
            BigSmartNewAdapter b = new BigSmartNewAdapter(host);
            b.setData(rows, devs);
            adapter = b;
        } else {
            SmallSmartNewAdapter small = new SmallSmartNewAdapter(host);
            small.setData(rows, devs);
            adapter = small;
        }
        // Because positions match indexes, the view is built at the index of the first device
        // whose name matches.
        for (int i = 0; i < devs.size(); i++) if (devs.get(i).devname.equals(name)) return adapter.getView(i, null, new FrameLayout(host));
        // Failing loudly keeps a misspelled name from passing as if its tile existed.
        throw new AssertionError("no tile " + name);
    }

    /**
     * Depth-first search for a TextView that shows exactly this text.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) if (shows(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /**
     * Spaces are added at both ends so has() matches whole tokens: on=1 cannot match inside a
     * longer token such as on=10.
     */
    private static String lan(String mac) throws Exception {
        return " " + StandIns.lan("get " + mac) + " ";
    }

    /**
     * Polls for up to 60 seconds, for checks that wait on a timeout the app enforces itself.
     */
    private static void waitLong(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 60000; !condition.getAsBoolean(); ) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            // Each round calls Screens.waitFor with a condition that is already true, for its side
            // work only, then sleeps 200 ms.
            Screens.waitFor(() -> true);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Checked exceptions become AssertionError so the check can be used inside a BooleanSupplier.
     */
    private static boolean has(String mac, String state) {
        try {
            return lan(mac).contains(" " + state + " ");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * optJSONObject returns null when the account has no devices entry.
     */
    private static JSONObject cloudDevices(String userid) {
        try {
            return new JSONObject(StandIns.cloud("/_test/state", null)).getJSONObject("accounts").getJSONObject(userid)
                    .optJSONObject("devices");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * optString gives an empty string if the field is missing, so an unwritten field fails the
     * equality checks and does not throw.
     */
    private static String cloudBell(String key) {
        return cloudDevices("10001").optJSONObject("3329#67#1").optString(key);
    }

    @Test
    public void homeTilesListTheDevicesAndABulbTakesColourBrightnessAndOff() throws Exception {
        // A bare activity is enough to host tiles built directly from the adapters.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        for (String name : new String[]{"Desk lamp", "Hall lamp", "Front bell"}) assertTrue(name, shows(tile(home, name), name));
        // The curtain is checked only among the big tiles. The small tiles of the lamps and the
        // bell must show the device name.
        for (String name : new String[]{"Desk lamp", "Hall lamp", "Curtain", "Front bell"}) assertTrue(name, shows(tile(home, name, true), name));
        // An infrared air forwarder drawn into the curtain's small tile shows itself, not the curtain's controls.
        store(4097, 49, "Air remote");
        List<OneDev> devs = DevLocationInfo.getAllDev(app);
        SmallSmartNewAdapter small = new SmallSmartNewAdapter(home);
        small.setData(MenuIndexFragment.rows(devs), devs);
        // Position 4 is the air remote, stored fifth. It reuses the view built for position 2, the
        // curtain, so the adapter must hide the curtain part of the recycled view.
        View air = small.getView(4, small.getView(2, null, new FrameLayout(home)), new FrameLayout(home));
        assertEquals("Air remote", ((TextView) air.findViewById(R.id.iss_typename_tv)).getText().toString());
        assertEquals(View.GONE, air.findViewById(R.id.iss_curtain_relative).getVisibility());
        // The more button of a lamp tile opens LightCloseActivity, which then queries the lamp.
        tile(home, "Desk lamp").findViewById(R.id.iss_bell_more_relative).performClick();
        LightCloseActivity off = Robolectric.buildActivity(LightCloseActivity.class, Screens.started(LightCloseActivity.class)).setup().get();
        // The lamp reports that it is lit: the colour screen opens.
        Intent colour = Screens.started(BulbColorSelectActivity.class);
        assertTrue(off.isFinishing());
        BulbColorSelectActivity bulb = Robolectric.buildActivity(BulbColorSelectActivity.class, colour).setup().get();
        // A click before autoBinder is set would not reach the service, so the test waits for the
        // binding.
        Screens.waitFor(() -> bulb.autoBinder != null);
        bulb.findViewById(R.id.bcs_red).performClick();
        // The red swatch sends 255/0/0. The r, g and b tokens must all change, and then the state
        // label follows.
        Screens.waitFor(() -> has(BULB, "r=255") && has(BULB, "g=0") && has(BULB, "b=0"));
        TextView state = bulb.findViewById(R.id.bcs_state_tv);
        Screens.waitFor(() -> state.getText().toString().startsWith("Colour 255/0/0"));

        SeekBar lux = bulb.findViewById(R.id.bcs_lux_sb);
        // Robolectric delivers no touch, so onStopTrackingTouch is called by hand. The brightness
        // goes out as lux=40.
        lux.setProgress(40);
        shadowOf(lux).getOnSeekBarChangeListener().onStopTrackingTouch(lux);
        Screens.waitFor(() -> has(BULB, "lux=40"));

        bulb.findViewById(R.id.bcs_off_btn).performClick();
        Screens.waitFor(() -> has(BULB, "on=0"));
        // After off, the screen goes back to LightCloseActivity with back set to 2.
        assertEquals(2, Screens.started(LightCloseActivity.class).getIntExtra("back", 0));
    }

    /** The home screen's tile named name. */
    private static View tile(ListView tiles, String name) {
        // Builds each row from a live home screen's list adapter and matches it by its scene item
        // text.
        for (int i = 0; i < tiles.getAdapter().getCount(); i++) {
            View tile = tiles.getAdapter().getView(i, null, tiles);
            if (name.equals(((TextView) tile.findViewById(R.id.smartlife_scene_item_text)).getText().toString())) return tile;
        }
        throw new AssertionError("no tile " + name);
    }

    private static String status(ListView tiles, String name) {
        return ((TextView) tile(tiles, name).findViewById(R.id.smartlife_online)).getText().toString();
    }

    private static boolean lit(ListView tiles, String name) {
        ImageView icon = tile(tiles, name).findViewById(R.id.smartlife_ctl);
        // A lamp counts as lit when its control icon was created from smart_new_ctl_on.
        return shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.smart_new_ctl_on;
    }

    @Test
    public void homeTilesShowWhichLampsAnswerAndSwitchALampEachWay() throws Exception {
        // Screens.home logs in with the account and returns the home screen, whose smart list
        // holds the tiles.
        ListView tiles = Screens.home("demo@mail.example", "demo1234").findViewById(R.id.mi_smart_lv);
        String online = app.getString(R.string.pppp_status_online), offline = app.getString(R.string.device_not_on_line);
        // Desk lamp answers on the LAN and shows online. Hall lamp, key A2, does not, so it shows
        // the not-online string.
        Screens.waitFor(() -> online.equals(status(tiles, "Desk lamp")) && offline.equals(status(tiles, "Hall lamp")));
        Screens.waitFor(() -> lit(tiles, "Desk lamp"));
        // Each tap on the tile toggles the lamp: first off (on=0, icon unlit), then on again
        // (on=1, icon lit), while Hall lamp stays offline.
        tile(tiles, "Desk lamp").findViewById(R.id.smartlife_scene_layout).performClick();
        Screens.waitFor(() -> has(BULB, "on=0") && !lit(tiles, "Desk lamp"));
        tile(tiles, "Desk lamp").findViewById(R.id.smartlife_scene_layout).performClick();
        Screens.waitFor(() -> has(BULB, "on=1") && lit(tiles, "Desk lamp"));
        assertEquals(offline, status(tiles, "Hall lamp"));
        // A long press opens the lamp's settings and is consumed, so lifting the finger does not also switch it.
        assertTrue(tile(tiles, "Desk lamp").findViewById(R.id.smartlife_scene_layout).performLongClick());
        assertEquals(161, Screens.started(LightCloseActivity.class).getLongExtra("mac", 0));
        // Position 0, rebuilt from the bell tile's view, must show the control layout again even
        // though the recycled view came from the bell.
        View reused = tiles.getAdapter().getView(0, tile(tiles, "Front bell"), tiles);
        assertEquals(View.VISIBLE, reused.findViewById(R.id.smartlife_ctl_layout).getVisibility());
    }

    @Test
    public void aBulbThatNeverAnswersIsShownOffline() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        // Hall lamp never answers: a progress dialog shows until the app's own timeout.
        tile(home, "Hall lamp").findViewById(R.id.iss_bell_more_relative).performClick();
        LightCloseActivity off = Robolectric.buildActivity(LightCloseActivity.class, Screens.started(LightCloseActivity.class)).setup().get();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // waitLong allows up to 60 seconds for the login_time_timeout toast. After it, the switch
        // stays disabled and the dialog is no longer showing.
        waitLong(() -> app.getString(R.string.login_time_timeout).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(off.findViewById(R.id.btn_switch).isEnabled());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void curtainOpensPausesAndClosesAndReportsItsProgress() throws Exception {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        tile(home, "Curtain").findViewById(R.id.iss_more_iv).performClick();
        // Only created, not started, so the service connection does not exist yet for the tap that
        // follows.
        ActivityController<CurtainSelectActivity> screen = Robolectric.buildActivity(CurtainSelectActivity.class, Screens.started(CurtainSelectActivity.class)).create();
        // A tap before the service has connected is dropped.
        screen.get().findViewById(R.id.curtain_open).performClick();
        // Going through the rest of the lifecycle binds the service, which the next line waits
        // for.
        CurtainSelectActivity curtain = screen.start().postCreate(null).resume().visible().get();
        Screens.waitFor(() -> curtain.autoBinder != null);
        curtain.findViewById(R.id.curtain_open).performClick();
        // motion=1 means opening. After a second, pause sends motion=0.
        Screens.waitFor(() -> has(CURTAIN, "motion=1"));
        Thread.sleep(1000);
        curtain.findViewById(R.id.curtain_pause).performClick();
        Screens.waitFor(() -> has(CURTAIN, "motion=0"));
        // The reported progress must lie strictly between 0 and 100, for example 30, showing the
        // curtain stopped part way.
        int progress = Integer.parseInt(lan(CURTAIN).replaceAll(".* progress=(\\d+) .*", "$1").trim());
        assertTrue("progress " + progress, progress > 0 && progress < 100);
        // 300 ms later the progress must be unchanged, so the curtain is really stopped.
        Thread.sleep(300);
        assertTrue(has(CURTAIN, "progress=" + progress));
        curtain.findViewById(R.id.curtain_close).performClick();
        // Close is reported as motion=2.
        Screens.waitFor(() -> has(CURTAIN, "motion=2"));
    }

    /**
     * The more button on the bell's small tile opens the settings screen, which is then set up.
     */
    private TakePicDoorBellSettingActivity openBell() {
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        tile(home, "Front bell").findViewById(R.id.iss_bell_more_relative).performClick();
        return Robolectric.buildActivity(TakePicDoorBellSettingActivity.class, Screens.started(TakePicDoorBellSettingActivity.class)).setup().get();
    }

    @Test
    public void doorbellSettingsReadAndSaveSoundVolumeAndSwitches() throws Exception {
        TakePicDoorBellSettingActivity bell = openBell();
        // The settings layout becomes visible only after the bell's settings have been read.
        Screens.waitFor(() -> bell.findViewById(R.id.d2_setting_layout).getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.door_tone_alise_type), ((TextView) bell.findViewById(R.id.d2_sound_type_tv)).getText().toString());

        bell.findViewById(R.id.d2_sound_vol).performClick();
        VolSelectView vol = bell.findViewById(R.id.mkvolselect);
        SeekBar bar = (SeekBar) vol.getChildAt(0);
        // The bar starts at 2, read from the bell.
        assertEquals(2, bar.getProgress());
        // Progress 6 is sent as vol=7, one above the bar position.
        shadowOf(bar).getOnSeekBarChangeListener().onProgressChanged(bar, 6, true);
        Screens.waitFor(() -> has(BELL, "vol=7"));
        // The second child of the volume view confirms the choice, and the bell must then report
        // last=69.
        vol.getChildAt(1).performClick();
        Screens.waitFor(() -> has(BELL, "last=69"));

        bell.findViewById(R.id.d2_sound_type).performClick();
        Intent toneIntent = Screens.started(PicDoorSoundSettingActivity.class);
        PicDoorSoundSettingActivity tones = Robolectric.buildActivity(PicDoorSoundSettingActivity.class, toneIntent).setup().get();
        ListView toneList = tones.findViewById(R.id.isl_list);
        // Picking the tone at position 4 is sent at once as ring=4, before the save button is
        // pressed.
        shadowOf(toneList).performItemClick(4);
        Screens.waitFor(() -> has(BELL, "ring=4"));
        tones.findViewById(R.id.isl_sub_btn).performClick();
        // The tone screen's result is fed back by hand, and the label changes to the canon tone
        // name.
        shadowOf(bell).receiveResult(toneIntent, Activity.RESULT_OK, shadowOf(tones).getResultIntent());
        assertEquals(app.getString(R.string.door_tone_canon_type), ((TextView) bell.findViewById(R.id.d2_sound_type_tv)).getText().toString());
        // Saving the tone keeps the earlier last=69 and ring=4.
        Screens.waitFor(() -> has(BELL, "last=69") && has(BELL, "ring=4"));

        bell.findViewById(R.id.atds_message_tb).performClick();
        // The message toggle is written to the cloud entry as pushState 1 with removeState 0.
        Screens.waitFor(() -> "1".equals(cloudBell("pushState")));
        assertEquals("0", cloudBell("removeState"));
        // The toggle shows checked only once the write is confirmed.
        Screens.waitFor(() -> bell.<android.widget.ToggleButton>findViewById(R.id.atds_message_tb).isChecked());
        bell.findViewById(R.id.atds_low_charge_tb).performClick();
        // The low-battery toggle is written as lowPower 1.
        Screens.waitFor(() -> "1".equals(cloudBell("lowPower")));

        bell.findViewById(R.id.atds_update_relative).performClick();
        // The bell reports firmware D1.2.5, which is passed to the update screen as
        // current_version.
        assertEquals("D1.2.5", Screens.started(PicDoorUpdateActivity.class).getStringExtra("current_version"));
    }

    @Test
    public void doorbellRenameRefusesADashAndDeleteRemovesIt() throws Exception {
        TakePicDoorBellSettingActivity bell = openBell();
        bell.findViewById(R.id.atds_name_relative).performClick();
        Intent renameIntent = Screens.started(DevInfoReNameActivity.class);
        DevInfoReNameActivity rename = Robolectric.buildActivity(DevInfoReNameActivity.class, renameIntent).setup().get();
        // A name with a dash is refused with the smart_bell_name_hint toast, and the screen stays
        // open.
        Screens.type(rename, R.id.edit_dev_info_rename, "Front-bell");
        rename.findViewById(R.id.btn_re).performClick();
        Screens.toast(R.string.smart_bell_name_hint);
        Screens.type(rename, R.id.edit_dev_info_rename, "Porch bell");
        rename.findViewById(R.id.btn_re).performClick();
        // A valid name finishes the rename. It is saved both in the cloud entry's info.name and in
        // the local HelperBenond table for mac 3329.
        Screens.waitFor(rename::isFinishing);
        assertEquals("Porch bell", cloudDevices("10001").getJSONObject("3329#67#1").getJSONObject("info").getString("name"));
        assertEquals("Porch bell", new HelperBenond(app).getDataName("3329"));
        // The result intent is replayed so the settings screen shows the new name.
        shadowOf(bell).receiveResult(renameIntent, Activity.RESULT_OK, shadowOf(rename).getResultIntent());
        assertEquals("Porch bell", ((TextView) bell.findViewById(R.id.atd_name_tv)).getText().toString());

        // Delete asks for confirmation. After OK, the cloud entry and the local device row are
        // both gone and the screen finishes.
        bell.findViewById(R.id.atds_delete_linear).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        Screens.waitFor(bell::isFinishing);
        assertFalse(cloudDevices("10001").has("3329#67#1"));
        assertFalse(OneDev.checkSameDeviceS(app, "3329"));
    }

    @Test
    public void aSharedDoorbellIsAcceptedFromItsCodeAndTheOwnerRemovesAShare() throws Exception {
        // The owner's share code, read as the add flow's scanner reads it.
        Activity owner = Robolectric.buildActivity(Activity.class).setup().get();
        // showDialog builds the share code for owner 10001 and the bell's key, mac and type.
        TakePicDoorBellCodeShareDialog code = new TakePicDoorBellCodeShareDialog(owner, "Front bell");
        code.showDialog("10001", "3329#67#1", "Front bell", "3329", (byte) 67);
        String qr = codeText(code);
        // The code must pass convertQrCode, the same check the scanner applies.
        assertTrue(StringUtils.convertQrCode(qr));

        // Local devices are wiped and user 10003 signs in, so the bell can only come from the
        // share.
        new OneDev().delFromDatabaseAll(app);
        signIn("10003", "empty@mail.example");
        // The add screen receives the four parts parsed from the code: owner id, device uid,
        // nickname and share type.
        Intent add = new Intent(app, TakePicDoorBellAddActivity.class).putExtra("from_userid", StringUtils.convertQrToUserid(qr))
                .putExtra("from_uid", StringUtils.convertQrToUid(qr)).putExtra("from_bellName", StringUtils.convertQrToNickname(qr))
                .putExtra("from_sharetype", StringUtils.convertQrToShareType(qr));
        TakePicDoorBellAddActivity accept = Robolectric.buildActivity(TakePicDoorBellAddActivity.class, add).setup().get();
        accept.findViewById(R.id.atda_add_btn).performClick();
        // After accepting, the bell is stored locally for 10003, the cloud entry names 10001 as
        // its owner, and the D1 model carries over.
        Screens.waitFor(() -> OneDev.checkSameDeviceS(app, "3329"));
        JSONObject shared = cloudDevices("10003").getJSONObject("3329#67#1");
        assertEquals("10001", shared.getString("uid"));
        assertEquals("D1", MySharedPreferenceUtil.getSmartType(app, "3329"));

        // Signed in as the owner again to manage the shares.
        signIn("10001", "demo@mail.example");
        Intent list = new Intent(app, TakePicDoorBellShareActivity.class).putExtra("takepicName", "Front bell").putExtra("mac", "3329")
                .putExtra("type", (byte) 67).putExtra("ver", (byte) 1);
        TakePicDoorBellShareActivity shares = Robolectric.buildActivity(TakePicDoorBellShareActivity.class, list).setup().get();
        ListView rows = shares.findViewById(R.id.atds_listview);
        // Two shares are listed: user 10003 and the user shown as Friend.
        Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
        int friend = -1;
        // The order is not fixed, so the row that shows Friend is searched for.
        for (int i = 0; i < 2; i++) if ("Friend".equals(((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.isa_name_tv)).getText().toString())) friend = i;
        assertTrue(friend >= 0);
        // A long press opens a menu whose first item removes the share.
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, friend, friend);
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(0);
        // Only Friend's share, held by user 10002, is removed, and 10003 keeps the bell.
        Screens.waitFor(() -> rows.getAdapter().getCount() == 1);
        assertNull(cloudDevices("10002").optJSONObject("3329#67#1"));
        assertTrue(cloudDevices("10003").has("3329#67#1"));
    }

    @Test
    public void aDoorbellIsAddedThroughItsHotspot() throws Exception {
        // Sets an offline flag on another LAN entry before the add flow starts.
        StandIns.lan("set 534D4F4B450000000000000000000001 offline=1");
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        // The scan lists the router and the bell's open hotspot DoorBell_0D02.
        shadowOf(wifi).setScanResults(java.util.Arrays.asList(
                ShadowScanResult.newInstance("HomeNet", "00:11:22:33:44:55", "[WPA2-PSK-CCMP][ESS]", -40, 2412),
                ShadowScanResult.newInstance("DoorBell_0D02", "00:11:22:33:44:66", "[ESS]", -50, 2437)));
        // The phone starts joined to HomeNet.
        Screens.joinWifi("HomeNet");
        // The picture doorbell's type page (D1), its tip page, then the router's Wi-Fi, then the hotspot search.
        Robolectric.buildActivity(TakePicDoorAddSelectTypeActivity.class, new Intent().putExtra("door_type", "D1")).setup().get()
                .findViewById(R.id.next_btn).performClick();
        // Screens.wifiChosen enters HomeNet and its password on the router page and returns the
        // intent for TSearchActivity, which must keep door type D1.
        Intent search = Screens.wifiChosen(Screens.started(TAddTakePicDoorBellActivity.class), "HomeNet", "home1234", TSearchActivity.class);
        assertEquals("D1", search.getStringExtra("door_type"));
        Robolectric.buildActivity(TSearchActivity.class, search).setup();
        // The doorbell's hotspot is found: the user picks it and the phone joins it.
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof com.mirobex.mqttsmart.widgets.BindSmartDialog
                && ShadowDialog.getLatestDialog().isShowing());
        ListView aps = ShadowDialog.getLatestDialog().findViewById(R.id.dbs_list);
        // Choosing the first hotspot and joining it puts the phone on the bell's network for the
        // search screen.
        shadowOf(aps).performItemClick(0);
        Screens.joinWifi("DoorBell_0D02");
        // Found over UDP, given the router Wi-Fi and restarted; then the phone is back on the router.
        Screens.waitFor(() -> has(BELL2, "ap=0") && has(BELL2, "ssid=HomeNet") && has(BELL2, "pwd=home1234"));
        // The app must have restored a configuration for HomeNet before the phone rejoins it.
        Screens.waitFor(() -> Screens.configured(wifi, "HomeNet"));
        Screens.joinWifi("HomeNet");
        // Three seconds of main-looper time let the flow go on to register the bell.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // The new bell is registered in the cloud as 3330#67#1 of type D1 and stored locally as
        // mac 3330.
        Screens.waitFor(() -> cloudDevices("10001").has("3330#67#1"));
        Screens.waitFor(() -> OneDev.checkSameDeviceS(app, "3330"));
        assertEquals("D1", cloudDevices("10001").optJSONObject("3330#67#1").optString("type"));
        // The flow ends on ScanAddInstructionActivity with startTask 1.
        assertEquals(1, Screens.started(com.mirobex.mqttsmart.activity.addcamera.ScanAddInstructionActivity.class).getIntExtra("startTask", 0));
    }

    private static String codeText(TakePicDoorBellCodeShareDialog code) throws Exception {
        // The code string is held only in the dialog's text field, so it is read by reflection.
        java.lang.reflect.Field f = TakePicDoorBellCodeShareDialog.class.getDeclaredField("text");
        f.setAccessible(true);
        return (String) f.get(code);
    }
}
