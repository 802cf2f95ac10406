/*
 * Helpers that tests call to drive the app's screens under Robolectric. waitFor is the common
 * pump: it runs the main looper and polls a condition, and started and toast build on it to wait
 * for the next started screen or for a toast. bound, joinWifi and the permission grants make the
 * surrounding system behave as a device would. home, logIn and wifiChosen chain these steps into
 * whole flows, building each started screen from its own intent, all on the running test's single
 * application instance.
 */
package com.mirobex.mqttsmart.testsupport;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.BLoginByVstarcamActivity;
import com.mirobex.mqttsmart.activity.IHomeMainActivity;
import com.mirobex.mqttsmart.service.AutoService;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.smart.TSelectWiFiActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Waiting for what a screen does in the background (server replies, worker threads), typing into it, and the system around it (services, Wi-Fi). */
public class Screens {
    /** Runs the main looper until the condition holds, for up to 15 s. */
    public static void waitFor(BooleanSupplier condition) {
        // The deadline is set once, so the 15 s covers all attempts together.
        for (long end = System.currentTimeMillis() + 15000; ; ) {
            shadowOf(Looper.getMainLooper()).idle();
            // The condition is checked after each idle, so work that a worker thread posted to the
            // looper is counted before the timeout test.
            if (condition.getAsBoolean()) return;
            // The timeout is checked after the condition, so a condition met on the last pass
            // still succeeds.
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            try {
                // The sleep gives worker threads time to post their results to the looper.
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start a screen and checks that it is the expected one. */
    public static Intent started(Class<? extends Activity> screen) {
        // A one-element array lets the lambda store the intent it found, because captured locals
        // must be effectively final.
        Intent[] next = new Intent[1];
        // Each poll consumes one started intent, so a screen started before the expected one is
        // taken first and then fails the check below.
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        // Compares class names, so a started intent for the wrong screen fails with both names
        // shown.
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    /** Waits for a toast with the text of the string resource. */
    public static void toast(int text) {
        // The expected text is resolved once, before waiting.
        String expected = RuntimeEnvironment.getApplication().getString(text);
        // Only the latest toast is compared, so a toast replaced by a later one before a poll is
        // never seen.
        waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Whether the phone has a network for ssid; the shadow's list is not thread-safe, so a read racing the app's worker counts as no. */
    public static boolean configured(android.net.wifi.WifiManager wifi, String ssid) {
        try {
            // Configured SSIDs are stored with surrounding quote characters, so for ssid home this
            // compares against "home" with the quotes included.
            return wifi.getConfiguredNetworks().stream().anyMatch(c -> ("\"" + ssid + "\"").equals(c.SSID));
        } catch (RuntimeException race) {
            return false;
        }
    }

    /**
     * Sets the text directly: text watchers fire, but no key events are sent.
     */
    public static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Starts one of the app's services and hands it to each bindService for it, as the system would. */
    public static <T extends Service> T bound(Class<T> service) {
        Application app = RuntimeEnvironment.getApplication();
        // setupService creates the service, running onCreate, before its binder is taken.
        T s = Robolectric.setupService(service);
        // Registers the binder returned by onBind, so a later bindService for an intent naming
        // this class connects to this instance.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, service),
                new ComponentName(app, service), s.onBind(null));
        return s;
    }

    /** The system reports the phone on the Wi-Fi network ssid. */
    public static void joinWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        // Both the connection info and a connected-state broadcast are supplied, so code that
        // reads WifiManager and code that listens for NETWORK_STATE_CHANGED_ACTION both see the
        // network.
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        // The NetworkInfo extra reports a connected Wi-Fi network.
        app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
    }

    /** Logs account in on the login screen (a first login: nothing stored yet) and opens the home screen that it starts. */
    public static IHomeMainActivity home(String account, String password) {
        Application app = RuntimeEnvironment.getApplication();
        // Grants storage and phone-state permissions before login, so the screens do not stop to
        // request them.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        // Both services are registered before logIn, so any bind made while logging in finds them.
        bound(BridgeService.class);
        bound(AutoService.class);
        logIn(account, password);
        // Waits for the login screen to start the home screen, then builds it from that exact
        // intent so its extras arrive.
        return Robolectric.buildActivity(IHomeMainActivity.class, started(IHomeMainActivity.class)).setup().get();
    }

    /** Types account and password on a new login screen and taps log in. */
    public static void logIn(String account, String password) {
        // Builds a fresh login screen on each call, with no intent extras.
        BLoginByVstarcamActivity login = Robolectric.buildActivity(BLoginByVstarcamActivity.class).setup().get();
        type(login, R.id.account, account);
        type(login, R.id.password, password);
        // The click only starts the login; results arrive later, so callers wait with started or
        // toast.
        login.findViewById(R.id.login_button).performClick();
    }

    /** An add tip page (the started intent) on to its Wi-Fi choice, where the router's name and password go; the search screen then started. */
    public static Intent wifiChosen(Intent tip, String ssid, String pwd, Class<? extends Activity> search) throws ClassNotFoundException {
        // The tip page is built from the started intent, so it sees the same extras.
        Activity page = Robolectric.buildActivity(Class.forName(tip.getComponent().getClassName()).asSubclass(Activity.class), tip).setup().get();
        page.findViewById(R.id.at_next_btn).performClick();
        // Each step waits for the next screen and builds it from its intent, because Robolectric
        // records started activities but does not create them.
        Activity wifi = Robolectric.buildActivity(TSelectWiFiActivity.class, started(TSelectWiFiActivity.class)).setup().get();
        type(wifi, R.id.asw_wifi_account_et, ssid);
        type(wifi, R.id.asw_wifi_pwd_et, pwd);
        wifi.findViewById(R.id.asw_next_btn).performClick();
        // Returns the search screen's intent without building it, so the caller can prepare
        // servers first.
        return started(search);
    }
}
