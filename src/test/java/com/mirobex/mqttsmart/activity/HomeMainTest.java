/*
 * Exercises IHomeMainActivity after a real login through Screens.logIn, with the StandIns cloud
 * seeded with account 20001 and three cameras. Before each test the auth key is reset, the local
 * camera list is cleared, storage and phone permissions are granted, and BridgeService and
 * AutoService are bound. rows() reads every list row as "name: status", and waitForThreeCameras
 * polls until the three seeded cameras show their expected states. The tests then drive tabs,
 * broadcasts from other screens, activity results, the update check, the mine page and the back
 * key, and check both the screen and the cloud's state.
 */
package com.mirobex.mqttsmart.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.addcamera.ScanAddInstructionActivity;
import com.mirobex.mqttsmart.activity.user.AccountAndSafeActivity;
import com.mirobex.mqttsmart.activity.user.MAboutEye4Activity;
import com.mirobex.mqttsmart.activity.user.MFlowCountActivity;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.mk.cameraplay.CameraPlayActivity;
import com.mirobex.mqttsmart.mk.utils.ThreadPoolExecutorFactory;
import com.mirobex.mqttsmart.service.AutoService;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.widgets.ForcedLogoutDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.ThreadPoolExecutor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The home screen: its camera list, login paths, tabs, camera broadcasts, update check, mine page and exit. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainTest {
    @Rule
    public StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();
    private BridgeService bridge;

    @Before
    public void standIns() {
        // LOGIN_SUCESS_AUTHKEY_NEW and LocalCameraData are static, so without this reset they
        // would carry over from one test to the next.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
        LocalCameraData.clearAllData();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // The bound bridge is kept so a test can call PPPPMsgNotify on it directly.
        bridge = Screens.bound(BridgeService.class);
        Screens.bound(AutoService.class);
    }

    private IHomeMainActivity logIn() throws Exception {
        // The camera stand-in knows the first camera (right password) and the second (other password); not the third.
        StandIns.cloud("/_test/state", "{\"accounts\":{\"20001\":{\"name\":\"home@mail.example\",\"password\":\"home1234\","
                + "\"devices\":{\"VSTA100001ABCDE\":{\"info\":{\"nickname\":\"Hall\",\"name\":\"Hall\",\"password\":\"admin1234\"}},"
                + "\"VSTA100002FGHIJ\":{\"info\":{\"nickname\":\"Porch\",\"name\":\"Porch\",\"password\":\"wrong999\"}},"
                + "\"VSTB000003KLMNO\":{\"info\":{\"nickname\":\"Shed\",\"name\":\"Shed\",\"password\":\"shed1234\"}}}}}}");
        // Logging in with the seeded account must start IHomeMainActivity. open() builds the
        // screen from that very intent.
        Screens.logIn("home@mail.example", "home1234");
        return open(Screens.started(IHomeMainActivity.class));
    }

    private static IHomeMainActivity open(Intent intent) {
        return Robolectric.buildActivity(IHomeMainActivity.class, intent).setup().get();
    }

    /** "name: status" of each camera row. */
    private static Set<String> rows(IHomeMainActivity home) {
        ListView list = home.findViewById(R.id.mi_camera_lv);
        // A TreeSet makes the comparison independent of list order. Two identical rows would count
        // only once.
        Set<String> rows = new TreeSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row each time, so every row is
            // bound from its current data.
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.mic_name_tv)).getText() + ": " + ((TextView) row.findViewById(R.id.mic_status_tv)).getText());
        }
        return rows;
    }

    private void waitForThreeCameras(IHomeMainActivity home) {
        // The expected states follow the seeding: Hall has the right password and shows Online,
        // Porch has a wrong one, and Shed's id is unknown to the camera side.
        Set<String> expected = new TreeSet<>(Set.of("Hall: Online", "Porch: " + app.getString(R.string.pppp_status_wrongpwd),
                "Shed: " + app.getString(R.string.pppp_status_invalid_id)));
        try {
            Screens.waitFor(() -> rows(home).equals(expected));
        } catch (AssertionError e) {
            // On timeout, the rows actually shown are added to the failure message.
            throw new AssertionError("rows " + rows(home), e);
        }
    }

    @Test
    public void logInListsTheAccountsCamerasWithTheirStatus() throws Exception {
        waitForThreeCameras(logIn());
    }

    @Test
    public void savedLoginListsTheSameCamerasAndAnExpiredOneIsLoggedOut() throws Exception {
        // The first login saves the account. Clearing the local cameras and then starting
        // BStartActivity must reach home through the saved login and list the same three cameras.
        logIn().finish();
        LocalCameraData.clearAllData();
        Robolectric.buildActivity(BStartActivity.class).setup();
        IHomeMainActivity home = open(Screens.started(IHomeMainActivity.class));
        waitForThreeCameras(home);

        // Expiring user 20001 on the cloud makes the next saved login fail. Home must answer that
        // with a showing ForcedLogoutDialog.
        StandIns.cloud("/_test/expire", "{\"userid\":\"20001\"}");
        Robolectric.buildActivity(BStartActivity.class).setup();
        open(Screens.started(IHomeMainActivity.class));
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ForcedLogoutDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void tabsSwitchPagesAddOpensTheGuideAndACameraOpensLiveView() throws Exception {
        IHomeMainActivity home = logIn();
        waitForThreeCameras(home);
        ViewPager pages = home.findViewById(R.id.am_viewpager);
        // Each row holds the tab's view, the page index expected and the toolbar visibility:
        // messages on page 0, mine on page 2, home on page 1. Only the home page shows the
        // toolbar.
        int[][] tabs = {{R.id.ibv_message_ll, 0, View.GONE}, {R.id.ibv_mine_ll, 2, View.GONE}, {R.id.ibv_home_ll, 1, View.VISIBLE}};
        for (int[] tab : tabs) {
            home.findViewById(tab[0]).performClick();
            Screens.waitFor(() -> pages.getCurrentItem() == tab[1]);
            assertEquals(tab[2], home.findViewById(R.id.ahm_toolbar_linear).getVisibility());
        }

        home.findViewById(R.id.ihmtb_add_iv).performClick();
        Intent guide = Screens.started(ScanAddInstructionActivity.class);
        assertTrue(guide.hasExtra("isNewDeviceFound"));
        assertEquals(0, guide.getIntExtra("shownum", -1));

        ListView list = home.findViewById(R.id.mi_camera_lv);
        // The click position comes from LocalCameraData.listItems, which the list follows, so the
        // click lands on Hall wherever Hall sits.
        int hall = LocalCameraData.listItems.indexOf(LocalCameraData.getCurrentLinkCamera("VSTA100001ABCDE"));
        list.performItemClick(null, hall, hall);
        // Live view is started for a result, so it is read with getNextStartedActivityForResult
        // and not with started().
        Intent play = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(CameraPlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("VSTA100001ABCDE", play.getStringExtra("cameraid"));
        assertEquals("Hall", play.getStringExtra("camera_name"));
        assertEquals("admin", play.getStringExtra("camera_user"));
        assertEquals("admin1234", play.getStringExtra("camera_pwd"));
        assertEquals(2, play.getIntExtra("pppp_status", -1));
        assertEquals("play", play.getStringExtra("enterFlag"));
    }

    @Test
    public void aCameraAddedElsewhereIsListedAndStoredAndADeletedOneLeaves() throws Exception {
        IHomeMainActivity home = logIn();
        waitForThreeCameras(home);
        // Option 1 on this broadcast adds a camera as another screen would. Home must both list it
        // and store it on the cloud, hence the two separate waits.
        app.sendBroadcast(new Intent("object.ipcam.client.camerainforeceiver").putExtra("camera_option", 1)
                .putExtra("camera_name", "Garage").putExtra("cameraid", "VSTD000004PQRST")
                .putExtra("camera_user", "admin").putExtra("camera_pwd", "garage123"));
        Screens.waitFor(() -> rows(home).stream().anyMatch(r -> r.startsWith("Garage: ")));
        Screens.waitFor(() -> {
            try {
                return StandIns.cloud("/_test/state", null).contains("VSTD000004PQRST");
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The settings screen deletes the camera on the server, then tells the app.
        StandIns.cloud("/device/delete", "{\"authkey\":\"" + LoginData.LOGIN_SUCESS_AUTHKEY_NEW
                + "\",\"userid\":\"20001\",\"uid\":\"VSTD000004PQRST\"}");
        // Once the camera is gone from the server, the com.setting.del broadcast carrying its DID
        // must drop the row, leaving the three seeded cameras.
        app.sendBroadcast(new Intent("com.setting.del").putExtra("DID", "VSTD000004PQRST"));
        Screens.waitFor(() -> rows(home).size() == 3);
        assertFalse(StandIns.cloud("/_test/state", null).contains("VSTD000004PQRST"));
    }

    @Test
    public void aConnectedCamerasFirmwareIsKeptForItsScreensAndItsModeMessageLeavesItOnline() throws Exception {
        IHomeMainActivity home = logIn();
        waitForThreeCameras(home);
        // Once Hall connects, its firmware version is saved in the system_firm preferences under
        // its uid. "0" is only the fallback while nothing is stored.
        Screens.waitFor(() -> "48.53.64.33".equals(app.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString("VSTA100001ABCDE", "0")));
        // The library's connection-mode message (type 1, value 1) may come after the status.
        ThreadPoolExecutor pool = ThreadPoolExecutorFactory.getCommonThreadPool();
        bridge.PPPPMsgNotify("VSTA100001ABCDE", 1, 1);
        // The message is handled on the common pool, so waiting until the completed count equals
        // the submitted count ensures that work has run before Hall's row is read.
        Screens.waitFor(() -> pool.getCompletedTaskCount() == pool.getTaskCount());
        assertTrue(rows(home).toString(), rows(home).contains("Hall: Online"));
    }

    @Test
    public void aCameraDeletedInItsSettingsLeavesTheAccountAndTheList() throws Exception {
        IHomeMainActivity home = logIn();
        waitForThreeCameras(home);
        ListView list = home.findViewById(R.id.mi_camera_lv);
        int shed = LocalCameraData.listItems.indexOf(LocalCameraData.getCurrentLinkCamera("VSTB000003KLMNO"));
        View row = list.getAdapter().getView(shed, null, list);
        // The settings button on Shed's row starts SCameraSettingMainActivity for a result, and
        // the settings screen is then built from that same intent.
        row.findViewById(R.id.mic_setting_iv).performClick();
        Intent open = shadowOf(home).getNextStartedActivityForResult().intent;
        SCameraSettingMainActivity settings = Robolectric.buildActivity(SCameraSettingMainActivity.class, open).setup().get();
        // Back from the settings hands home no data.
        shadowOf(home).receiveResult(open, Activity.RESULT_CANCELED, null);

        settings.findViewById(R.id.csvs_delete_linear).performClick();
        // Deleting needs the confirm alert's positive button. The settings screen then finishes
        // with the DID in its result, which is handed back to home as a real activity result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.waitFor(settings::isFinishing);
        assertEquals("VSTB000003KLMNO", shadowOf(settings).getResultIntent().getStringExtra("DID"));
        shadowOf(home).receiveResult(open, shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        Screens.waitFor(() -> rows(home).size() == 2);
        assertFalse(StandIns.cloud("/_test/state", null).contains("VSTB000003KLMNO"));
        // Nor does it come back at the next start.
        LocalCameraData.clearAllData();
        // A fresh start through BStartActivity reloads the cameras from the cloud, so Shed must
        // stay away for good.
        Robolectric.buildActivity(BStartActivity.class).setup();
        IHomeMainActivity again = open(Screens.started(IHomeMainActivity.class));
        Screens.waitFor(() -> rows(again).size() == 2 && rows(again).stream().noneMatch(r -> r.startsWith("Shed")));
    }

    @Test
    public void aNewerAppIsOfferedAndAForcedOneMustBeInstalled() throws Exception {
        // Version 99.0.0 with type 1 shows the update bar with the version. The second post sends
        // only type "0", yet the alert must still show "Faster", so the earlier version and text
        // remain in force.
        StandIns.cloud("/_test/state", "{\"app\":{\"update\":{\"version\":\"99.0.0\",\"type\":\"1\",\"ms_en\":\"Faster\"}}}");
        IHomeMainActivity home = logIn();
        TextView bar = home.findViewById(R.id.mi_update_tv);
        Screens.waitFor(() -> bar.getVisibility() == View.VISIBLE);
        assertTrue(bar.getText().toString().contains("99.0.0"));

        StandIns.cloud("/_test/state", "{\"app\":{\"update\":{\"type\":\"0\"}}}");
        logIn();
        Screens.waitFor(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog && d.isShowing()
                && "Faster".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));
    }

    @Test
    public void minePageOpensItsScreensAndLogsOut() throws Exception {
        IHomeMainActivity home = logIn();
        home.findViewById(R.id.ibv_mine_ll).performClick();
        // Each row pairs a mine-page entry with the screen it must start. Only the
        // account-and-safety screen is also checked for the userid extra 20001.
        for (Object[] row : new Object[][]{{R.id.mw_safe_rl, AccountAndSafeActivity.class}, {R.id.mw_about_rl, MAboutEye4Activity.class},
                {R.id.mw_flow_rl, MFlowCountActivity.class}}) {
            home.findViewById((Integer) row[0]).performClick();
            Intent next = Screens.started((Class) row[1]);
            if (row[1] == AccountAndSafeActivity.class) assertEquals("20001", next.getStringExtra("userid"));
        }

        // Logging out must start the login screen, remove the saved account name, blank the login
        // type and close home.
        home.findViewById(R.id.mw_logout_btn).performClick();
        Screens.started(BLoginByVstarcamActivity.class);
        assertNull(MySharedPreferenceUtil.getString(app, "accountname", null));
        assertEquals("", LoginData.getLoginType(app));
        assertTrue(home.isFinishing());
    }

    @Test
    public void backTwiceWithinThreeSecondsLeaves() throws Exception {
        IHomeMainActivity home = logIn();
        // The same down event is sent twice with no clock advanced. The first is consumed and only
        // shows alert_toast; the second, well within three seconds, finishes the screen.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals(app.getString(R.string.alert_toast), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertTrue(home.isFinishing());
    }
}
