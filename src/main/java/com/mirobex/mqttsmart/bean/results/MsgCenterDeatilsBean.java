/*
 * Describes one alarm log entry with six strings, all fixed after construction except date. The
 * tfcard, fileid and type getters turn null into "", so callers never get null from them. equals
 * and hashCode compare the raw fields instead, so a row with a null tfcard and one with an empty
 * tfcard are unequal, even though both getters return the same value.
 */
package com.mirobex.mqttsmart.bean.results;

import java.util.Objects;

/**
 * One alarm-log row of a camera (Gson from the log endpoints, and a row of the message table). Two rows are equal
 * when all their fields are.
 */
public class MsgCenterDeatilsBean {
    private String uid;
    private String dz;
    private String date;
    private String tfcard;
    private String fileid;
    private String type;

    public MsgCenterDeatilsBean(String uid, String dz, String date, String tfcard, String fileid, String type) {
        this.uid = uid;
        this.dz = dz;
        this.date = date;
        this.tfcard = tfcard;
        this.fileid = fileid;
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public String getDz() {
        return dz;
    }

    public String getDate() {
        return date;
    }

    /**
     * date is the only mutable field and takes part in hashCode. Changing it on a row already held
     * in a HashSet, or used as a HashMap key, leaves the row filed under its old hash, where
     * lookups no longer find it.
     */
    public void setDate(String date) {
        this.date = date;
    }

    public String getTfcard() {
        return tfcard == null ? "" : tfcard;
    }

    public String getFileid() {
        return fileid == null ? "" : fileid;
    }

    public String getType() {
        return type == null ? "" : type;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof MsgCenterDeatilsBean)) return false;
        MsgCenterDeatilsBean b = (MsgCenterDeatilsBean) o;
        return Objects.equals(uid, b.uid) && Objects.equals(dz, b.dz) && Objects.equals(date, b.date)
                && Objects.equals(tfcard, b.tfcard) && Objects.equals(fileid, b.fileid) && Objects.equals(type, b.type);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, dz, date, tfcard, fileid, type);
    }

    @Override
    public String toString() {
        return "MsgCenterDeatilsBean{uid=" + uid + ", dz=" + dz + ", date=" + date + ", tfcard=" + tfcard
                + ", fileid=" + fileid + ", type=" + type + "}";
    }
}
