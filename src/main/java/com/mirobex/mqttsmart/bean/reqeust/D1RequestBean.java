/*
 * Has the same four String fields and argument order as AlamLogRequestBean: userid, authkey, date,
 * uid. Swapping date and uid still compiles but puts each value in the other field.
 */
package com.mirobex.mqttsmart.bean.reqeust;

/**
 * Body of the D1 alarm-log request: one camera's logs of one day.
 */
public class D1RequestBean {
    private final String userid;
    private final String authkey;
    private final String date;
    private final String uid;

    public D1RequestBean(String userid, String authkey, String date, String uid) {
        this.userid = userid;
        this.authkey = authkey;
        this.date = date;
        this.uid = uid;
    }
}
