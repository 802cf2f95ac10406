/*
 * Robolectric tests that walk through the add-camera screens: the scan hub's buttons and scan
 * result, the LAN search into the camera list and its password dialog, the help web pages, and the
 * "don't show again" guide dialogs. Each test drives the UI by clicking views, then reads the next
 * started intent, latest dialog, broadcasts or shared preferences through Robolectric shadows. The
 * StandIns class rule is one instance for the whole class, so the LAN tests reset its hotspot path
 * and clear LocalCameraData.listItems to start from an empty camera list. Steps that finish on
 * other threads are awaited with until, which pumps the main looper.
 */
package com.mirobex.mqttsmart.activity.addcamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.AAddCameraVideoTeachActivity;
import com.mirobex.mqttsmart.activity.AAddNetCameraActivity;
import com.mirobex.mqttsmart.activity.ALanNetSearchCameraDurationActivity;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.mk.addcamera.NetAddCameraActivity;
import com.mirobex.mqttsmart.mk.addcamerasearch.NetSearchCameraAcivity;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.smart.CardSonicActivity;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AddDeviceTest {
    /**
     * Being a class rule, this single instance serves every test in the class, so any state it
     * holds carries over unless a test resets it.
     */
    @ClassRule
    public static StandIns standIns = new StandIns();

    /** Runs the main looper (advancing its clock) until the condition holds, for up to 20 s. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked before each pass. A false result idles the main looper by 200
        // ms of looper time, checks the 20000 ms wall-clock deadline, then sleeps 30 ms of real
        // time so background threads can run. A condition that turns true after one second of
        // looper time needs about five passes.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(30)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
        }
    }

    @Test
    public void hubOpensScannerAndOtherWaysAndReportsUnknownCodes() {
        // The hub gets both extras so the click below can be checked to pass them on unchanged to
        // the other-ways screen.
        Activity hub = Robolectric.buildActivity(ScanAddInstructionActivity.class, new Intent()
                .putExtra("isNewDeviceFound", true).putExtra("shownum", 3)).setup().get();
        hub.findViewById(R.id.sai_other_btn).performClick();
        Intent other = shadowOf(hub).getNextStartedActivity();
        // The expected target is named as a string built from the hub's own package rather than
        // through a class reference.
        assertEquals(ScanAddInstructionActivity.class.getPackage().getName() + ".OtherWayAddActivity", other.getComponent().getClassName());
        assertTrue(other.getBooleanExtra("isNewDeviceFound", false));
        assertEquals(3, other.getIntExtra("shownum", 0));

        hub.findViewById(R.id.sai_scan_btn).performClick();
        Intent scan = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(ScanAddInstructionActivity.class.getPackage().getName() + ".ScanAddActivity", scan.getComponent().getClassName());
        // Returning result code -10 with no data from the scanner must end in the
        // scan_cameraid_fail toast.
        shadowOf(hub).receiveResult(scan, -10, null);
        Screens.toast(R.string.scan_cameraid_fail);
    }

    @Test
    public void lanSearchListsCamerasAndChecksThePassword() throws Exception {
        StandIns.hotspot("/_test/reset");
        LocalCameraData.listItems.clear();
        Robolectric.setupService(BridgeService.class);
        Activity search = Robolectric.buildActivity(ALanNetSearchCameraDurationActivity.class,
                new Intent().putExtra("camera_type", 0)).setup().get();
        // A one-element array lets the lambda store the intent it found, since lambdas can only
        // capture effectively final locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the second wait below sees only
        // a start made after this one.
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(CardSonicActivity.class.getName(), next[0].getComponent().getClassName());
        // Cancelling the first list screen is expected to make the search start the list screen a
        // second time, now carrying the found cameras.
        shadowOf(search).receiveResult(next[0], Activity.RESULT_CANCELED, null);
        until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(CardSonicActivity.class.getName(), next[0].getComponent().getClassName());
        List<?> found = (List<?>) next[0].getSerializableExtra("listobj");
        assertEquals(1, found.size());

        // The list screen is built from the very intent the search started, so it reads the same
        // "listobj" extra.
        Activity list = Robolectric.buildActivity(CardSonicActivity.class, next[0]).setup().get();
        ListView lv = list.findViewById(R.id.nsc_list);
        assertEquals("VSTA100001ABCDE", lv.getAdapter().getItem(0));
        // A wrong password must toast and leave the screen open; the right one below must finish
        // it with result code 20.
        pickAndType(lv, "wrong-pwd");
        Screens.toast(R.string.pppp_status_wrongpwd);
        assertFalse(list.isFinishing());

        pickAndType(lv, "admin1234");
        until(list::isFinishing);
        assertEquals(20, shadowOf(list).getResultCode());
        // reduce((a, b) -> b) keeps the last broadcast with this action, so an earlier one cannot
        // satisfy the checks; get() throws and fails the test when none was sent.
        Intent added = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "object.ipcam.client.camerainforeceiver".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals("VSTA100001ABCDE", added.getStringExtra("cameraid"));
        assertEquals("admin1234", added.getStringExtra("camera_pwd"));
        assertEquals(1, added.getIntExtra("camera_option", 0));
        search.finish();
    }

    @Test
    public void searchLanRowOpensTheLanIntroWhoseSearchAddsTheCameraWithItsPassword() throws Exception {
        StandIns.hotspot("/_test/reset");
        LocalCameraData.listItems.clear();
        Robolectric.setupService(BridgeService.class);
        // From here on the connectivity shadow reports a connected Wi-Fi network for the screens
        // opened below.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(
                ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        Activity menu = Robolectric.buildActivity(AAddNetCameraActivity.class, new Intent().putExtra("camera_type", 0)).setup().get();
        menu.findViewById(R.id.adc_search_relative).performClick();
        // Each screen is built from the intent its predecessor started: menu, then LAN intro, then
        // search.
        Activity intro = Robolectric.buildActivity(NetAddCameraActivity.class, Screens.started(NetAddCameraActivity.class)).setup().get();
        intro.findViewById(R.id.btn_add_camera_main_lan_buttom).performClick();
        Activity search = Robolectric.buildActivity(NetSearchCameraAcivity.class, Screens.started(NetSearchCameraAcivity.class)).setup().get();
        ListView lv = search.findViewById(R.id.nsc_list);
        // The search fills the list on its own schedule, so the test waits for a first row before
        // reading it.
        until(() -> lv.getChildCount() > 0);
        assertEquals("VSTA100001ABCDE", lv.getAdapter().getItem(0));
        pickAndType(lv, "wrong-pwd");
        Screens.toast(R.string.pppp_status_wrongpwd);

        pickAndType(lv, "admin1234");
        // On this screen a correct password empties the list instead of finishing the screen, so
        // that is what the test waits for.
        until(() -> lv.getAdapter().getCount() == 0);
        Intent added = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "object.ipcam.client.camerainforeceiver".equals(i.getAction())).reduce((a, b) -> b).get();
        assertEquals("VSTA100001ABCDE", added.getStringExtra("cameraid"));
        assertEquals("admin1234", added.getStringExtra("camera_pwd"));
        search.finish();
    }

    /**
     * Clicks the first row, takes the most recently created AlertDialog, types into its custom
     * view, which must itself be the EditText or the cast fails, and presses the positive button.
     * The list must already have a child view at position 0.
     */
    private static void pickAndType(ListView lv, String pwd) {
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(ask).getView()).setText(pwd);
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void instructionPagesOpenTheirPages() {
        // Each help page must load one fixed page into its WebView as soon as it is set up.
        assertEquals("https://faq.example/iOS_add/en/Add.html", url(HandaddInstructionActivity.class, R.id.ahi_webview));
        assertEquals("https://faq.example/iOS_add/en/LAN.html", url(LannetInstructionActivity.class, R.id.ali_webview));
        assertEquals("http://videocenter.example/?oemid=MQTT", url(AAddCameraVideoTeachActivity.class, R.id.aacvt_webview));
    }

    /**
     * Builds the page through its whole setup and returns the last URL its web view was asked to
     * load, or null if none.
     */
    private static String url(Class<? extends Activity> page, int webView) {
        WebView w = Robolectric.buildActivity(page).setup().get().findViewById(webView);
        return shadowOf(w).getLastLoadedUrl();
    }

    @Test
    public void lanGuideShowsUntilDontShowAgainIsTicked() {
        // Just opening the LAN intro must show a LannetGuideDialog; dlg_konw_tv only dismisses it.
        Robolectric.buildActivity(NetAddCameraActivity.class).setup();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide instanceof LannetGuideDialog && guide.isShowing());
        guide.findViewById(R.id.dlg_konw_tv).performClick();
        assertFalse(guide.isShowing());

        Robolectric.buildActivity(NetAddCameraActivity.class).setup();
        Dialog again = ShadowDialog.getLatestDialog();
        // A plain dismiss stores nothing, so the next open shows a fresh dialog.
        assertTrue(again != guide && again.isShowing());
        // Ticking the check row before dismissing is what stores the choice that stops the third
        // open from showing a dialog.
        again.findViewById(R.id.dlg_check_linear).performClick();
        again.findViewById(R.id.dlg_konw_tv).performClick();

        // reset forgets dialogs already seen, so a null latest dialog proves the third open showed
        // none.
        ShadowDialog.reset();
        Robolectric.buildActivity(NetAddCameraActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());

        Activity any = Robolectric.buildActivity(HandaddInstructionActivity.class).setup().get();
        // The hand-add guide is built directly; clicking its check row alone must store
        // "handadd_guide" as true.
        HandAddGuideDialog hand = new HandAddGuideDialog(any, 0);
        hand.show();
        hand.findViewById(R.id.dhg_check_linear).performClick();
        assertTrue(MySharedPreferenceUtil.getBoolean(any, "handadd_guide", false));
    }
}
