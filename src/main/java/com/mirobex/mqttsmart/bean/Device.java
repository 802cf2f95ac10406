/*
 * A plain bean for one device entry from the cloud: uid, name, device password, a numeric status
 * and a push setting, each with a getter and a setter. Nothing is checked, so every string stays
 * null and status stays 0 until set.
 */
package com.mirobex.mqttsmart.bean;

/** A camera of the account as the device list of the cloud gives it. */
public class Device {
    private String id;
    private String name;
    private String devPwd;
    private int status;
    private String push;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getPush() {
        return push;
    }

    public void setPush(String push) {
        this.push = push;
    }
}
