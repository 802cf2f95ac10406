package com.mirobex.mqttsmart.widgets.recordsliderview;

/**
 * A recorded span on the cloud time bar, in ms of local wall time (epoch + CTimeHelper.GreemTime). A span joined to
 * the one before keeps the clip's own start in tempStartTimeMillisecond.
 */
public class RecordAlarmTimeSegment {
    private final long startTimeInMillisecond;
    private final long endTimeInMillisecond;
    private long tempStartTimeMillisecond;

    public RecordAlarmTimeSegment(long startTimeInMillisecond, long endTimeInMillisecond) {
        this.startTimeInMillisecond = startTimeInMillisecond;
        this.endTimeInMillisecond = endTimeInMillisecond;
        this.tempStartTimeMillisecond = startTimeInMillisecond;
    }

    public long getStartTimeInMillisecond() {
        return startTimeInMillisecond;
    }

    public long getEndTimeInMillisecond() {
        return endTimeInMillisecond;
    }

    public long getTempStartTimeMillisecond() {
        return tempStartTimeMillisecond;
    }

    public void setTempStartTimeMillisecond(long tempStartTimeMillisecond) {
        this.tempStartTimeMillisecond = tempStartTimeMillisecond;
    }
}
