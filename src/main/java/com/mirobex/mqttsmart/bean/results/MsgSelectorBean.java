/*
 * Immutable snapshot of the filter whose counts and lists are independent fields, so callers read
 * both. For example, uidNum 1 means every camera is chosen, so the uid text then lists no unchosen
 * cameras.
 */
package com.mirobex.mqttsmart.bean.results;

/**
 * The message filter: uidNum/dzNum are 1 when every camera/type is chosen; uid/dz list the unchosen ones (commas).
 */
public class MsgSelectorBean {
    private final int uidNum;
    private final int dzNum;
    private final String uid;
    private final String dz;

    public MsgSelectorBean(int uidNum, int dzNum, String uid, String dz) {
        this.uidNum = uidNum;
        this.dzNum = dzNum;
        this.uid = uid;
        this.dz = dz;
    }

    public int getUidNum() {
        return uidNum;
    }

    public int getDzNum() {
        return dzNum;
    }

    public String getUid() {
        return uid;
    }

    public String getDz() {
        return dz;
    }
}
