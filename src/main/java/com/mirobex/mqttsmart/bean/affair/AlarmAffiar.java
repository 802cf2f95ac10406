/*
 * Immutable holder of one alarm's six strings, set once in the constructor and only read through
 * getters. Being Serializable, it can travel as an Intent extra, and DorrBellAffiar reuses it
 * unchanged.
 */
package com.mirobex.mqttsmart.bean.affair;

import java.io.Serializable;

/** A sensor/lock alarm handed to LockAlarmActivity: the camera, its login, the alarm time, the text shown as its name and the sensor code. */
public class AlarmAffiar implements Serializable {
    private final String uid, user, pwd, date, linkname, event;

    /**
     * Arguments are stored as given, nulls included; nothing is checked or trimmed.
     */
    public AlarmAffiar(String uid, String user, String pwd, String date, String linkname, String event) {
        this.uid = uid;
        this.user = user;
        this.pwd = pwd;
        this.date = date;
        this.linkname = linkname;
        this.event = event;
    }

    public String getUid() {
        return uid;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    public String getDate() {
        return date;
    }

    public String getLinkname() {
        return linkname;
    }

    public String getEvent() {
        return event;
    }
}
