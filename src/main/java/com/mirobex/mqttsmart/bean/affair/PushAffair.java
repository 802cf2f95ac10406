/*
 * Read-only Serializable holder with no constructor or setters, so its three strings stay null
 * unless a reflection-based deserializer fills them.
 */
package com.mirobex.mqttsmart.bean.affair;

import java.io.Serializable;

/** A picture doorbell's ring handed to the home screen ("affair" extra): when, the snapshot, which device. */
public class PushAffair implements Serializable {
    private String time;
    private String imgurl;
    private String uid;

    public String getTime() {
        return time;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getUid() {
        return uid;
    }
}
