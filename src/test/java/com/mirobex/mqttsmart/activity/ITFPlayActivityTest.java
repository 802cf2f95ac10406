/*
 * Drives the TF-card playback screen against a JSON cameras file, whose path goes in the
 * nativecaller.cameras system property. Each test writes one camera with a list of card files and
 * may start a connection to it through NativeCaller. It then binds BridgeService and builds the
 * activity with the camera's id and credentials. The camera answers from another thread, so the
 * tests mix real sleeps with advancing the paused main looper (pump, waitFor) until the list,
 * player, download or delete state they check appears.
 */
package com.mirobex.mqttsmart.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.data.RecoderDownInfo;
import com.mirobex.mqttsmart.db.RecoderDownDBManager;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.widgets.CalendarView;
import com.mirobex.mqttsmart.widgets.CheckBoxSample;
import com.mirobex.mqttsmart.widgets.DeleteTwoWayDialog;
import com.mirobex.mqttsmart.widgets.ResultDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import vstc2.nativecaller.NativeCaller;

/** The TF-card screen against a camera of the NativeCaller stand-in (cameras file written per test). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ITFPlayActivityTest {
    /**
     * The camera id and password go into the cameras file and the intent extras, and the id is
     * also used to query NativeCaller.
     */
    private static final String UID = "VSTCTF0001TFCAM", PWD = "tfpass12";

    /**
     * A fresh folder per test holds the cameras file, so each test sees only its own card
     * contents.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The controller is kept so a test can pause and resume the same screen later.
     */
    private ActivityController<ITFPlayActivity> controller;
    private ITFPlayActivity screen;

    /** Writes a cameras file with one camera holding these card files ("name:seconds"), connects it, opens the screen. */
    private void open(boolean connect, String... files) throws Exception {
        // Builds the camera's "tf" array: "a.h264:3" becomes
        // {"name":"a.h264","size":1048576,"seconds":3}, and a name with no ":" gets 10 seconds.
        StringBuilder tf = new StringBuilder();
        for (String f : files) {
            String[] p = f.split(":");
            // A comma goes before every entry but the first, which keeps the JSON array valid;
            // with no files the array stays empty.
            tf.append(tf.length() == 0 ? "" : ",").append("{\"name\":\"").append(p[0]).append("\",\"size\":1048576,\"seconds\":")
                    .append(p.length > 1 ? p[1] : "10").append('}');
        }
        File cams = tmp.newFile("cameras.json");
        // The file is written before the property points at it and before the screen asks for its
        // list.
        Files.write(cams.toPath(), ("{\"cameras\":[{\"uid\":\"" + UID + "\",\"pwd\":\"" + PWD + "\",\"tf\":[" + tf + "]}]}").getBytes());
        System.setProperty("nativecaller.cameras", cams.getPath());
        Application app = RuntimeEnvironment.getApplication();
        Screens.bound(BridgeService.class);
        // Starting the connection before the screen opens lets its first list request reach the
        // camera; with connect false this call is skipped.
        if (connect) NativeCaller.StartPPPPExt(UID, "admin", PWD, 1, "", "", 0);
        Intent intent = new Intent(app, ITFPlayActivity.class).putExtra("did", UID).putExtra("user", "admin")
                .putExtra("pwd", PWD).putExtra("name", "Garden").putExtra("DB1", false);
        // setup() runs create, start, resume and visible, so the list request is already out when
        // open returns.
        controller = Robolectric.buildActivity(ITFPlayActivity.class, intent).setup();
        screen = controller.get();
    }

    /**
     * Advances the paused main looper by ms, running every message and delayed post that falls due
     * in that span.
     */
    private static void pump(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets the camera's thread and the screen's handlers run until done holds. */
    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Polls every 20 ms of real time for up to 15 s and runs 16 ms of looper time per round.
        // The camera's callbacks come from another thread and only then get posted to the main
        // looper. Once the deadline passes, the assertion fails with "timed out".
        for (long end = System.currentTimeMillis() + 15000; !done.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            pump(16);
        }
    }

    private ListView list() {
        return screen.findViewById(R.id.atp_listview);
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Reads the time label from the list's laid-out child views, so i counts visible rows, not
     * adapter positions.
     */
    private String rowTime(int i) {
        return ((TextView) list().getChildAt(i).findViewById(R.id.itp_time_iv)).getText().toString();
    }

    /**
     * Sends a down and then an up at the same point 50 ms apart, so a view that handles raw
     * touches, such as the calendar, sees a complete tap.
     */
    private void tap(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void listLoadsEveryPageGroupedByDayAndDaysChangeByArrowAndCalendar() throws Exception {
        // Files 0-4 cover the two newer days. Files 5-519 put 515 clips on the oldest day, one a
        // minute from 00:00. Index i gets hour (i-5)/60 and minute (i-5)%60, so the last one,
        // i=519, gets 514 → 08:34.
        String[] files = new String[520];
        files[0] = "20240116083000_010.h264";
        files[1] = "20240116080000_001.h264";
        files[2] = "20240116093000_000.h264";
        files[3] = "20240115120000_010.h264";
        files[4] = "20240115110000_000.h264";
        for (int i = 5; i < files.length; i++) files[i] = String.format("20240114%02d%02d00_000.h264", (i - 5) / 60, (i - 5) % 60);
        open(true, files);
        waitFor(() -> list().getCount() > 0);
        // A little extra looper time lets the day strip and the rows finish laying out after the
        // first rows appear.
        pump(100);
        // Newest day first, its clips newest first; the strip shows 01-14 | 01-15 | 01-16 (selected).
        assertEquals(3, list().getCount());
        assertEquals("09:30:00", rowTime(0));
        assertEquals("08:30:00", rowTime(1));
        assertEquals("08:00:00", rowTime(2));
        assertEquals("01-16", text(R.id.atp_rightarrow_tv));
        assertEquals("01-15", text(R.id.atp_title_center_tv));
        assertEquals("01-14", text(R.id.atp_leftarrow_tv));

        // The left arrow steps to the previous day, whose two clips list with 12:00 first.
        screen.findViewById(R.id.atp_leftarrow_iv).performClick();
        pump(100);
        assertEquals(2, list().getCount());
        assertEquals("12:00:00", rowTime(0));

        // The calendar: the day with 515 clips came in two pages of 500.
        screen.findViewById(R.id.atp_leftarrow_data).performClick();
        // Gives the calendar panel time to open and lay out, because the tap below uses its
        // measured width and height.
        pump(600);
        CalendarView calendar = screen.findViewById(R.id.dc_calendar);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.atp_calender_linear).getVisibility());
        Calendar day = Calendar.getInstance();
        day.set(2024, Calendar.JANUARY, 1);
        // The cell index is the weekday column of the month's first day (Sunday = 0) plus 13 days,
        // which lands on the day holding the 515 clips.
        int cell = day.get(Calendar.DAY_OF_WEEK) - 1 + 13;
        // Splits the view into a 7-by-7 grid. The tap aims at the cell's centre, one row lower
        // than the day index alone gives.
        float w = calendar.getWidth() / 7f, h = calendar.getHeight() / 7f;
        tap(calendar, w * (cell % 7 + .5f), h * (cell / 7 + 1.5f));
        pump(600);
        // Choosing a day hides the calendar and loads that day's clips.
        assertEquals(View.GONE, screen.findViewById(R.id.atp_calender_linear).getVisibility());
        // All 515 rows appear, so both pages were merged, and the newest (index 519) reads
        // 08:34:00.
        assertEquals(515, list().getCount());
        assertEquals("08:34:00", rowTime(0));
    }

    /**
     * An empty card sends no file at all (nor does a camera that is not connected): the screen stays empty with
     * both day arrows off, and when the wait runs out (30 s) it says so and closes.
     */
    @Test
    public void emptyCardShowsNoDaysThenTimeoutMessageClosesScreen() throws Exception {
        open(true);
        // A real sleep lets the camera's thread answer before the looper runs the screen's
        // handlers.
        Thread.sleep(300);
        pump(1000);
        assertEquals(0, list().getCount());
        // With no day known, the centre title stays empty.
        assertEquals("", text(R.id.atp_title_center_tv));
        assertTrue(!screen.findViewById(R.id.atp_leftarrow_iv).isEnabled() && !screen.findViewById(R.id.atp_rightarrow_iv).isEnabled());
        assertTrue(!screen.isFinishing());
        // Thirty seconds of looper time reaches the wait limit.
        pump(30000);
        assertEquals(screen.getString(R.string.login_time_timeout), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    /**
     * Clicks row i's play control, then runs 1.6 s of looper time for the screen to start
     * playback.
     */
    private void playRow(int i) throws InterruptedException {
        list().getChildAt(i).findViewById(R.id.itp_display).performClick();
        pump(1600);
    }

    private int progress() {
        return ((SeekBar) screen.findViewById(R.id.atp_seekbar)).getProgress();
    }

    @Test
    public void playingShowsFramesAndTimeSeeksPausesResumesAndReportsTheEnd() throws Exception {
        // Holds a 10-second clip and a 2-second clip on the same day; row 0 is the newer, 08:30
        // one.
        open(true, "20240116083000_010.h264:10", "20240116080000_000.h264:2");
        waitFor(() -> list().getCount() == 2);
        pump(100);
        playRow(0);
        ImageView picture = screen.findViewById(R.id.videoFragment);
        TextView time = screen.findViewById(R.id.atp_play_time_tv);
        // Before any frame arrives, the play-time label shows the clip's start.
        assertEquals("08:30:00", time.getText().toString());
        // Frames come about five a second; the time runs on from the clip's start.
        waitFor(() -> picture.getDrawable() != null && time.getText().toString().matches("08:30:0[1-9]") && progress() > 0);
        // Decoded frames come out 320 pixels wide.
        assertEquals(320, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.atp_playbottom_relative).getVisibility());

        ImageView pause = screen.findViewById(R.id.fpv_pause_iv);
        // Pause, then run the posts, sleep, and run them again. While paused, progress must stay
        // put across a further 600 ms of real time.
        pause.performClick();
        pump(300);
        Thread.sleep(300);
        pump(16);
        int paused = progress();
        Thread.sleep(600);
        pump(16);
        assertEquals(paused, progress());
        // A second click on the same control resumes playback, so progress has to pass the paused
        // value.
        pause.performClick();
        waitFor(() -> progress() > paused);

        SeekBar bar = screen.findViewById(R.id.atp_seekbar);
        // Seeks the way a drag does, with start tracking, set progress and stop tracking, so the
        // screen's listener gets all three calls and not just a progress change.
        SeekBar.OnSeekBarChangeListener seek = shadowOf(bar).getOnSeekBarChangeListener();
        seek.onStartTrackingTouch(bar);
        bar.setProgress(8000);
        seek.onStopTrackingTouch(bar);
        pump(2000);
        waitFor(() -> progress() >= 8000);

        // At the end of the clip, progress sits at the full 10000 and the control's image is back
        // to ic_small_pause.
        waitFor(() -> progress() == 10000
                && shadowOf(pause.getDrawable()).getCreatedFromResId() == R.drawable.ic_small_pause);
    }

    @Test
    public void aClipTappedJustBeforeLeavingTheScreenLeavesTheNextTapWorking() throws Exception {
        open(true, "20240116083000_010.h264:10", "20240116080000_000.h264:2");
        waitFor(() -> list().getCount() == 2);
        pump(100);
        // Starts row 1 and at once pauses and resumes the screen, before the 1.6 s that playback
        // needs.
        list().getChildAt(1).findViewById(R.id.itp_display).performClick();
        controller.pause().resume();
        pump(1600);
        playRow(0);
        // The later tap on row 0 must still reach the camera: its recorded playback parameter
        // names row 0's file.
        waitFor(() -> "20240116083000_010.h264".equals(NativeCaller.param(UID, "playback")));
    }

    @Test
    public void downloadSavesUnderTheCameraShowsProgressThenPlaysLocally() throws Exception {
        // The clip is 3 seconds long, and the saved file's size below follows from that length.
        open(true, "20240116083000_010.h264:3", "20240116080000_000.h264:2");
        waitFor(() -> list().getCount() == 2);
        pump(100);
        playRow(0);
        waitFor(() -> ((ImageView) screen.findViewById(R.id.videoFragment)).getDrawable() != null);
        // After pausing and 2.1 s of looper time, the row shows its download icon.
        screen.findViewById(R.id.fpv_pause_iv).performClick();
        pump(2100);
        View row = list().getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.itp_type_download).getVisibility());

        row.findViewById(R.id.itp_type_download_layout).performClick();
        // runOneTask runs only the first queued message, so the check sees the spinner before the
        // download can end.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, row.findViewById(R.id.progress_bar_wheel2).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.itp_type_download).getVisibility());

        // The expected file is DCIM/Eye4 under external storage, named camera id, underscore, clip
        // start stamp, ".mp4".
        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Eye4/" + UID + "_20240116083000.mp4");
        RecoderDownDBManager db = new RecoderDownDBManager(screen);
        // The download counts as done only when the saved toast has shown and the database holds
        // one row for this camera and clip with status ok.
        waitFor(() -> screen.getString(R.string.susave_video_to_sd).equals(ShadowToast.getTextOfLatestToast()) && stored(db));
        // 15 frames (five a second over 3 s) of 320x240 at 3/2 bytes a pixel make 15 × 115200 =
        // 1,728,000 bytes.
        assertEquals(15 * 320 * 240 * 3 / 2, saved.length());
        assertEquals(View.GONE, row.findViewById(R.id.progress_bar_wheel2).getVisibility());
        // The icon turns to ic_recoder_loaded, and the ResultDialog is closed before going on.
        assertEquals(R.drawable.ic_recoder_loaded, shadowOf(row.findViewById(R.id.itp_type_download).getBackground()).getCreatedFromResId());
        Dialog result = ShadowDialog.getLatestDialog();
        assertTrue(result instanceof ResultDialog && result.isShowing());
        result.dismiss();

        // Back to the saved clip: it now comes from the phone, through the media player.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(saved.getPath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        // Playing row 1 and then row 0 switches away and back, so row 0 now opens the saved copy.
        playRow(1);
        playRow(0);
        pump(1200);
        View local = screen.findViewById(R.id.mediaPlayerSurfaceViewLayout);
        assertEquals(View.VISIBLE, local.getVisibility());
        // The local seek bar's max equals the registered 3000 ms. The time label reads 00:00:02
        // after 1600 + 1200 ms of looper time since row 0 was tapped.
        assertEquals(3000, ((SeekBar) local.findViewById(R.id.smp_seek)).getMax());
        assertEquals("08:30:00", ((TextView) local.findViewById(R.id.smp_title)).getText().toString());
        assertEquals("00:00:02", ((TextView) local.findViewById(R.id.smp_time)).getText().toString());
    }

    /**
     * Opens the database only for this one query and closes it again. Returns true only for
     * exactly one row with status ok.
     */
    private static boolean stored(RecoderDownDBManager db) {
        db.open();
        ArrayList<RecoderDownInfo> rows = db.searchDataForUidAndName(UID, "20240116083000");
        db.close();
        return rows.size() == 1 && "ok".equals(rows.get(0).status);
    }

    @Test
    public void deletingChosenFilesInEditModeRemovesThemFromCardAndList() throws Exception {
        // Three of the four files fall on the newest day, so the first list has 3 rows.
        open(true, "20240116083000_010.h264", "20240116080000_000.h264", "20240116093000_000.h264", "20240115120000_000.h264");
        waitFor(() -> list().getCount() == 3);
        pump(100);
        // The delete icon enters edit mode, which shows the selection bar and a choice box on each
        // row.
        screen.findViewById(R.id.atp_leftarrow_delete).performClick();
        pump(1100);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tf_select_layout).getVisibility());
        assertEquals(View.VISIBLE, list().getChildAt(0).findViewById(R.id.itp_choice_layout).getVisibility());
        // Selects rows 0 and 2, the 09:30 and 08:00 clips, so only 08:30 should stay.
        list().getChildAt(0).findViewById(R.id.itp_type_select).performClick();
        list().getChildAt(2).findViewById(R.id.itp_type_select).performClick();
        assertTrue(((CheckBoxSample) list().getChildAt(2).findViewById(R.id.itp_type_select)).isChecked());
        // Delete first asks through a DeleteTwoWayDialog, and its ok button confirms.
        screen.findViewById(R.id.atp_bottom_delete).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask instanceof DeleteTwoWayDialog && ask.isShowing());
        ask.findViewById(R.id.dlg_ok).performClick();
        pump(1100);
        assertEquals(1, list().getCount());
        assertEquals("08:30:00", rowTime(0));

        List<String> left = new CopyOnWriteArrayList<>();
        // Reads the card again directly. The callback collects each file name the camera reports
        // for the request below, which shows the two deleted files are gone from the card as well.
        BridgeService.setPlayBackTFInterface((did, name, size, total, pages, page, count, isLast) -> left.add(name));
        NativeCaller.PPPPGetSDCardRecordFileList(UID, 0, 500);
        waitFor(() -> left.size() == 2);
        assertEquals(Arrays.asList("20240116083000_010.h264", "20240115120000_000.h264"), left);
    }
}
