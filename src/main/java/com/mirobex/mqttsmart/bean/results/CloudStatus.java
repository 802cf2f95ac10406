/*
 * Holds type and expiry as raw strings and interprets neither. Testing for a leading 7 or for the
 * 404 marker is left to callers.
 */
package com.mirobex.mqttsmart.bean.results;

/**
 * Cloud-storage status of a camera: plan type ("7…" = 7-day cycle) and expiry; "404" in both means not subscribed.
 */
public class CloudStatus {
    private String type;
    private String expirationTime;

    public CloudStatus(String type, String expirationTime) {
        this.type = type;
        this.expirationTime = expirationTime;
    }

    public String getType() {
        return type;
    }

    public String getExpirationTime() {
        return expirationTime;
    }
}
