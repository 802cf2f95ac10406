package com.mirobex.mqttsmart.fragment;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.lidroid.xutils.DbUtils;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.BLoginByVstarcamActivity;
import com.mirobex.mqttsmart.activity.IHomeMainActivity;
import com.mirobex.mqttsmart.adapter.RecentlyLogAdapter;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.mvp.helper.MsgFireareHelper;
import com.mirobex.mqttsmart.service.AutoService;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in, open the messages tab: the two cameras' alarm logs are listed and the filter button shows. */
@RunWith(RobolectricTestRunner.class)
public class MsgTabFromStartTest {
    @Rule
    public StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void services() throws Exception {
        for (Object[] f : new Object[][]{{MyDBUtils.class, "ins"}, {MsgFireareHelper.class, "helper"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field open = DbUtils.class.getDeclaredField("OPEN");
        open.setAccessible(true);
        ((Map<?, ?>) open.get(null)).clear();
        MsgCenterFragment.isMsgDataLoading = false;
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
        LocalCameraData.clearAllData();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        BridgeService bridge = Robolectric.setupService(BridgeService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, BridgeService.class),
                new ComponentName(app, BridgeService.class), bridge.onBind(null));
        AutoService auto = Robolectric.setupService(AutoService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(app, AutoService.class),
                new ComponentName(app, AutoService.class), auto.onBind(null));
    }

    @After
    public void idle() {
        Screens.waitFor(() -> !MsgCenterFragment.isMsgDataLoading);
    }

    @Test
    public void logInThenTheMessagesTabListsTheCamerasAlarmLogs() {
        BLoginByVstarcamActivity login = Robolectric.buildActivity(BLoginByVstarcamActivity.class).setup().get();
        Screens.type(login, R.id.account, "demo@mail.example");
        Screens.type(login, R.id.password, "demo1234");
        login.findViewById(R.id.login_button).performClick();
        IHomeMainActivity home = Robolectric.buildActivity(IHomeMainActivity.class, Screens.started(IHomeMainActivity.class)).setup().get();
        home.findViewById(R.id.ibv_message_ll).performClick();
        MsgCenterFragment[] tab = new MsgCenterFragment[1];
        Screens.waitFor(() -> {
            for (Fragment f : home.getSupportFragmentManager().getFragments()) {
                if (f instanceof MsgCenterFragment) tab[0] = (MsgCenterFragment) f;
            }
            return tab[0] != null && !MsgCenterFragment.isMsgDataLoading && MsgCenterFragment.isNotLoading
                    && ((RecentlyLogAdapter) tab[0].elvListview1.getAdapter()).getCount() > 0;
        });
        RecentlyLogAdapter thisMonth = (RecentlyLogAdapter) tab[0].elvListview1.getAdapter();
        assertTrue(thisMonth.getItem(0).getUid().startsWith("VSTA10000"));
        assertEquals(View.VISIBLE, home.findViewById(R.id.iv_filtrate).getVisibility());
    }
}
