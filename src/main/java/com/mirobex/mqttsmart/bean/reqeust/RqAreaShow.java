/*
 * Three strings set once; the constructor order is authkey, uid, userid, unlike the userid-first
 * order of the log requests.
 */
package com.mirobex.mqttsmart.bean.reqeust;

/**
 * Body of the cloud-storage area request: which server holds a camera's clips.
 */
public class RqAreaShow {
    private String authkey;
    private String uid;
    private String userid;

    public RqAreaShow(String authkey, String uid, String userid) {
        this.authkey = authkey;
        this.uid = uid;
        this.userid = userid;
    }
}
