/*
 * Keeps the caller's list of hour strings by reference, not a copy, so changes made to that list
 * after construction show up in this body.
 */
package com.mirobex.mqttsmart.bean.reqeust;

import java.util.ArrayList;

/**
 * Body of the cloud time-list request: the hours ("yyyy-MM-dd:HH", UTC) whose clips are listed.
 */
public class CloudMapRequestBean {
    private String uid;
    private ArrayList<String> times;
    private String licenseKey;

    public CloudMapRequestBean(String uid, ArrayList<String> times, String licenseKey) {
        this.uid = uid;
        this.times = times;
        this.licenseKey = licenseKey;
    }
}
