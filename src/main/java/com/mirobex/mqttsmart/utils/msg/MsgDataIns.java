/*
 * Keeps message-center data in memory for the whole process: a list of result entries, a list of
 * today's entries, a list of MsgMarkBean marks and one stored size value. All of it lives in
 * static fields, so every caller of L, and the single instance it returns, sees the same lists.
 */
package com.mirobex.mqttsmart.utils.msg;

import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.bean.results.MsgMarkBean;

import java.util.ArrayList;
import java.util.List;

public class MsgDataIns {
    private static List<MsgCenterDeatilsBean> RESULT_LIST = new ArrayList<>();
    private static List<MsgCenterDeatilsBean> TODAY_LIST = new ArrayList<>();
    private static List<MsgMarkBean> MSGMARKBEAN_LIST = new ArrayList<>();
    private static MsgDataIns instance;
    private static int TODAY_TEMP_LIST_SIZE = 0;

    public static MsgDataIns L() {
        if (instance == null) {
            synchronized (MsgDataIns.class) {
                if (instance == null) {
                    instance = new MsgDataIns();
                }
            }
        }
        return instance;
    }

    public void addResult(MsgCenterDeatilsBean obj) {
        RESULT_LIST.add(obj);
    }

    public void addAllResult(List<MsgCenterDeatilsBean> datas) {
        RESULT_LIST.addAll(datas);
    }

    public void addToday(MsgCenterDeatilsBean obj) {
        TODAY_LIST.add(obj);
    }

    public void ResultClear() {
        RESULT_LIST.clear();
    }

    public void TodayClear() {
        TODAY_LIST.clear();
    }

    public int getResultSize() {
        return RESULT_LIST.size();
    }

    public int getTodaySize() {
        return TODAY_LIST.size();
    }

    /**
     * Returns the live list rather than a copy, so additions or clears made through it change the
     * data every other caller sees; getResultList and getMsgmarkbeanList behave the same way.
     */
    public List<MsgCenterDeatilsBean> getToadyList() {
        return TODAY_LIST;
    }

    public List<MsgCenterDeatilsBean> getResultList() {
        return RESULT_LIST;
    }

    /**
     * Only returns the number last given to setTODAYTEMPLISTSIZE, starting at 0; nothing here
     * derives it from TODAY_LIST.
     */
    public int getTODAYTEMPLISTSIZE() {
        return TODAY_TEMP_LIST_SIZE;
    }

    public void setTODAYTEMPLISTSIZE(int size) {
        this.TODAY_TEMP_LIST_SIZE = size;
    }

    public void add(MsgMarkBean bean) {
        this.MSGMARKBEAN_LIST.add(bean);
    }

    public int get_MSGMARKBEAN_SIZE() {
        return MSGMARKBEAN_LIST.size();
    }

    public void MSGMARKBEAN_CLEAR() {
        this.MSGMARKBEAN_LIST.clear();
    }

    public List<MsgMarkBean> getMsgmarkbeanList() {
        return MsgDataIns.MSGMARKBEAN_LIST;
    }
}
