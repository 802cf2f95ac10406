/*
 * Holds one shared time-bar state: a start time, an end time and a list of segments, all reached
 * through the eagerly created getIns instance. setNoData resets all three together, and checkTime
 * walks the segment list to find where a playback time in milliseconds falls.
 */
package com.mirobex.mqttsmart.bean.results;

import com.mirobex.mqttsmart.bean.CheckTimeBean;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.widgets.recordsliderview.RecordAlarmTimeSegment;

import java.util.ArrayList;
import java.util.List;

/**
 * The segments of the cloud time bar; getIns() is the one the screen shows.
 */
public class RsTimeBarData {
    private static final RsTimeBarData ins = new RsTimeBarData();
    private long startTime;
    private long endTime;
    private List<RecordAlarmTimeSegment> recordList = new ArrayList<>();

    public static RsTimeBarData getIns() {
        return ins;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public List<RecordAlarmTimeSegment> getRecordList() {
        return recordList;
    }

    public void setRecordList(List<RecordAlarmTimeSegment> recordList) {
        this.recordList = recordList;
    }

    /**
     * Replaces the list with a new empty one rather than clearing it, so a list obtained earlier
     * through getRecordList keeps its old segments.
     */
    public void setNoData() {
        startTime = 0;
        endTime = 0;
        recordList = new ArrayList<>();
    }

    /** The segment holding time, else the first one after it; none: (null, 9999). */
    public void checkTime(long time, RxOnFinishListenner<CheckTimeBean> listenner) {
        // Relies on the segments being sorted by time, since the first segment whose end lies
        // after time wins. With ends at 1000 and 2000, time 1500 gives index 1, while time 2000
        // gives 9999 because an end is exclusive. The listener runs once, on the calling thread.
        List<RecordAlarmTimeSegment> list = recordList;
        for (int i = 0; i < list.size(); i++) {
            if (time < list.get(i).getEndTimeInMillisecond()) {
                listenner.onFinish(new CheckTimeBean(i, list.get(i)));
                return;
            }
        }
        listenner.onFinish(new CheckTimeBean(9999, null));
    }
}
