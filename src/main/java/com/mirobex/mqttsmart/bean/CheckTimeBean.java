/*
 * An immutable result of looking up a time on the record time bar, returned as one object.
 */
package com.mirobex.mqttsmart.bean;

import com.mirobex.mqttsmart.widgets.recordsliderview.RecordAlarmTimeSegment;

/**
 * The time-bar segment found for a time and its index in the bar (no segment: null and 9999).
 */
public class CheckTimeBean {
    private final RecordAlarmTimeSegment segment;
    private final int position;

    /**
     * Note the argument order: position comes before segment, the reverse of the field order.
     */
    public CheckTimeBean(int position, RecordAlarmTimeSegment segment) {
        this.segment = segment;
        this.position = position;
    }

    public RecordAlarmTimeSegment getSegment() {
        return segment;
    }

    public int getPosition() {
        return position;
    }
}
