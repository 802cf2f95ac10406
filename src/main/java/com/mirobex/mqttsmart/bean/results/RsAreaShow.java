/*
 * Gson-filled reply; url and licenseKey are null when absent, and they are used together for the
 * follow-up request.
 */
package com.mirobex.mqttsmart.bean.results;

/**
 * Answer of the cloud-storage area request: the server to ask next and the key for it.
 */
public class RsAreaShow {
    private String url;
    private String licenseKey;

    public String getUrl() {
        return url;
    }

    public String getLicenseKey() {
        return licenseKey;
    }
}
