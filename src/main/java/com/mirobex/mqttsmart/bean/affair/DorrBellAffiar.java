package com.mirobex.mqttsmart.bean.affair;

import java.io.Serializable;

/** A doorbell ring handed to DoorBellAlarmActivity: the camera, its login, the ring time, the text shown as its name and the event text. */
public class DorrBellAffiar implements Serializable {
    private final String uid, user, pwd, date, linkname, event;

    public DorrBellAffiar(String uid, String user, String pwd, String date, String linkname, String event) {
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
