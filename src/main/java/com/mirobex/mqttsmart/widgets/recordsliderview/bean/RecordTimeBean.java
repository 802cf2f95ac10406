/*
 * Immutable pair of a clip's start and end times; both are fixed in the constructor and only read
 * afterwards.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.bean;

/**
 * A clip's start and end in epoch ms.
 */
public class RecordTimeBean {
    private final long startTime;
    private final long endTime;

    public RecordTimeBean(long startTime, long endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public long getStartTime() {
        return startTime;
    }

    public long getEndTime() {
        return endTime;
    }
}
