/*
 * Immutable (uid, day) pair. The date stays as its yyyyMMdd text, which sorts by day when compared
 * as a string.
 */
package com.mirobex.mqttsmart.bean.results;

/**
 * A day (yyyyMMdd) on which a camera has alarm logs, from the month summary.
 */
public class MsgMarkBean {
    private final String uid;
    private final String date;

    public MsgMarkBean(String uid, String date) {
        this.uid = uid;
        this.date = date;
    }

    public String getUid() {
        return uid;
    }

    public String getDate() {
        return date;
    }
}
