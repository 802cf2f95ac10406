/*
 * Covers the forgotten-password flow across its two screens. askMail types an address into
 * BForgetPwdTipActivity and presses next; for a bound address that screen asks the StandIns cloud
 * to mail a code, finishes, and starts BForgetPwdActivity with the address. The second screen sets
 * the new password only for the code the cloud stored. Address problems on the first screen
 * surface as toasts, input problems on the second as alert dialogs.
 */
package com.mirobex.mqttsmart.activity;

import android.app.AlertDialog;
import android.content.Intent;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdTest {
    @Rule
    public StandIns standIns = new StandIns();

    private BForgetPwdTipActivity askMail(String email) {
        BForgetPwdTipActivity tip = Robolectric.buildActivity(BForgetPwdTipActivity.class).setup().get();
        Screens.type(tip, R.id.email_et, email);
        tip.findViewById(R.id.next).performClick();
        return tip;
    }

    @Test
    public void boundEmailGetsTheMailThenTheNewPasswordScreenTakesOnlyTheMailedCode() throws Exception {
        BForgetPwdTipActivity tip = askMail("demo@mail.example");
        Screens.toast(R.string.send_suc);
        assertTrue(tip.isFinishing());

        // The mailed code is read from account 10001 in the cloud's state, not from any mail, so
        // the test can type both the true code and a false one.
        String code = new JSONObject(StandIns.cloud("/_test/state", null)).getJSONObject("accounts").getJSONObject("10001").getString("mailcode");
        Intent intent = Screens.started(BForgetPwdActivity.class);
        assertEquals("demo@mail.example", intent.getStringExtra("email"));
        BForgetPwdActivity reset = Robolectric.buildActivity(BForgetPwdActivity.class, intent).setup().get();
        Screens.type(reset, R.id.registerpwd, "newpass99");
        // The false code is chosen so it always differs from the real one: 000000, unless that is
        // the real code, in which case 000001.
        Screens.type(reset, R.id.registeremail, code.equals("000000") ? "000001" : "000000");
        reset.findViewById(R.id.next).performClick();
        Screens.toast(R.string.forget_pwd_getfaile);
        Screens.type(reset, R.id.registeremail, code);
        reset.findViewById(R.id.next).performClick();
        Screens.toast(R.string.forget_pwd_getsuccess);
        // The new password must be stored on the cloud's account, not only accepted on the screen.
        assertEquals("newpass99", new JSONObject(StandIns.cloud("/_test/state", null)).getJSONObject("accounts").getJSONObject("10001").getString("password"));
    }

    @Test
    public void unboundEmailIsToldSo() {
        askMail("nobody@mail.example");
        Screens.toast(R.string.email_not_bind);
    }

    @Test
    public void badlyFormedEmailIsRefusedOnTheScreen() {
        askMail("demo.mail.example");
        Screens.toast(R.string.userset_mail_geshi);
    }

    @Test
    public void newPasswordInputChecks() {
        BForgetPwdActivity reset = Robolectric.buildActivity(BForgetPwdActivity.class).setup().get();
        // Each row is a password and a code, matched by index to the expected message: empty
        // password, five characters, a space and a symbol, then a valid password with no code.
        String[][] cases = {{"", "1"}, {"abc12", "1"}, {"abc 12!", "1"}, {"abc123", ""}};
        int[] messages = {R.string.pwdempty, R.string.shortpwd, R.string.pwdwrong, R.string.register_tel_code_wrong};
        for (int i = 0; i < cases.length; i++) {
            Screens.type(reset, R.id.registerpwd, cases[i][0]);
            Screens.type(reset, R.id.registeremail, cases[i][1]);
            reset.findViewById(R.id.next).performClick();
            // The alert is read right after the click, with no wait, so each of these checks must
            // show its alert at once.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(reset.getString(messages[i]), shadowOf(dialog).getMessage().toString());
            // Dismissing each alert keeps it from lingering over the screen while the next case is
            // typed.
            dialog.dismiss();
        }
    }
}
