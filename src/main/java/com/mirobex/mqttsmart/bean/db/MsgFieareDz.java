/*
 * Each row pairs an alarm type with a time stamp and a checked flag. setCheck changes only the
 * field in memory, so the table row stays as it was until the object is saved again.
 */
package com.mirobex.mqttsmart.bean.db;

/**
 * xUtils table: an alarm type (dz) of the message filter, checked or not.
 */
public class MsgFieareDz {
    private int id;
    private long time;
    private String dz;
    private boolean isCheck;

    public MsgFieareDz() {
    }

    public MsgFieareDz(long time, String dz, boolean isCheck) {
        this.time = time;
        this.dz = dz;
        this.isCheck = isCheck;
    }

    public String getDz() {
        return dz;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }
}
