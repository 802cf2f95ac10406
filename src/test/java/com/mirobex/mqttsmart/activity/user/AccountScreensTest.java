/*
 * Covers the account-side screens: binding a phone with a texted code, binding an email, the
 * privacy page and its loading dialog, the about screen's update check and download, and the
 * traffic counter. The installed version name is set to 1.0.0 before every test so the update
 * check has a fixed value to compare. The bind tests read the account back through account(), so
 * they assert what was stored on the cloud side and not only what the screen shows.
 */
package com.mirobex.mqttsmart.activity.user;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.BPrivacyPolicyActivity;
import com.mirobex.mqttsmart.data.SharedFlowData;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;

import java.io.File;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    @Rule
    public StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test, so both about tests compare against the same installed version. The
     * 1.0.1 set in the newer-version test is above it.
     */
    @Before
    public void installedVersion() {
        // The update rule compares three-part versions.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0.0";
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Demo user 10001's account on the cloud stand-in. */
    private static org.json.JSONObject account() throws Exception {
        // Parses the whole state returned for /_test/state and walks into accounts, then 10001. A
        // missing key throws JSONException and fails the test.
        return new org.json.JSONObject(StandIns.cloud("/_test/state", null)).getJSONObject("accounts").getJSONObject("10001");
    }

    @Test
    public void aPhoneIsBoundWithTheTextedCode() throws Exception {
        StandIns.signIn("10001");
        BindPhoneActivity bind = Robolectric.buildActivity(BindPhoneActivity.class).setup().get();
        Screens.type(bind, R.id.bind_et, "13900001111");
        bind.findViewById(R.id.bind_getcode).performClick();
        Screens.toast(R.string.send_suc);
        // The code is read from the account's telcode after the request, so the test types
        // whatever code was just issued.
        Screens.type(bind, R.id.bind_code_et, account().getString("telcode"));
        bind.findViewById(R.id.bind_ok).performClick();
        Screens.waitFor(bind::isFinishing);
        // The screen hands the bound number back in the bindPhone result extra. The next line
        // checks it was also stored as the account's tel.
        assertEquals("13900001111", shadowOf(bind).getResultIntent().getStringExtra("bindPhone"));
        assertEquals("13900001111", account().getString("tel"));
    }

    @Test
    public void anEmailIsBound() throws Exception {
        StandIns.signIn("10001");
        BindEmailActivity bind = Robolectric.buildActivity(BindEmailActivity.class).setup().get();
        Screens.type(bind, R.id.bind_et, "second@mail.example");
        bind.findViewById(R.id.bind_ok).performClick();
        Screens.waitFor(bind::isFinishing);
        assertEquals("second@mail.example", account().getString("email"));
    }

    @Test
    public void privacyPolicyLoadsItsPage() {
        BPrivacyPolicyActivity privacy = Robolectric.buildActivity(BPrivacyPolicyActivity.class).setup().get();
        WebView page = privacy.findViewById(R.id.wv_privacy_policy);
        assertEquals("http://www.vendor.example/Privacy.html", shadowOf(page).getLastLoadedUrl());
        // A dialog is up while the page loads.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Calling onProgressChanged directly with 100 stands in for the page finishing, which is
        // what dismisses that dialog.
        shadowOf(page).getWebChromeClient().onProgressChanged(page, 100);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aboutWithoutNewerVersionShowsNoUpdate() throws Exception {
        // The decor view is used so the text helper, which takes a View, can read the screen.
        View about = Robolectric.buildActivity(MAboutEye4Activity.class).setup().get().getWindow().getDecorView();
        assertEquals("1.0.0", text(about, R.id.version));
        // The update check finishes later on the looper, so the test waits for the button to hide
        // before checking the notes row.
        Screens.waitFor(() -> about.findViewById(R.id.button_update).getVisibility() == View.GONE);
        assertEquals(View.GONE, about.findViewById(R.id.update_rl).getVisibility());
    }

    @Test
    public void aboutWithNewerVersionShowsNotesAndDownloads() throws Exception {
        StandIns.cloud("/_test/state", "{\"app\":{\"update\":{\"version\":\"1.0.1\"}}}");
        // External storage is marked mounted because the download is written there as update.apk,
        // which the last assertion checks is non-empty.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MAboutEye4Activity about = Robolectric.buildActivity(MAboutEye4Activity.class).setup().get();
        Screens.waitFor(() -> about.findViewById(R.id.update_rl).getVisibility() == View.VISIBLE);
        assertEquals("Bug fixes", text(about.getWindow().getDecorView(), R.id.detail_info));

        about.findViewById(R.id.updatebutton).performClick();
        Intent[] install = new Intent[1];
        // The install intent is started later, so the application's started-activity queue is
        // polled until it appears.
        Screens.waitFor(() -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "update.apk").length() > 0);
    }

    @Test
    public void trafficCounterShowsTotalsAndResetsToday() {
        // Traffic figures are stored in MB and formatted with two decimals, switching to GB at
        // larger values: 1536 shows as 1.50GB (1536/1024), 12.5 as 12.50MB, 2048 as 2.00GB and 100
        // as 100.00MB.
        SharedFlowData.setSharedPreferencewifiFlowData(1536, app);
        SharedFlowData.setSharedPreference3gFlowData(12.5, app);
        SharedFlowData.setSharedPreferencewifiMonthFlowData(2048, app);
        SharedFlowData.setSharedPreference3gMonthFlowData(100, app);
        MFlowCountActivity flow = Robolectric.buildActivity(MFlowCountActivity.class).setup().get();
        View screen = flow.getWindow().getDecorView();
        assertEquals("1.50GB", text(screen, R.id.current_wifi));
        assertEquals("12.50MB", text(screen, R.id.current_3g));

        flow.findViewById(R.id.tv_todaystst).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs any work the reset posted to the main looper before the views are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0.00MB", text(screen, R.id.current_wifi));
        assertEquals("0.00MB", text(screen, R.id.current_3g));
        // The monthly totals keep their values, so the reset clears only today's figures.
        assertEquals("2.00GB", text(screen, R.id.month_wifi));
        assertEquals("100.00MB", text(screen, R.id.month_3g));
        assertEquals(0f, SharedFlowData.getSharedPreferencewifiFlowData(app), 0f);
    }
}
