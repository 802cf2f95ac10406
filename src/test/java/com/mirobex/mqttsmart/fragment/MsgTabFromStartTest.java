/*
 * Runs the app from its login screen to the home activity's messages tab, with the bridge and auto
 * services bound and storage and phone permissions granted. The message databases are reset
 * through MsgCenterFragmentTest before each test, and the home activity is torn down after it. The
 * test opens the filter screen from the tab's icon, saves a narrower filter and checks that the
 * icon changes once the result is back.
 */
package com.mirobex.mqttsmart.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.IHomeMainActivity;
import com.mirobex.mqttsmart.activity.tools.MsgFiltrateActivity;
import com.mirobex.mqttsmart.adapter.RecentlyLogAdapter;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.service.AutoService;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, open the messages tab: the two cameras' alarm logs are listed; the filter icon tells whether a filter is set. */
@RunWith(RobolectricTestRunner.class)
public class MsgTabFromStartTest {
    @Rule
    public StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void services() throws Exception {
        MsgCenterFragmentTest.freshMessageDatabases();
        // Resets the static auth key and camera list that Screens.logIn is expected to fill, so
        // nothing from an earlier test counts as signed in.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
        LocalCameraData.clearAllData();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        // Screens.bound binds each service the home screen uses before that screen starts.
        Screens.bound(BridgeService.class);
        Screens.bound(AutoService.class);
    }

    private ActivityController<IHomeMainActivity> controller;

    @After
    public void closeHome() {
        // Waits for the tab's load to end before tearing down, so no load keeps running against a
        // destroyed activity.
        Screens.waitFor(() -> !MsgCenterFragment.isMsgDataLoading);
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void logInThenTheMessagesTabListsTheAlarmLogsAndItsFilterIconShowsAFilter() {
        Screens.logIn("demo@mail.example", "demo1234");
        // The home activity is built from the intent the login screen started, so it gets the same
        // extras as after a real login.
        controller = Robolectric.buildActivity(IHomeMainActivity.class, Screens.started(IHomeMainActivity.class)).setup();
        IHomeMainActivity home = controller.get();
        home.findViewById(R.id.ibv_message_ll).performClick();
        MsgCenterFragment[] tab = new MsgCenterFragment[1];
        // The fragment is looked up again on every poll, since it appears only after the tab click
        // is handled. The wait ends once it has listed rows.
        Screens.waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof MsgCenterFragment) tab[0] = (MsgCenterFragment) f;
            }
            return tab[0] != null && !MsgCenterFragment.isMsgDataLoading && MsgCenterFragment.isNotLoading
                    && ((RecentlyLogAdapter) tab[0].elvListview1.getAdapter()).getCount() > 0;
        });
        RecentlyLogAdapter thisMonth = (RecentlyLogAdapter) tab[0].elvListview1.getAdapter();
        assertTrue(thisMonth.getItem(0).getUid().startsWith("VSTA10000"));
        ImageView icon = home.findViewById(R.id.iv_filtrate);
        Screens.waitFor(() -> icon.getVisibility() == View.VISIBLE);
        // no_filtrate is the icon while every camera and type is chosen.
        assertEquals(R.drawable.no_filtrate, shadowOf(icon.getDrawable()).getCreatedFromResId());

        icon.performClick();
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        MsgFiltrateActivity filter = Robolectric.buildActivity(MsgFiltrateActivity.class, intent).setup().get();
        // Unchecking the first alarm type is enough to make the filter narrower than everything.
        LinearLayout types = filter.findViewById(R.id.ll_filtrate_type);
        ((CheckBox) types.getChildAt(0)).setChecked(false);
        filter.findViewById(R.id.btn_filtrate_save).performClick();
        // The result is delivered while home is paused, and home is then resumed, the order it
        // arrives in when returning from the filter screen.
        controller.pause();
        shadowOf(home).receiveResult(intent, Activity.RESULT_OK, null);
        controller.resume();
        // The icon turns to yes_filtrate once the saved filter no longer covers every type.
        Screens.waitFor(() -> shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.yes_filtrate);
    }
}
