package com.mirobex.mqttsmart.mk.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import elle.home.hal.sdk.SmartHomeService;
import elle.home.publicfun.DataExchange;

/** The picture doorbell's ring tone and firmware screens against the LAN doorbell and cloud stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PicDoorSettingsTest {
    /**
     * The key bell() queries: 0xD01, the same value open() passes as mac, written in 16 hex
     * digits.
     */
    private static final String BELL = "0000000000000D01";
    @Rule
    public StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void doorbell() throws Exception {
        // Clears state from earlier tests so bell() only sees what this test's screen sent.
        StandIns.lan("reset");
        SmartHomeService service = Robolectric.setupService(SmartHomeService.class);
        // Without this registration the activities' bindService would find no service to bind to
        // under Robolectric.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SmartHomeService.class), service.onBind(null));
    }

    /** The extras the doorbell settings screen passes for its doorbell on the LAN. */
    private static Intent open(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("mac", DataExchange.longToEightByte(0xD01L))
                .putExtra("port", 5880).putExtra("isRemote", false);
    }

    private static boolean bell(String state) {
        try {
            return (" " + StandIns.lan("get " + BELL) + " ").contains(" " + state + " ");
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void aPickedToneIsSentAndSavedOnlyFromSave() {
        String[] tones = {"t0", "t1", "t2", "t3", "t4", "t5", "t6"};
        Activity sound = Robolectric.buildActivity(PicDoorSoundSettingActivity.class,
                open(PicDoorSoundSettingActivity.class).putExtra("sound_type", tones).putExtra("soundId", 1)).setup().get();
        ListView list = sound.findViewById(R.id.isl_list);
        // Waits until the adapter holds all seven tone names, since clicking earlier would find no
        // child view at position 3.
        Screens.waitFor(() -> list.getCount() == 7);
        // Picking row 3 sends ring=3 to the doorbell before anything is saved.
        list.performItemClick(list.getChildAt(3), 3, 3);
        Screens.waitFor(() -> bell("ring=3"));
        // Save closes the screen, returning the picked index 3 and saveFinish=true.
        sound.findViewById(R.id.isl_sub_btn).performClick();
        assertTrue(sound.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(sound).getResultCode());
        assertEquals(3, shadowOf(sound).getResultIntent().getIntExtra("soundId", -1));
        assertTrue(shadowOf(sound).getResultIntent().getBooleanExtra("saveFinish", false));
    }

    @Test
    public void updateShowsTheServerVersionAndSendsItToTheDoorbell() {
        Activity update = Robolectric.buildActivity(PicDoorUpdateActivity.class,
                open(PicDoorUpdateActivity.class).putExtra("current_version", "D1.2.5")).setup().get();
        TextView server = update.findViewById(R.id.service_sysver_text);
        Screens.waitFor(() -> "D1.2.6".equals(server.getText().toString()));
        update.findViewById(R.id.btn_update).performClick();
        Screens.waitFor(() -> bell("update=D1.2.6"));
        // Advances the main looper's clock by 6 seconds so the delayed work that opens the
        // confirmation dialog runs.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        ShadowDialog.getLatestDialog().findViewById(R.id.dlg_ok).performClick();
        // Runs the work queued by the click so the result is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
    }
}
