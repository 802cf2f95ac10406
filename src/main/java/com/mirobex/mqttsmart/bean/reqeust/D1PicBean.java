/*
 * Immutable: user id, picture key and authkey are fixed at construction, in the argument order
 * userid, key, authkey, with authkey last.
 */
package com.mirobex.mqttsmart.bean.reqeust;

/**
 * Body of the D1 picture-address request: the picture's key.
 */
public class D1PicBean {
    private final String userid;
    private final String key;
    private final String authkey;

    public D1PicBean(String userid, String key, String authkey) {
        this.userid = userid;
        this.key = key;
        this.authkey = authkey;
    }
}
