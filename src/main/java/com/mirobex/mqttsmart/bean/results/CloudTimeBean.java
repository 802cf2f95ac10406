/*
 * Immutable pair of formatted time strings rather than epoch values. The fixed-width yyyy-MM-dd
 * HH:mm:ss form sorts correctly as text, but any arithmetic on the times needs parsing first.
 */
package com.mirobex.mqttsmart.bean.results;

/**
 * One cloud clip: start and end as local "yyyy-MM-dd HH:mm:ss".
 */
public class CloudTimeBean {
    private final String startTime;
    private final String endTime;

    public CloudTimeBean(String startTime, String endTime) {
        this.startTime = startTime;
        this.endTime = endTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }
}
