/*
 * Downloads a cloud clip by two routes and checks the outcome. VideoRunnable.run() is called on
 * the test thread, writes the file into a temporary folder and records a VideoDbBean row keyed by
 * the file name without its extension. The downloaded file is then decoded by VideoPlayer into
 * RenderBean frames. HttpDownFile downloads in the background and reports through an
 * XDownloadUtils listener, after which the same kind of row must exist. Both tests use the
 * MyDBUtils instance of the Robolectric application and poll with Screens.waitFor, because the row
 * can be written after the download call returns.
 */
package com.mirobex.mqttsmart.net.runable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.mirobex.mqttsmart.bean.results.RenderBean;
import com.mirobex.mqttsmart.mk.utils.HttpDownFile;
import com.mirobex.mqttsmart.mvp.thread.VideoPlayer;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.VideoDbBean;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.XDownloadUtils;

import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A cloud clip is downloaded, recorded in the clip table and played. */
@RunWith(RobolectricTestRunner.class)
public class VideoRunnableTest {
    @Rule
    public StandIns standIns = new StandIns();
    /**
     * A fresh folder for each test, so the file-length check cannot pick up a file left by another
     * test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void clipIsDownloadedRecordedAndPlayable() throws Exception {
        // The same database object is queried after the download, so the row written during the
        // download is visible here.
        MyDBUtils db = MyDBUtils.getDbUtils(RuntimeEnvironment.getApplication());
        // Passed as a directory prefix that already ends in a separator, with the file name given
        // separately.
        String dir = tmp.getRoot().getPath() + "/";
        new VideoRunnable("https://api.cloudservice.example/clip/VSTA100001ABCDE/x.H264?t=1", dir, "1700000000-1700000005.H264", db).run();
        File file = new File(dir, "1700000000-1700000005.H264");
        // The row is looked up by the file name without its extension: the saved file
        // 1700000000-1700000005.H264 is recorded as 1700000000-1700000005.
        Screens.waitFor(() -> db.findSingleBean(VideoDbBean.class, "fileName", "1700000000-1700000005") != null);
        // Checked after the row exists, so a zero-length file means the body was not written even
        // though the download was recorded.
        assertTrue(file.length() > 0);

        List<RenderBean> frames = new CopyOnWriteArrayList<>();
        CountDownLatch end = new CountDownLatch(1);
        VideoPlayer.setSingleThreadVerify(1);
        // Frames go into a copy-on-write list because the player calls back from its own thread.
        // The second callback counts the latch down at the end, and the third callback is ignored.
        VideoPlayer player = new VideoPlayer(RuntimeEnvironment.getApplication(), 1, file.getPath(), frames::add,
                s -> end.countDown(), t -> { }, true);
        player.start();
        // Waits up to 15 seconds for the end callback. A false result means playback never
        // finished.
        assertTrue(end.await(15, TimeUnit.SECONDS));
        // The player is stopped before the frames are checked, so none are added while the asserts
        // run.
        player.cancle();
        // The clip decodes to exactly 25 frames of 320 by 180 pixels. Index 24 is the last of them
        // and must carry data.
        assertEquals(25, frames.size());
        assertEquals(320, frames.get(0).getWidth());
        assertEquals(180, frames.get(0).getHeight());
        assertNotNull(frames.get(24).getFrameData());
    }

    @Test
    public void httpDownFileRecordsTheClipAndReportsIt() throws Exception {
        String dir = tmp.getRoot().getPath() + "/";
        AtomicBoolean done = new AtomicBoolean();
        // Only the success callback is used; progress and failure are ignored. A failed download
        // therefore shows up as a timeout in waitFor, not as an assertion message.
        HttpDownFile.get().download(RuntimeEnvironment.getApplication(), "https://api.cloudservice.example/clip/VSTA100001ABCDE/y.H264?t=1",
                dir, "1700000010-1700000015.H264", new XDownloadUtils.OnDownloadListener() {
                    public void onDownloadSuccess() {
                        done.set(true);
                    }

                    public void onDownloading(int progress) {
                    }

                    public void onDownloadFailed(String msg) {
                    }
                });
        Screens.waitFor(done::get);
        // The callback alone is not enough: by then the row for 1700000010-1700000015 must also
        // have been written.
        assertNotNull(MyDBUtils.getDbUtils(RuntimeEnvironment.getApplication()).findSingleBean(VideoDbBean.class, "fileName", "1700000010-1700000015"));
    }
}
