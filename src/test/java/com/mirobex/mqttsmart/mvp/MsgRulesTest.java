/*
 * Tests three message-centre rules without a network: the WHERE clause and arguments from
 * MsgDataHelper.getCondition, MsgDbHelper reading one day's rows through the stored camera filter,
 * and the summary marks that MsgCenterHelper.fixAbstract stores in the MsgDataIns singleton, which
 * getOrderList and getMonthGroupBean then sort and group by month. The database test resets static
 * helper state and drops tables first, and the summary test clears the mark list, because all of
 * it is shared across tests.
 */
package com.mirobex.mqttsmart.mvp;

import android.app.Application;

import com.mirobex.mqttsmart.bean.db.MsgFieareDz;
import com.mirobex.mqttsmart.bean.db.MsgFieareUid;
import com.mirobex.mqttsmart.bean.results.MonthGroupBean;
import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.bean.results.MsgMarkBean;
import com.mirobex.mqttsmart.bean.results.MsgSelectorBean;
import com.mirobex.mqttsmart.bean.results.SelectCondition;
import com.mirobex.mqttsmart.mvp.helper.MsgCenterHelper;
import com.mirobex.mqttsmart.mvp.helper.MsgDbHelper;
import com.mirobex.mqttsmart.mvp.helper.MsgFireareHelper;
import com.mirobex.mqttsmart.mvp.thread.MsgDataHelper;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.msg.MsgDataIns;
import com.mirobex.mqttsmart.widgets.recordsliderview.TimeStringUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The message centre's rules: the filter's SQL, month grouping and the summary's marks. */
@RunWith(RobolectricTestRunner.class)
public class MsgRulesTest {
    @Test
    public void filterConditionExcludesTheUnchosenCamerasAndTypesUnlessAllAreChosen() {
        // With first argument 0 each comma-separated uid and the dz value become a != clause, and
        // the date gets a trailing % so LIKE matches any time that day; with first argument 1 only
        // the date clause is left.
        SelectCondition c = MsgDataHelper.getCondition(new MsgSelectorBean(0, 1, "a,b", "18"), "2026-12-01");
        assertEquals("date like? and uid!=? and uid!=? and dz!=?", c.getWhere());
        assertArrayEquals(new String[]{"2026-12-01%", "a", "b", "18"}, c.getArgs());
        assertEquals("date like?", MsgDataHelper.getCondition(new MsgSelectorBean(1, 1, "a", "18"), "2026-12-01").getWhere());
    }

    @Test
    public void storedRowsOfADayAreReadThroughTheFilterNewestFirst() {
        Application app = RuntimeEnvironment.getApplication();
        MySharedPreferenceUtil.putString(app, "userid", "42");
        // Drops the cached helper so the filter is read again from the tables rebuilt below.
        MsgFireareHelper.helper = null;
        MyDBUtils.getDbUtils(app).dropTable(MsgFieareUid.class);
        MyDBUtils.getDbUtils(app).dropTable(MsgFieareDz.class);
        // One stored row for CAM-B; the read below leaves CAM-B's 09:00 message out.
        MyDBUtils.getDbUtils(app).save(new MsgFieareUid(1, "CAM-B", false));
        MsgDbHelper db = new MsgDbHelper(app);
        db.msg_save(Arrays.asList(new MsgCenterDeatilsBean("CAM-A", "5", "2026-12-01 08:00:00", "", "", "0"),
                new MsgCenterDeatilsBean("CAM-B", "5", "2026-12-01 09:00:00", "", "", "0"),
                new MsgCenterDeatilsBean("CAM-A", "6", "2026-12-01 10:00:00", "", "", "0"),
                new MsgCenterDeatilsBean("CAM-A", "6", "2026-12-02 10:00:00", "", "", "0")));
        // Of the four rows, the second-day row fails the date and CAM-B's row fails the filter,
        // leaving CAM-A at 10:00 and then 08:00, newest first.
        List<MsgCenterDeatilsBean> day = db.msg_select(TimeStringUtils.get6FormDate("20261201"));
        assertEquals(2, day.size());
        assertEquals("2026-12-01 10:00:00", day.get(0).getDate());
        assertEquals("CAM-A", day.get(1).getUid());
    }

    @Test
    public void summaryMarksOnlyItsMonthAndDaysGroupNewestFirstInTheLastThreeMonths() {
        // Month strings in yyyyMM form, as the last assertion shows: m0 is the current month and
        // m1 to m3 the three before it.
        String m0 = TimeStringUtils.getMonthString(), m1 = TimeStringUtils.getlastMonth(m0), m2 = TimeStringUtils.getlastMonth(m1);
        String m3 = TimeStringUtils.getlastMonth(m2);
        // The marks live in a singleton, so leftovers from other tests are cleared first.
        MsgDataIns.L().MSGMARKBEAN_CLEAR();
        String[] done = new String[1];
        // Only days in month m0 are kept: CAM-A's 02 and 09 and CAM-B's 09 give three marks, one
        // per camera and day, and CAM-A's m1 day is dropped; the callback receives an empty
        // string.
        MsgCenterHelper.fixAbstract(null, m0, "{\"CAM-A\":[\"" + m0 + "02\",\"" + m0 + "09\",\"" + m1 + "30\"],\"CAM-B\":[\"" + m0 + "09\"]}",
                s -> done[0] = s);
        assertEquals("", done[0]);
        assertEquals(3, MsgDataIns.L().get_MSGMARKBEAN_SIZE());
        List<MsgMarkBean> marks = new ArrayList<>(MsgDataIns.L().getMsgmarkbeanList());
        marks.add(new MsgMarkBean("CAM-A", m1 + "30"));
        marks.add(new MsgMarkBean("CAM-A", m3 + "15"));
        // With an m1 and an m3 day added, the distinct days come out newest first, and m0's day 09
        // is listed once though two cameras have it.
        List<String> days = MsgDataHelper.getOrderList(marks);
        assertEquals(Arrays.asList(m0 + "09", m0 + "02", m1 + "30", m3 + "15"), days);
        // Month1 holds m0, month2 m1 and month3 m2, which is empty; the m3 day falls in no group.
        MonthGroupBean g = MsgDataHelper.getMonthGroupBean(days);
        assertEquals(Arrays.asList(m0 + "09", m0 + "02"), g.getMonth1());
        assertEquals(Arrays.asList(m1 + "30"), g.getMonth2());
        assertEquals(0, g.getMonth3().size());
        // The month before January wraps to December of the previous year.
        assertEquals("202512", TimeStringUtils.getlastMonth("202601"));
    }
}
