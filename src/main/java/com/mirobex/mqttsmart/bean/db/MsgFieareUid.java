/*
 * Each row pairs a device uid with a time stamp and a checked flag. setCheck changes only the
 * field in memory, so the table row stays as it was until the object is saved again.
 */
package com.mirobex.mqttsmart.bean.db;

/**
 * xUtils table: a device (uid) of the message filter, checked or not.
 */
public class MsgFieareUid {
    private int id;
    private long time;
    private String uid;
    private boolean isCheck;

    public MsgFieareUid() {
    }

    public MsgFieareUid(long time, String uid, boolean isCheck) {
        this.time = time;
        this.uid = uid;
        this.isCheck = isCheck;
    }

    public String getUid() {
        return uid;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
