/*
 * Gson-filled holder; both strings are returned as received, with the time left unparsed, and are
 * null if the reply omits them.
 */
package com.mirobex.mqttsmart.bean.results;

/**
 * The 401 reply: where and when the account last logged in.
 */
public class OfflineBean {
    private String client_name;
    private String last_time;

    public String getClient_name() {
        return client_name;
    }

    public String getLast_time() {
        return last_time;
    }
}
