/*
 * Static helpers for the message-center date list and the local log table. getOrderList collects
 * distinct dates from marks and sorts them in descending string order, and getMonthGroupBean
 * splits dates into the current month and the two months before it by prefix. deleteLog removes a
 * day's rows on a worker thread, and saveWithNewData chains onto it so today's rows are deleted
 * before the new list is saved. getCondition builds a where clause with positional arguments for a
 * filtered query.
 */
package com.mirobex.mqttsmart.mvp.thread;

import android.content.Context;

import com.mirobex.mqttsmart.bean.db.MsgLogBean;
import com.mirobex.mqttsmart.bean.results.MonthGroupBean;
import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.bean.results.MsgMarkBean;
import com.mirobex.mqttsmart.bean.results.MsgSelectorBean;
import com.mirobex.mqttsmart.bean.results.SelectCondition;
import com.mirobex.mqttsmart.mvp.helper.MsgDbHelper;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.utils.ArrayListUtils;
import com.mirobex.mqttsmart.utils.ThreadUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.TimeStringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MsgDataHelper {
    /**
     * These static fields are shared by all callers, and each getOrderList call reassigns them, so
     * the returned list is the latest finalList.
     */
    private static ArrayList<String> list;
    private static List<String> finalList;
    private static MsgLogBean bean;

    public static List<String> getOrderList(List<MsgMarkBean> beanList) {
        list = new ArrayList<String>();
        for (int i = 0; i < beanList.size(); i++) {
            // Null marks and marks with a null date are skipped.
            if (beanList.get(i) != null && beanList.get(i).getDate()!= null) {
                String dateString = beanList.get(i).getDate();
                if (dateString != null) list.add(dateString);
            }
        }
        ArrayListUtils.removeDuplicateWithOrder(list);
        finalList = new ArrayList<>();
        finalList.addAll(list);
        // Sorts in reverse string order. For dates of one fixed, zero-padded format, this puts the
        // newest date first.
        Collections.sort(finalList, new Comparator<String>() {

            @Override
            public int compare(String LHS, String RHS) {
                return RHS.compareTo(LHS);
            }
        });
        return finalList;
    }

    public static MonthGroupBean getMonthGroupBean(List<String> timeList) {
        List<String> monthList_0 = new ArrayList<>();
        List<String> monthList_1 = new ArrayList<>();
        List<String> monthList_2 = new ArrayList<>();
        // The current month string and the two months before it are derived by calling
        // getlastMonth twice in a row.
        String monthString = TimeStringUtils.getMonthString();
        String monthSceondString = TimeStringUtils.getlastMonth(monthString);
        String monthThreeString = TimeStringUtils.getlastMonth(monthSceondString);
        for(int i = 0;i<timeList.size();i++){
            if (timeList.get(i) != null) {
                String monthtime = timeList.get(i);
                // indexOf == 0 means the date starts with that month string. The first matching
                // bucket wins, and dates outside these three months are dropped.
                if (monthtime.indexOf(monthString) == 0) monthList_0.add(timeList.get(i));
                else if (monthtime.indexOf(monthSceondString) == 0)
                    monthList_1.add(timeList.get(i));
                else if (monthtime.indexOf(monthThreeString) == 0)
                    monthList_2.add(timeList.get(i));
            }
        }
        return new MonthGroupBean(monthList_0, monthList_1, monthList_2);
    }

    /**
     * Deletes rows for the given date on a ThreadUtils worker thread and then calls the listener
     * on that same thread.
     */
    public static void deleteLog(final MsgDbHelper helper, final String date, final RxOnFinishListenner<String> listenner) {
        ThreadUtils.getIns().runThread(new Runnable() {
            @Override
            public void run() {
                helper.msg_delete(date);
                listenner.onFinish("");
            }
        });
    }

    public static void saveWithNewData(Context context, final List<MsgCenterDeatilsBean> dataList, final MsgDbHelper helper, final RxOnFinishListenner<String> rxOnFinishListenner) {
        LogTools.print("saveWithNewData.size===" + dataList.size());
        // Deletes today's rows, then saves dataList inside the delete callback, so the save always
        // follows the delete on the worker thread.
        deleteLog(helper, TimeStringUtils.getDayStringWithLine(), new RxOnFinishListenner<String>() {
            @Override
            public void onFinish(String bean) {
                helper.msg_save(dataList);
                rxOnFinishListenner.onFinish("");
            }
        });
    }


    public static SelectCondition getCondition(MsgSelectorBean bean, String date) {
        // Combined with the argument date + "%", this matches every row whose date starts with the
        // given date.
        String where = "date like?";
        List<String> list = new ArrayList<>();
        list.add(0, date + "%");
        String[] args = new String[0];
        String[] uids;
        String[] dzs;
        // Exclusions are added only when uidNum and dzNum are not both 1; when both are 1, only
        // the date filter applies. Each comma-separated uid or dz adds one "!=?" clause and one
        // argument. For example, uid "a,b" with an empty dz gives "date like? and uid!=? and
        // uid!=?" with the arguments date%, a and b.
        if ((bean.getUidNum() != 1 || bean.getDzNum() != 1)) {
            if (!bean.getUid().equals("")) {
                if (bean.getUid().contains(",")) {
                    uids = bean.getUid().split(",");
                    for (int i = 0; i < uids.length; i++) {
                        where += " and uid!=?";
                        list.add(uids[i]);
                    }
                } else {
                    where += " and uid!=?";
                    list.add(bean.getUid());
                }
            }
            if (!bean.getDz().equals("")) {
                if (bean.getDz().contains(",")) {
                    dzs = bean.getDz().split(",");
                    for (int i = 0; i < dzs.length; i++) {
                        where += " and dz!=?";
                        list.add(dzs[i]);
                    }
                } else {
                    where += " and dz!=?";
                    list.add(bean.getDz());
                }
            }
        }
        // Arguments are copied in insertion order, which matches the order of the placeholders in
        // where.
        args = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            args[i] = list.get(i);
        }
        return new SelectCondition(where, args);
    }

}
