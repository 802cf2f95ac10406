/*
 * Drives reqPermission and onRequestPermissionsResult of BasePermissionActivity and GlobalActivity
 * through small subclasses that count reqSuccess and reqFail calls. Each permission group is a row
 * made by g(); check() walks every row through the granted case, the denied case with grant,
 * plain-denial and never-ask-again results, and the rationale-first case, building a fresh
 * activity for each so counters start at zero. Robolectric shadows set granted permissions and
 * rationale flags, record requests and started activities, and expose the latest dialog, which
 * answer() reads and clicks.
 */
package com.mirobex.mqttsmart.permissions;

import static android.Manifest.permission.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import com.mirobex.mqttsmart.GlobalActivity;
import com.mirobex.mqttsmart.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/** reqPermission of both permission bases, for every group each one handles. */
@RunWith(RobolectricTestRunner.class)
public class PermissionGateTest {
    /**
     * Lets check() drive either base class through one type; reqPermission and
     * onRequestPermissionsResult come from the base classes, hooks() from the subclasses below.
     */
    interface Gate {
        boolean reqPermission(String permission);

        void onRequestPermissionsResult(int code, String[] permissions, int[] results);

        int[] hooks();
    }

    public static class Plain extends BasePermissionActivity implements Gate {
        /**
         * hooks[0] counts reqSuccess calls, hooks[1] reqFail calls.
         */
        final int[] hooks = new int[2];

        @Override public void reqSuccess() { hooks[0]++; }

        @Override public void reqFail() { hooks[1]++; }

        @Override public int[] hooks() { return hooks; }
    }

    public static class Global extends GlobalActivity implements Gate {
        final int[] hooks = new int[2];

        @Override public void reqSuccess() { hooks[0]++; }

        @Override public void reqFail() { hooks[1]++; }

        @Override public int[] hooks() { return hooks; }
    }

    /** name, asked permissions, label, reqSuccess on grant, reqFail on plain denial */
    private static Object[] g(String name, String[] asked, int label, boolean success, boolean fail) {
        return new Object[]{name, asked, label, success, fail};
    }

    /**
     * Asking for fine location requests both fine and coarse.
     */
    private static final String[] LOCATION = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};

    @Test
    public void basePermissionActivity() {
        // The flags record which groups call the hooks at all: storage and the custom mix report
        // success, camera and the mix also plain denial, and the rest neither.
        check(Plain.class,
                g(WRITE_EXTERNAL_STORAGE, new String[]{WRITE_EXTERNAL_STORAGE}, R.string.permission_exstorage, true, false),
                g(READ_PHONE_STATE, new String[]{READ_PHONE_STATE}, R.string.permission_phone, false, false),
                g(RECORD_AUDIO, new String[]{RECORD_AUDIO}, R.string.permission_record, false, false),
                g(CAMERA, new String[]{CAMERA}, R.string.permission_camera, true, true),
                g(ACCESS_FINE_LOCATION, LOCATION, R.string.permission_location, false, false),
                g(CALL_PHONE, new String[]{CALL_PHONE}, R.string.permission_phone, false, false),
                g("custom_exstorage_mix", new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, READ_PHONE_STATE},
                        R.string.permission_exstorage_phone, true, true));
    }

    @Test
    public void basePermissionFragmentActivity() {
        // For GlobalActivity no group calls a hook on grant or plain denial, so reqFail is reached
        // only through the never-ask-again dialog.
        check(Global.class,
                g(WRITE_EXTERNAL_STORAGE, new String[]{WRITE_EXTERNAL_STORAGE}, R.string.permission_exstorage, false, false),
                g(READ_PHONE_STATE, new String[]{READ_PHONE_STATE}, R.string.permission_phone, false, false),
                g(CAMERA, new String[]{CAMERA}, R.string.permission_camera, false, false),
                g(ACCESS_FINE_LOCATION, LOCATION, R.string.permission_location, false, false),
                g("custom_camera_mix", new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE, CAMERA},
                        R.string.permission_exstorage_camera, false, false));
    }

    private void check(Class<? extends Activity> type, Object[]... groups) {
        Application app = RuntimeEnvironment.getApplication();
        for (Object[] group : groups) {
            String name = (String) group[0];
            String[] asked = (String[]) group[1];
            String label = app.getString((Integer) group[2]);
            // The flags become the expected counter values, 1 or 0.
            int success = (Boolean) group[3] ? 1 : 0, fail = (Boolean) group[4] ? 1 : 0;

            // held: nothing is asked
            shadowOf(app).grantPermissions(asked);
            // Built after the grant, so the activity sees every asked permission as held.
            Activity held = Robolectric.buildActivity(type).setup().get();
            assertFalse(name, ((Gate) held).reqPermission(name));
            assertNull(name, shadowOf(held).getLastRequestedPermission());

            // missing: asked through the platform; then grant, denial, never ask again
            shadowOf(app).denyPermissions(asked);
            Activity activity = Robolectric.buildActivity(type).setup().get();
            Gate gate = (Gate) activity;
            // Returns true, and the request made holds exactly the group's permissions, several of
            // them for a custom name or for location.
            assertTrue(name, gate.reqPermission(name));
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(name, asked, request.requestedPermissions);
            drain(activity); // the platform's permission screen
            // granted stays all zero because PERMISSION_GRANTED is 0; denied holds
            // PERMISSION_DENIED in every slot.
            int[] granted = new int[asked.length], denied = new int[asked.length];
            Arrays.fill(denied, PackageManager.PERMISSION_DENIED);

            gate.onRequestPermissionsResult(request.requestCode, asked, granted);
            assertArrayEquals(name, new int[]{success, 0}, gate.hooks());

            // A denial with the rationale flag set counts as a plain denial.
            rationale(activity, asked, true);
            gate.onRequestPermissionsResult(request.requestCode, asked, denied);
            assertArrayEquals(name, new int[]{success, fail}, gate.hooks());

            String never = String.format(app.getString(R.string.permission_dialog_context), label);
            // A denial with the rationale flag cleared is taken as never ask again: a dialog
            // offers the settings screen, and cancelling it adds one reqFail whatever the group
            // flag and starts nothing.
            rationale(activity, asked, false);
            gate.onRequestPermissionsResult(request.requestCode, asked, denied);
            answer(never, false);
            assertArrayEquals(name, new int[]{success, fail + 1}, gate.hooks());
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(shadowOf(activity).getNextStartedActivityForResult());
            gate.onRequestPermissionsResult(request.requestCode, asked, denied);
            // Accepting opens this app's details settings screen for result with code 4578.
            answer(never, true);
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
            assertEquals("package:" + app.getPackageName(), settings.intent.getDataString());
            assertEquals(4578, settings.requestCode);

            // rationale due before asking: the explaining dialog goes on to the request or cancels it
            String why = String.format(app.getString(R.string.permission_dialog_title), label);
            Activity asking = Robolectric.buildActivity(type).setup().get();
            rationale(asking, asked, true);
            // Returns true but holds the request back until the explaining dialog is answered.
            assertTrue(name, ((Gate) asking).reqPermission(name));
            assertNull(name, shadowOf(asking).getLastRequestedPermission());
            answer(why, true);
            assertArrayEquals(name, asked, shadowOf(asking).getLastRequestedPermission().requestedPermissions);
            Activity refusing = Robolectric.buildActivity(type).setup().get();
            rationale(refusing, asked, true);
            ((Gate) refusing).reqPermission(name);
            answer(why, false);
            assertNull(name, shadowOf(refusing).getLastRequestedPermission());
            // Cancelling the explanation requests nothing, never calls reqSuccess and calls
            // reqFail only where the group flag says so.
            assertArrayEquals(name, new int[]{0, fail}, ((Gate) refusing).hooks());
            // The rationale flags sit on the app-wide package manager, so they are cleared before
            // the next group's held and denied steps.
            rationale(refusing, asked, false);
        }
        // A name outside every group returns false.
        assertFalse(((Gate) Robolectric.buildActivity(type).setup().get()).reqPermission("custom_other"));
    }

    /**
     * Runs queued main-thread work, then pops every started-for-result intent so later checks see
     * only the settings intent.
     */
    private static void drain(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        while (shadowOf(activity).getNextStartedActivityForResult() != null) ;
    }

    /**
     * Sets the flag for each permission on the shared package manager's shadow.
     */
    private static void rationale(Activity activity, String[] permissions, boolean show) {
        for (String p : permissions) shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(p, show);
    }

    /**
     * Checks that the latest dialog is showing with exactly this text, clicks OK or cancel, and
     * checks that the click closed it.
     */
    private static void answer(String text, boolean ok) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(text, ((TextView) dialog.findViewById(R.id.dlg_text)).getText().toString());
        dialog.findViewById(ok ? R.id.dlg_ok : R.id.dlg_cancel).performClick();
        assertFalse(dialog.isShowing());
    }
}
