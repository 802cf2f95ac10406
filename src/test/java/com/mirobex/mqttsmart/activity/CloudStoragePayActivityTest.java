/*
 * Drives the cloud-storage purchase screen under Robolectric. Each test builds the screen from an
 * intent that carries one JsPayParams, then either clicks the pay button or moves the main
 * looper's clock forward. It then checks the toasts, the latest alert dialog and whether the
 * screen is finishing.
 */
package com.mirobex.mqttsmart.activity;

import static com.mirobex.mqttsmart.testsupport.Screens.toast;
import static com.mirobex.mqttsmart.testsupport.Screens.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.results.JsPayParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The cloud-storage purchase screen: payment type checks, the billing stand-in answering unpaid, the countdown. */
@RunWith(RobolectricTestRunner.class)
public class CloudStoragePayActivityTest {
    /**
     * setup() takes the activity through create, start and resume before returning it, so its
     * views and its countdown are already live.
     */
    private static CloudStoragePayActivity open() {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CloudStoragePayActivity.class)
                .putExtra("info", new JsPayParams("7-day cloud", 1500, "D004-1", "cloud7", "7", "true"));
        return Robolectric.buildActivity(CloudStoragePayActivity.class, i).setup().get();
    }

    @Test
    public void payWithoutTypeOrAppTellsWhyAndBillingAnswersUnpaid() {
        CloudStoragePayActivity a = open();
        a.findViewById(R.id.btn_topay).performClick();
        // With no payment type chosen, the pay click stops at the type check and raises this
        // toast.
        toast(R.string.cloudstorage_type_unselecte);
        ((RadioButton) a.findViewById(R.id.rb_pay_ali)).setChecked(true);
        // With a type chosen but its app not installed, the second click stops at the
        // installed-app check instead.
        a.findViewById(R.id.btn_topay).performClick();
        toast(R.string.software_uninstaned);
        PackageInfo ali = new PackageInfo();
        ali.packageName = "com.eg.android.AlipayGphone";
        // Registering this package with the shadow package manager makes the payment app count as
        // installed, so the third click gets past both checks.
        shadowOf(a.getPackageManager()).installPackage(ali);
        a.findViewById(R.id.btn_topay).performClick();
        String failure = a.getString(R.string.cloud_pay_failure);
        // The failure dialog arrives asynchronously, so waitFor polls until the latest alert
        // dialog exists and carries the failure text.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && failure.equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
        assertFalse(a.isFinishing());
    }

    @Test
    public void countdownRunsAndClosesTheScreenAtZero() {
        CloudStoragePayActivity a = open();
        // After 1.5 s of looper time the label ends in 14:59, one tick below fifteen minutes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertTrue(((TextView) a.findViewById(R.id.tv_pay_time)).getText().toString().endsWith("14:59"));
        // Sixteen more minutes runs past the end of the count, which finishes the activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(16));
        assertTrue(a.isFinishing());
    }
}
