/*
 * Immutable body whose constructor order is userid, authkey, file_id, type. type is passed through
 * unchecked, so a string other than D005 or D009 still builds a request.
 */
package com.mirobex.mqttsmart.bean.reqeust;

/**
 * Body of the alarm-files request: the files of one alarm's file id, for device type D005 or D009.
 */
public class RqpushFileid {
    private final String userid;
    private final String authkey;
    private final String file_id;
    private final String type;

    public RqpushFileid(String userid, String authkey, String file_id, String type) {
        this.userid = userid;
        this.authkey = authkey;
        this.file_id = file_id;
        this.type = type;
    }
}
