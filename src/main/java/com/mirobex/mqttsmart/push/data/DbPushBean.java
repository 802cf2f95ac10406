/*
 * An immutable record of eight fields whose only behaviour is turning itself into JSON.
 */
package com.mirobex.mqttsmart.push.data;

import com.google.gson.Gson;

/** One FCM push as the JSON the push store and handlers read (time in epoch seconds). */
public class DbPushBean {
    private final String time, alert, event, uid, tfcard, type, dz, imgurl;

    public DbPushBean(String time, String alert, String event, String uid, String tfcard, String type, String dz, String imgurl) {
        this.time = time;
        this.alert = alert;
        this.event = event;
        this.uid = uid;
        this.tfcard = tfcard;
        this.type = type;
        this.dz = dz;
        this.imgurl = imgurl;
    }

    @Override
    public String toString() {
        // Gson uses the field names as JSON keys, so renaming a field changes keys such as "time"
        // that readers look up; null fields are left out of the output.
        return new Gson().toJson(this);
    }
}
