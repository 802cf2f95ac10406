/*
 * Robolectric tests follow the app's start-up and sign-in paths: the splash screen leads to the
 * guide or the start screen, which leads to the sign-in screen or home. Further tests cover
 * signing in, registering a new account and the checks on wrong or empty input. The StandIns rule
 * provides the services these screens talk to. Each chained step builds the next activity from the
 * intent returned by Screens.started for it. The static LoginData.LOGIN_SUCESS_AUTHKEY_NEW is
 * reset before every test so that a sign-in can be detected by its change.
 */
package com.mirobex.mqttsmart.activity;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartLoginTest {
    /**
     * As a per-test rule, the StandIns services are set up again around each test.
     */
    @Rule
    public StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void permissionsGranted() {
        // The static key survives from test to test in the same JVM; resetting it to "-1" lets the
        // sign-in test prove a new key was set.
        LoginData.LOGIN_SUCESS_AUTHKEY_NEW = "-1";
        // The shadow application reports these permissions as granted, so permission checks in the
        // screens pass before any screen is built.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void startWithoutSavedLoginOpensTheLoginScreen() {
        Robolectric.buildActivity(BSplashActivity.class).setup();
        // The start screen is built from the intent the splash screen launched, just as the system
        // would deliver it.
        Robolectric.buildActivity(BStartActivity.class, Screens.started(BStartActivity.class)).setup();
        // With no saved sign-in, the sign-in screen is opened with isLogin set to "2".
        assertEquals("2", Screens.started(BLoginByVstarcamActivity.class).getStringExtra("isLogin"));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void firstRunInChineseShowsTheGuideOnce() {
        Robolectric.buildActivity(BSplashActivity.class).setup();
        BGuideActivity guide = Robolectric.buildActivity(BGuideActivity.class, Screens.started(BGuideActivity.class)).setup().get();
        ViewPager pages = guide.findViewById(R.id.ag_viewpager);
        assertEquals(4, pages.getAdapter().getCount());
        // Jumps straight to the fourth and last page without animation, so its go button can be
        // tapped at once.
        pages.setCurrentItem(3, false);
        guide.findViewById(R.id.ig4_go_iv).performClick();
        Screens.started(BStartActivity.class);

        // A second splash in the same test is expected to lead straight to the start screen,
        // because the guide is shown only once.
        Robolectric.buildActivity(BSplashActivity.class).setup();
        Screens.started(BStartActivity.class);
    }

    @Test
    public void startWithSavedLoginOpensHomeToLogInAgain() {
        // Mode 0 is private mode; commit writes synchronously, so the saved sign-in type and
        // credentials are in place before the start screen reads them.
        app.getSharedPreferences("login_type", 0).edit().putString("login_type", "vstarcam").commit();
        app.getSharedPreferences("userinfo", 0).edit().putString("username", "demo@mail.example").putString("userpwd", "demo1234").commit();
        Robolectric.buildActivity(BStartActivity.class).setup();
        Intent home = Screens.started(IHomeMainActivity.class);
        // login_isauto is 1 when the start screen signs in from saved credentials and 0 after a
        // manual sign-in.
        assertEquals(1, home.getIntExtra("login_isauto", 0));
        assertEquals("demo@mail.example", home.getStringExtra("accname"));
        assertEquals("demo1234", home.getStringExtra("accpwd"));
    }

    @Test
    public void rightPasswordSavesTheLoginAndOpensHome() {
        Screens.logIn("demo@mail.example", "demo1234");
        Intent home = Screens.started(IHomeMainActivity.class);
        // Defaults of -1 make a missing extra fail rather than pass as 0.
        assertEquals(0, home.getIntExtra("login_isauto", -1));
        assertEquals(0, home.getIntExtra("isThirdLogin", -1));
        assertEquals("demo@mail.example", home.getStringExtra("accname"));
        assertEquals("demo1234", home.getStringExtra("accpwd"));
        assertEquals("vstarcam", LoginData.getLoginType(app));
        assertEquals("10001", MySharedPreferenceUtil.getString(app, "userid", null));
        LoginTokenDB tokens = new LoginTokenDB(app);
        tokens.open();
        // The token stored for this account must equal the key set by the sign-in.
        assertEquals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW, tokens.getLastLoginToken("vstarcam", "demo@mail.example"));
        tokens.close();
        // The key must differ from the "-1" set in permissionsGranted, which proves the sign-in
        // replaced it.
        assertFalse("-1".equals(LoginData.LOGIN_SUCESS_AUTHKEY_NEW));
    }

    @Test
    public void aNewAccountIsRegisteredAndLogsIn() {
        BLoginByVstarcamActivity login = Robolectric.buildActivity(BLoginByVstarcamActivity.class).setup().get();
        // The register button starts the registration screen, and its launch intent is reused to
        // build that screen.
        login.findViewById(R.id.register).performClick();
        Intent open = Screens.started(BFastRegisterActivity.class);
        BFastRegisterActivity register = Robolectric.buildActivity(BFastRegisterActivity.class, open).setup().get();
        Screens.type(register, R.id.reg_account, "new@mail.example");
        Screens.type(register, R.id.reg_pwd, "fresh123");
        register.findViewById(R.id.reg_ok).performClick();
        // Registration finishes its own screen once the account is created, which is the point at
        // which its result can be read.
        Screens.waitFor(register::isFinishing);
        // Hands the registration screen's result back to the sign-in screen as the answer to its
        // request; that result is what leads the sign-in screen to open home.
        shadowOf(login).receiveResult(open, android.app.Activity.RESULT_OK, shadowOf(register).getResultIntent());
        Intent home = Screens.started(IHomeMainActivity.class);
        assertEquals("new@mail.example", home.getStringExtra("accname"));
        // The new account's name is saved in the stored user info.
        assertEquals("new@mail.example", LoginData.getUserInfoPwdShare(app, "username"));
    }

    @Test
    public void wrongPasswordIsToldSo() {
        Screens.logIn("demo@mail.example", "wrong999");
        // A known account with the wrong password gets the no-match toast.
        Screens.toast(R.string.login_account_pwd_nomatch);
    }

    @Test
    public void emptyPasswordIsCheckedOnTheScreen() {
        Screens.logIn("demo@mail.example", "");
        // An empty password is caught by the screen with its own toast.
        Screens.toast(R.string.login_password_emput);
    }
}
