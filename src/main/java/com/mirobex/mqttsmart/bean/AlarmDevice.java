/*
 * A plain holder for the camera and event shown on an alarm screen, filled through setters. event,
 * status and linktype have only setters, so nothing here reads them back. typezoom is the one
 * numeric field, and every string stays null until it is set.
 */
package com.mirobex.mqttsmart.bean;

/** The camera and event shown on an alarm screen. */
public class AlarmDevice {
    /**
     * The camera name, device password, uid, account user, event, time, status and link type, all
     * kept as strings.
     */
    private String name, devPwd, id, user, event, time, status, linktype;
    private int typezoom;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDevPwd() {
        return devPwd;
    }

    public void setDevPwd(String devPwd) {
        this.devPwd = devPwd;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUser() {
        return user;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTypezoom() {
        return typezoom;
    }

    public void setTypezoom(int typezoom) {
        this.typezoom = typezoom;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setLinktype(String linktype) {
        this.linktype = linktype;
    }
}
