/*
 * Drives the visitor-call screen against a call peer controlled through StandIns.speakRing, whose
 * commands reset, report stats, hang up or refuse a uid. The microphone shadow feeds a fixed byte
 * pattern, and an AudioTrack listener counts the bytes played, so voice can be seen in both
 * directions. ring() opens the screen for one uid and checks its first layout, and stat() reads
 * one counter from the peer's reply. Each test uses its own uid so that counters never mix.
 */
package com.mirobex.mqttsmart.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

/** A visitor call (push 4005) against the speak-ring stand-in: answer, voice both ways, hang-up, refusal. */
@RunWith(RobolectricTestRunner.class)
public class TakePicSpeakPushActivityTest {
    @Rule
    public StandIns standIns = new StandIns();
    /**
     * Counts every byte written to any AudioTrack; a value above zero means voice from the peer
     * reached the speaker.
     */
    private final AtomicInteger played = new AtomicInteger();
    private final ShadowAudioTrack.OnAudioDataWrittenListener speaker = (track, data, format) -> played.addAndGet(data.length);
    private TakePicSpeakPushActivity screen;

    @Before
    public void audio() throws Exception {
        // Clears the peer's counters and any refuse setting left by an earlier test.
        StandIns.speakRing("reset");
        // The microphone hears a soft tone, 10 ms at a time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Fills the buffer by absolute index, two zero bytes then two bytes of 8,
                // repeated. The 10 ms sleep paces reads like a real device instead of spinning.
                for (int i = offset; i < offset + size; i++) data[i] = (byte) (i % 4 < 2 ? 0 : 8);
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag so the reading thread can still see it and stop.
                    Thread.currentThread().interrupt();
                }
                return size;
            }
        });
        // The listener is registered statically, so the @After method removes it to stop listeners
        // piling up across tests.
        ShadowAudioTrack.addAudioDataListener(speaker);
    }

    @After
    public void stop() {
        ShadowAudioTrack.removeAudioDataListener(speaker);
        // A screen left open by a failing test is closed through its cancel button.
        if (screen != null && !screen.isFinishing()) screen.findViewById(R.id.atdp_cancle_btn).performClick();
    }

    private void ring(String uid) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TakePicSpeakPushActivity.class).putExtra("time", "2024-01-15 09:30:15")
                .putExtra("uid", uid).putExtra("event", "4005").putExtra("alert", "visitor").putExtra("dz", "4005");
        screen = Robolectric.buildActivity(TakePicSpeakPushActivity.class, intent).setup().get();
        assertEquals("Doorbell is calling", ((TextView) screen.findViewById(R.id.atdp_nickname_tv)).getText().toString());
        assertEquals("2024-01-15 09:30:15", ((TextView) screen.findViewById(R.id.atdp_time_tv)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.atdp_layout1).getVisibility());
    }

    private static int stat(String uid, String what) throws Exception {
        // The reply is space-separated key=value pairs; for a reply "reg=1 voice=7", asking for
        // "voice" returns 7. A missing key fails with the key's name.
        for (String kv : StandIns.speakRing("stats " + uid).split(" ")) {
            if (kv.startsWith(what + "=")) return Integer.parseInt(kv.substring(what.length() + 1));
        }
        throw new AssertionError(what);
    }

    /**
     * A supplier that may throw, so stat() calls can be used inside a polling condition.
     */
    interface Check {
        boolean holds() throws Exception;
    }

    private static void waitFor(Check check) {
        Screens.waitFor(() -> {
            try {
                return check.holds();
            } catch (Exception e) {
                // Checked exceptions from a check become an AssertionError, because
                // Screens.waitFor takes a condition that cannot throw.
                throw new AssertionError(e);
            }
        });
    }

    @Test
    public void answeredCallExchangesVoiceUntilHangUp() throws Exception {
        ring("12345");
        screen.findViewById(R.id.atdp_call_btn).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.atdp_layout2).getVisibility());
        // The call counts as working once the peer saw at least one registration and five voice
        // frames.
        waitFor(() -> stat("12345", "reg") >= 1 && stat("12345", "voice") >= 5);
        Screens.waitFor(() -> played.get() > 0);

        screen.findViewById(R.id.atdp_hang_btn).performClick();
        assertTrue(screen.isFinishing());
        // The first wait lets frames already in flight land. The voice count must then stay the
        // same over a further 500 ms, which shows that hanging up stopped sending.
        Thread.sleep(300);
        int voice = stat("12345", "voice");
        Thread.sleep(500);
        assertEquals(voice, stat("12345", "voice"));
    }

    @Test
    public void doorbellHangingUpEndsTheCall() throws Exception {
        ring("12346");
        screen.findViewById(R.id.atdp_call_btn).performClick();
        waitFor(() -> stat("12346", "voice") >= 1);
        StandIns.speakRing("hangup 12346");
        // A hang-up from the peer switches the screen to layout3 and hides the in-call layout2.
        Screens.waitFor(() -> screen.findViewById(R.id.atdp_layout3).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, screen.findViewById(R.id.atdp_layout2).getVisibility());
        screen.findViewById(R.id.atdp_cancle_btn).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void refusedCallIsShownAsEnded() throws Exception {
        // The refusal is set before the ring, so the answer is rejected and no voice frame is ever
        // counted.
        StandIns.speakRing("refuse 12347");
        ring("12347");
        screen.findViewById(R.id.atdp_call_btn).performClick();
        Screens.waitFor(() -> screen.findViewById(R.id.atdp_layout3).getVisibility() == View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, stat("12347", "voice"));
    }
}
