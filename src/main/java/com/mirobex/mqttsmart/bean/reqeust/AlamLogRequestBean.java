/*
 * All four strings are final and set once, with no getters, in the argument order userid, authkey,
 * date, uid.
 */
package com.mirobex.mqttsmart.bean.reqeust;

/**
 * Body of the alarm-log request: one camera's logs of one day.
 */
public class AlamLogRequestBean {
    private final String userid;
    private final String authkey;
    private final String date;
    private final String uid;

    public AlamLogRequestBean(String userid, String authkey, String date, String uid) {
        this.userid = userid;
        this.authkey = authkey;
        this.date = date;
        this.uid = uid;
    }
}
