/*
 * Only the uid is stored, with no flag beside it, so a row's presence is what marks support.
 */
package com.mirobex.mqttsmart.bean.db;

/**
 * xUtils table: a camera (uid) that supports cloud storage.
 */
public class IsSupportCS {
    private int id;
    private String uid;

    public IsSupportCS() {
    }

    public IsSupportCS(String uid) {
        this.uid = uid;
    }
}
