/*
 * Read-only; the fields come only from deserialization and stay null when the push lacks a key.
 */
package com.mirobex.mqttsmart.bean.results;

/** One alarm push as the push server sends it: the camera's uid and the alert text. */
public class PushBean {
    private String uid;
    private String alert_body;

    public String getUid() {
        return uid;
    }

    public String getAlert_body() {
        return alert_body;
    }
}
