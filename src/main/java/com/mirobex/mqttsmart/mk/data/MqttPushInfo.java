/*
 * Holds a device uid with its expiration date string and turns the pair into JSON text under the
 * keys "uid" and "expirationTime". The manager stores these objects by uid and parses the date
 * with the pattern yyyy-MM-dd.
 */
package com.mirobex.mqttsmart.mk.data;

import org.json.JSONException;
import org.json.JSONObject;

public class MqttPushInfo {

    private String uid;
    private String expirationTime;

    public MqttPushInfo() {

    }

    public MqttPushInfo(String uid, String expirationTime) {
        this.uid = uid;
        this.expirationTime = expirationTime;
    }


    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getExpirationTime() {
        return expirationTime;
    }

    public void setExpirationTime(String expirationTime) {
        this.expirationTime = expirationTime;
    }

    /**
     * A JSONException from put is only printed, so the method still returns whatever keys were
     * added before it. A field that is null is left out of the output.
     */
    public String toJsonStringSP(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("uid", uid);
            jsonObject.put("expirationTime", expirationTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }
}
