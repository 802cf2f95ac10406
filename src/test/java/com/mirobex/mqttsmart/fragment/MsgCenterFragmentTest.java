/*
 * Robolectric tests of MsgCenterFragment, the alarm message centre. Before each test the message
 * database singletons and the fragment's static loading flags are reset, and leftover fixture
 * pictures are removed. A test signs in with the cameras it wants, hosts the fragment in a bare
 * FragmentActivity and waits until loading ends. Rows are read from the three month lists as "uid
 * dz date" strings, and expected dates are computed from today with daysAgo. The tests cover the
 * bind-time cut-off and ordering, a 401 from the log endpoint, filtering, picture download and
 * opening, pull-to-refresh, and an empty account.
 */
package com.mirobex.mqttsmart.fragment;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.lidroid.xutils.DbUtils;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.tools.PicDetailsActivity;
import com.mirobex.mqttsmart.mk.cameraplay.PushPlayAcitvity;
import com.mirobex.mqttsmart.mk.cameraplay.model.PushBean;
import com.mirobex.mqttsmart.activity.tools.MsgFiltrateActivity;
import com.mirobex.mqttsmart.adapter.RecentlyLogAdapter;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.mvp.helper.MsgFireareHelper;
import com.mirobex.mqttsmart.testsupport.Screens;
import com.mirobex.mqttsmart.testsupport.StandIns;
import com.mirobex.mqttsmart.widgets.ForcedLogoutDialog;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The alarm message centre against the cloud stand-in's alarm logs (two cameras of account 10001). */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterFragmentTest {
    /**
     * signIn names CAM1 "Front door" and any other uid "Garden".
     */
    private static final String CAM1 = "VSTA100001ABCDE", CAM2 = "VSTA100002FGHIJ";
    @Rule
    public StandIns standIns = new StandIns();
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openTab, or inline in the 401 test, and read by rows, adapter and waitLoaded.
     */
    private FragmentActivity activity;
    private MsgCenterFragment fragment;

    /** The message databases and their helpers are app singletons: each test opens them anew. */
    static void freshMessageDatabases() throws Exception {
        // Each pair is a class and the name of its static field; nulling it through reflection
        // makes the next getter build a new instance.
        for (Object[] f : new Object[][]{{MyDBUtils.class, "ins"}, {MsgFireareHelper.class, "helper"}}) {
            Field field = ((Class<?>) f[0]).getDeclaredField((String) f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // DbUtils keeps its open databases in the static OPEN map; clearing it stops a cached
        // handle from being reused.
        Field open = DbUtils.class.getDeclaredField("OPEN");
        open.setAccessible(true);
        ((Map<?, ?>) open.get(null)).clear();
        // A flag left true by an earlier test would stall every wait on it.
        MsgCenterFragment.isMsgDataLoading = false;
        // Opened on this test's app at once, so that a picture or log thread left from the test before cannot open
        // them on its own app's files.
        MsgFireareHelper.getHelper(RuntimeEnvironment.getApplication());
    }

    @Before
    public void freshState() throws Exception {
        freshMessageDatabases();
        MsgCenterFragment.isNotLoading = true;
        LocalCameraData.listItems.clear();
        // removePictures also runs after each test, so fixture pictures are deleted on both sides.
        removePictures();
    }

    @After
    public void removePictures() {
        // Waits for any load to end first, so that its pictures are already written when the
        // deletion runs.
        Screens.waitFor(() -> !MsgCenterFragment.isMsgDataLoading);
        File[] pics = new File("/sdcard/WSDK/pic").listFiles();
        // Only files ending in "-pic100001.png" or "-f100001a.png" are deleted; listFiles returns
        // null when the folder is missing, and the loop guard covers that.
        for (int i = 0; pics != null && i < pics.length; i++) if (pics[i].getName().matches(".*-(pic100001|f100001a)\\.png")) pics[i].delete();
    }

    /** Signs in as the login screen leaves it: the cloud token, userid and the cameras of the account. */
    private void signIn(String userid, String... cameras) throws Exception {
        StandIns.signIn(userid);
        // Every camera gets user "admin", password "pwd" and two empty trailing fields.
        for (String uid : cameras) LocalCameraData.AddCamera(uid.equals(CAM1) ? "Front door" : "Garden", uid, "admin", "pwd", "", "");
    }

    private void openTab() {
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new MsgCenterFragment();
        // commitNow attaches the fragment synchronously, so its views exist when waitLoaded reads
        // them.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        waitLoaded();
    }

    private void waitLoaded() {
        // Loading counts as done once neither flag shows a load and either rows exist or one of
        // the two empty views is visible; an empty account meets it through rlNodata.
        Screens.waitFor(() -> !MsgCenterFragment.isMsgDataLoading && MsgCenterFragment.isNotLoading
                && (rows().size() > 0 || fragment.rlNodata.getVisibility() == View.VISIBLE
                || fragment.alarmEmpty.getVisibility() == View.VISIBLE));
    }

    private RecentlyLogAdapter adapter(int month) {
        // Month 0, 1 and 2 map to elvListview1, 2 and 3; month 0 is the current month, as the
        // first test checks through tvRecently1.
        return (RecentlyLogAdapter) new com.mirobex.mqttsmart.widgets.LoadMoreListView[]{fragment.elvListview1,
                fragment.elvListview2, fragment.elvListview3}[month].getAdapter();
    }

    /** Every listed row as "uid dz date", month by month. */
    private List<String> rows() {
        List<String> out = new ArrayList<>();
        for (int m = 0; m < 3; m++) {
            RecentlyLogAdapter a = adapter(m);
            // A row reads for example "VSTA100001ABCDE 5 " followed by the date; a month list with
            // no adapter adds nothing.
            for (int i = 0; a != null && i < a.getCount(); i++) out.add(a.getItem(i).getUid() + " " + a.getItem(i).getDz() + " " + a.getItem(i).getDate());
        }
        return out;
    }

    private static String daysAgo(int n, String time) {
        // Steps back n whole days of 86400000 ms from now, formats the day as yyyy-MM-dd and
        // appends a space and the time. daysAgo(2, "12:00:00") gives the day two days back plus "
        // 12:00:00", and daysAgo(0, "").trim() gives today's date alone.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L * n)) + " " + time;
    }

    @Test
    public void tabListsTheLogsAfterEachBindTimeByMonthNewestFirst() throws Exception {
        signIn("10001", CAM1, CAM2);
        // Sets CAM1's bind time to noon two days ago, so CAM1's log from three days ago must be
        // left out. CAM2's log from two days ago still shows, since no bind time is set for CAM2
        // here.
        MyDBUtils.getDbUtils(app).forInsertTime(CAM1, daysAgo(2, "12:00:00"));
        openTab();
        List<String> rows = rows();
        assertTrue(rows.toString(), rows.contains(CAM1 + " 5 " + daysAgo(0, "08:15:00")));
        assertTrue(rows.contains(CAM1 + " 6 " + daysAgo(1, "21:40:10")));
        assertTrue(rows.contains(CAM2 + " 24 " + daysAgo(2, "06:30:00")));
        assertFalse("bound after it", rows.contains(CAM1 + " 10 " + daysAgo(3, "18:05:00")));
        assertFalse(rows.contains(CAM1 + " 5 " + daysAgo(40, "12:00:00")));
        for (int m = 0; m < 3; m++) {
            RecentlyLogAdapter a = adapter(m);
            // Requires strictly descending dates within each month; "yyyy-MM-dd HH:mm:ss" strings
            // sort by time, and two rows with equal dates would fail.
            for (int i = 1; i < a.getCount(); i++) assertTrue(a.getItem(i - 1).getDate().compareTo(a.getItem(i).getDate()) > 0);
        }
        String thisMonth = new SimpleDateFormat("yyyy-MM", Locale.US).format(new Date());
        assertEquals(thisMonth, fragment.tvRecently1.getText().toString());
        assertTrue(adapter(0).getItem(0).getDate().startsWith(thisMonth));
        assertEquals(View.GONE, fragment.rlNodata.getVisibility());
    }

    @Test
    public void logEndpoint401ShowsTheLoggedOutDialog() throws Exception {
        signIn("10001", CAM1, CAM2);
        // Tells the cloud to answer the log endpoint with 401 and the given body, twenty times
        // over.
        StandIns.cloud("/_test/fail", "{\"path\":\"/push/log/show\",\"code\":401,\"times\":20,"
                + "\"body\":{\"client_name\":\"Other phone\",\"last_time\":\"2026-12-01 10:00:00\"}}");
        // Built without openTab, because openTab waits for rows or an empty view while this test
        // waits for a dialog.
        activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragment = new MsgCenterFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        Screens.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ForcedLogoutDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void filterByCameraAndTypeListsOnlyTheChosenOnes() throws Exception {
        signIn("10001", CAM1, CAM2);
        openTab();
        MsgFireareHelper helper = MsgFireareHelper.getHelper(app);
        // A HashSet drops repeated entries, so this waits for four distinct chosen types and two
        // distinct chosen cameras in the helper's comma-separated lists.
        Screens.waitFor(() -> new HashSet<>(Arrays.asList(helper.getAllDzChoose().split(","))).size() == 4
                && new HashSet<>(Arrays.asList(helper.getAllUidChoose().split(","))).size() == 2);
        assertTrue(helper.isAllCameraChosen() && helper.isAllDzChosen());

        // goFiltrate starts the filter screen for a result; the filter screen is built from that
        // same intent.
        fragment.goFiltrate();
        Intent intent = shadowOf(activity).getNextStartedActivityForResult().intent;
        MsgFiltrateActivity filter = Robolectric.buildActivity(MsgFiltrateActivity.class, intent).setup().get();
        // Checkboxes are found by their tag: the CAM2 uid in the camera list and "6" in the type
        // list.
        uncheck(filter, R.id.ll_filtrate_camera, CAM2);
        uncheck(filter, R.id.ll_filtrate_type, "6");
        filter.findViewById(R.id.btn_filtrate_save).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        // The result is fed back by hand with RESULT_OK and no data, so the fragment must read the
        // new choice from the helper.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        Screens.waitFor(() -> !rows().isEmpty() && MsgCenterFragment.isNotLoading);

        // Every row must belong to CAM1 and none may have type 6. CAM1's type 10 log from three
        // days ago shows here because this test sets no bind time.
        for (String row : rows()) assertTrue(row, row.startsWith(CAM1) && !row.startsWith(CAM1 + " 6 "));
        assertTrue(rows().contains(CAM1 + " 10 " + daysAgo(3, "18:05:00")));
        assertFalse("the filter icon shows a filter is set", helper.isAllCameraChosen() || helper.isAllDzChosen());
    }

    /**
     * Every child of the container is cast to CheckBox; boxes whose tag matches are unchecked, and
     * when none matches nothing changes.
     */
    private static void uncheck(Activity screen, int list, String tag) {
        LinearLayout boxes = screen.findViewById(list);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            CheckBox box = (CheckBox) boxes.getChildAt(i);
            if (tag.equals(box.getTag())) box.setChecked(false);
        }
    }

    @Test
    public void picturesAreFetchedSavedUnderThePicturesFolderAndShown() throws Exception {
        signIn("10001", CAM1, CAM2);
        openTab();
        RecentlyLogAdapter month = adapter(0);
        // Each pair is the type or file id to find and the file name it should be saved under,
        // today's or a past date plus a suffix.
        for (String[] pic : new String[][]{{"D1", daysAgo(3, "").trim() + "-pic100001.png"}, {"f100001a", daysAgo(0, "").trim() + "-f100001a.png"}}) {
            int found = -1;
            for (int i = 0; i < month.getCount(); i++) {
                // The last matching row wins; with no match row stays -1 and getView fails the
                // test.
                if (pic[0].equals(month.getItem(i).getType()) || pic[0].equals(month.getItem(i).getFileid())) found = i;
            }
            final int row = found;
            // Building the row's view starts the download; the test waits for the file, then for
            // the picture to show in a freshly built view.
            month.getView(row, null, fragment.elvListview1);
            File saved = new File("/sdcard/WSDK/pic/" + pic[1]);
            Screens.waitFor(saved::isFile);
            Screens.waitFor(() -> month.getView(row, null, fragment.elvListview1).findViewById(R.id.iv_log_pic).getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void rowsOpenThePictureAndThePlaybackScreenWithTheirExtras() throws Exception {
        signIn("10001", CAM1, CAM2);
        openTab();
        RecentlyLogAdapter month = adapter(0);
        int d1 = -1, baby = -1;
        for (int i = 0; i < month.getCount(); i++) {
            // The last row of type D1 and the last row with dz 24 are used; neither is looked up
            // past the current month.
            if (month.getItem(i).getType().equals("D1")) d1 = i;
            if (month.getItem(i).getDz().equals("24")) baby = i;
        }
        final int row = d1;
        month.getView(row, null, fragment.elvListview1);
        View[] view = new View[1];
        // view keeps the last built view, so the click lands on the one whose picture is visible.
        Screens.waitFor(() -> (view[0] = month.getView(row, null, fragment.elvListview1)).findViewById(R.id.iv_log_pic).getVisibility() == View.VISIBLE);
        view[0].findViewById(R.id.iv_log_pic).performClick();
        Intent pic = Screens.started(PicDetailsActivity.class);
        assertEquals("/sdcard/WSDK/pic/" + daysAgo(3, "").trim() + "-pic100001.png", pic.getStringExtra("file"));

        // The dz 24 row belongs to CAM2 and opens playback with the extras checked below.
        month.getView(baby, null, fragment.elvListview1).findViewById(R.id.ll_log_row).performClick();
        Intent play = Screens.started(PushPlayAcitvity.class);
        PushBean push = play.getParcelableExtra("pushBean");
        assertEquals(CAM2, push.getUid());
        assertEquals(month.getItem(baby).getDate(), push.getDate());
        assertEquals(3, play.getIntExtra("where_push", 0));
        assertEquals("24", play.getStringExtra("push_dz"));
        assertTrue(play.getBooleanExtra("FROM_MSG_CENTER", false));
        assertArrayEquals(new String[0], play.getStringArrayExtra("push_messsage_url"));
    }

    @Test
    public void pullToRefreshListsANewAlarm() throws Exception {
        signIn("10001", CAM1, CAM2);
        MyDBUtils.getDbUtils(app).forInsertTime(CAM2, daysAgo(2, "12:00:00"));
        openTab();
        int before = rows().size();
        // Asks the cloud to record a new alarm for CAM2 with dz 18.
        StandIns.cloud("/_test/alarm", "{\"uid\":\"" + CAM2 + "\",\"dz\":\"18\"}");
        Screens.waitFor(() -> !MsgCenterFragment.isMsgDataLoading);
        // SwipeRefreshLayout keeps its refresh listener in the private mListener field; calling
        // onRefresh directly does what a swipe would.
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(fragment.srl)).onRefresh();
        Screens.waitFor(() -> rows().size() == before + 1);
        // The new alarm must appear dated today.
        assertTrue(rows().stream().anyMatch(r -> r.startsWith(CAM2 + " 18 " + daysAgo(0, ""))));
    }

    @Test
    public void emptyAccountShowsTheEmptyView() throws Exception {
        // Account 10003 is signed in with no cameras, so the empty view must be visible and no
        // rows listed.
        signIn("10003");
        openTab();
        assertEquals(View.VISIBLE, fragment.rlNodata.getVisibility());
        assertTrue(rows().isEmpty());
    }
}
