/*
 * Robolectric tests of the account and security screen: the weak-password count built from saved
 * cameras, the bound email and phone rows reached from the mine page while signed in, and the
 * gesture lock screen. Cameras are put both into LocalCameraData's in-memory list and into the
 * DatabaseUtil database before the screen is built. fromMinePage goes through the real path: it
 * signs in, hosts MenuWoFragment, clicks its security row, and builds the screen from the intent
 * that click started.
 */
package com.mirobex.mqttsmart.activity.user;

import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.CDeviceWeakPwdActivity;
import com.mirobex.mqttsmart.bean.WeakPassWordBean;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.fragment.MenuWoFragment;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;

import java.util.ArrayList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AccountAndSafeTest {
    /**
     * A method-level rule, so each test gets its own StandIns instance.
     */
    @Rule
    public StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void rowsFromTheAccountAndTheCamerasWithWeakPasswords() {
        Screens.bound(BridgeService.class);
        LocalCameraData.listItems.clear();
        DatabaseUtil db = new DatabaseUtil(app);
        db.open();
        // Of these two cameras only the Garden one is expected to count as weak, giving the count
        // "1" checked below.
        String[][] cameras = {{"Front door", "VSTA100001ABCDE", "admin1234"}, {"Garden", "VSTA100002FGHIJ", "888888"}};
        for (String[] c : cameras) {
            LocalCameraData.newAddCamera(c[0], c[1], "admin", c[2]);
            // createCamera gets the name, uid, user and password, then five more string fields as
            // given.
            db.createCamera(c[0], c[1], "admin", c[2], "0", "1", "0", "0", "0");
        }
        db.close();
        // No phone extra is passed, and the phone row is expected to be GONE.
        Intent intent = new Intent(app, AccountAndSafeActivity.class).putExtra("email", "demo@mail.example")
                .putExtra("userid", "10001").putExtra("authkey", "key");
        AccountAndSafeActivity screen = Robolectric.buildActivity(AccountAndSafeActivity.class, intent).setup().get();
        assertEquals("demo@mail.example", ((TextView) screen.findViewById(R.id.aaas_email_tv)).getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.aaas_tel_relative).getVisibility());
        // With no gesture password stored the gesture row reads gesture_no.
        assertEquals(app.getString(R.string.gesture_no), ((TextView) screen.findViewById(R.id.aaas_cg_tv)).getText().toString());
        assertEquals("1", ((TextView) screen.findViewById(R.id.aaas_weakpwd_count_tv)).getText().toString());

        screen.findViewById(R.id.aaas_weakpwd_relative).performClick();
        // The weak cameras travel to the next screen as a parcelable list under "weak", holding
        // only the Garden uid.
        ArrayList<WeakPassWordBean> weak = Screens.started(CDeviceWeakPwdActivity.class).getParcelableArrayListExtra("weak");
        assertEquals(1, weak.size());
        assertEquals("VSTA100002FGHIJ", weak.get(0).getDid());
    }

    /** The mine page's security row, signed in as userid: the account screen it opens, built. */
    private AccountAndSafeActivity fromMinePage(String userid) throws Exception {
        // commitNow attaches the fragment at once, so its security row exists before the click.
        // The returned screen is built from the intent that click started.
        StandIns.signIn(userid);
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MenuWoFragment()).commitNow();
        home.findViewById(R.id.mw_safe_rl).performClick();
        return Robolectric.buildActivity(AccountAndSafeActivity.class, Screens.started(AccountAndSafeActivity.class)).setup().get();
    }

    @Test
    public void boundEmailAndPhoneFromTheCloudShowAndOpenTheChangeScreens() throws Exception {
        Screens.bound(BridgeService.class);
        // Account 10001 is expected to have both email and phone bound, and their values shown.
        AccountAndSafeActivity screen = fromMinePage("10001");
        assertEquals("demo@mail.example", ((TextView) screen.findViewById(R.id.aaas_email_tv)).getText().toString());
        assertEquals("13800000000", ((TextView) screen.findViewById(R.id.aaas_tel_tv)).getText().toString());
        screen.findViewById(R.id.aaas_email_relative).performClick();
        Intent change = Screens.started(BindAccountChangeActivity.class);
        // The change screen is told the kind of value ("mail") and its current content.
        assertEquals("mail", change.getStringExtra("type"));
        assertEquals("demo@mail.example", change.getStringExtra("content"));
        screen.findViewById(R.id.aaas_tel_relative).performClick();
        assertEquals("13800000000", Screens.started(BindAccountChangeActivity.class).getStringExtra("content"));

        // Account 10003 has no email bound: the row reads userset_no_bound, and clicking it opens
        // the bind screen instead of the change screen.
        screen = fromMinePage("10003");
        assertEquals(app.getString(R.string.userset_no_bound), ((TextView) screen.findViewById(R.id.aaas_email_tv)).getText().toString());
        screen.findViewById(R.id.aaas_email_relative).performClick();
        Screens.started(BindEmailActivity.class);
    }

    @Test
    public void theLockScreenOpensOnlyWithTheSavedGesturePassword() {
        // The stored lock password is "1593", the same text typed below.
        MySharedPreferenceUtil.putString(app, "lock_pwd", "1593");
        CGesturePwdStartOpenActivity lock = Robolectric.buildActivity(CGesturePwdStartOpenActivity.class).setup().get();
        // Back must not close the lock screen; only the right password finishes it.
        lock.onBackPressed();
        assertFalse(lock.isFinishing());
        ((EditText) lock.findViewById(R.id.gesture_et)).setText("1593");
        lock.findViewById(R.id.gesture_ok).performClick();
        assertTrue(lock.isFinishing());
    }
}
