/*
 * Builds small clip files in a temporary folder and plays them through VideoPlayer, collecting
 * rendered frames, progress values and the end callback. record() writes one header-plus-payload
 * record, picture() a tiny frame body, and clip() three picture records, each followed by a
 * 320-byte type-6 record, optionally with one broken start code. VideoPlayer.setSingleThreadVerify
 * decides which player id may deliver frames, so each test sets it before play().
 */
package com.mirobex.mqttsmart.mvp.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirobex.mqttsmart.bean.results.RenderBean;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Cloud clip files (32-byte little-endian record headers) played by VideoPlayer through the camera library's decoder. */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final List<RenderBean> frames = new CopyOnWriteArrayList<>();
    private final List<Integer> progress = new CopyOnWriteArrayList<>();
    private final CountDownLatch finished = new CountDownLatch(1);

    private static void record(ByteArrayOutputStream out, int startCode, int type, int sec, int ms, byte[] payload) {
        ByteBuffer b = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        // Header layout: start code, type byte, a zero byte, 16-bit milliseconds, 32-bit seconds,
        // 32-bit zero, 32-bit payload length and a byte 128; that is 21 bytes, and allocate leaves
        // the other 11 zero.
        b.putInt(startCode).put((byte) type).put((byte) 0).putShort((short) ms).putInt(sec).putInt(0).putInt(payload.length).put((byte) 128);
        out.write(b.array(), 0, 32);
        out.write(payload, 0, payload.length);
    }

    /** A 16x8 picture as the camera library's decoder takes it: width, height (16-bit LE), then YUV 4:2:0. */
    private static byte[] picture() {
        // 4 size bytes plus 16 * 8 * 3 / 2 = 192 YUV bytes, 196 in all; p[0] and p[2] are the low
        // bytes of width 16 and height 8, and the pixels stay zero.
        byte[] p = new byte[4 + 16 * 8 * 3 / 2];
        p[0] = 16;
        p[2] = 8;
        return p;
    }

    private File clip(int badAt) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < 3; i++) {
            // Picture i has type 0 when i is 0 and 1 otherwise, stamped 100 s plus i * 40 ms; only
            // the record at index badAt gets a different start code, so -1 breaks none.
            record(out, i == badAt ? 0x12345678 : 0xa815aa55, i == 0 ? 0 : 1, 100, i * 40, picture());
            record(out, 0xa815aa55, 6, 100, i * 40 + 20, new byte[320]);
        }
        File f = tmp.newFile();
        Files.write(f.toPath(), out.toByteArray());
        return f;
    }

    private VideoPlayer play(long id, File file) {
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication(), id, file.getPath(), frames::add,
                s -> finished.countDown(), t -> { }, false);
        player.setProgerssListenner(progress::add);
        player.start();
        return player;
    }

    @Test
    public void playsEveryPictureOfTheClipAndEnds() throws Exception {
        // 7 matches the player id below, so its frames are delivered.
        VideoPlayer.setSingleThreadVerify(7);
        File clip = clip(-1);
        VideoPlayer player = play(7, clip);
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        player.cancle();
        // Three frames, one per picture record; the type-6 records add none.
        assertEquals(3, frames.size());
        assertEquals(16, frames.get(0).getWidth());
        assertEquals(8, frames.get(2).getHeight());
        assertEquals(Integer.valueOf(100), progress.get(progress.size() - 1));
    }

    @Test
    public void aBrokenRecordEndsPlaybackThere() throws Exception {
        VideoPlayer.setSingleThreadVerify(8);
        VideoPlayer player = play(8, clip(2));
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        player.cancle();
        // The broken third picture stops playback after two frames, and the end callback still
        // fires.
        assertEquals(2, frames.size());
    }

    @Test
    public void onlyTheCurrentPlayerDraws() throws Exception {
        // The verified id 9 differs from the player's 10: playback still ends, but no frame is
        // delivered.
        VideoPlayer.setSingleThreadVerify(9);
        VideoPlayer player = play(10, clip(-1));
        assertTrue(finished.await(10, TimeUnit.SECONDS));
        player.cancle();
        assertEquals(0, frames.size());
    }
}
