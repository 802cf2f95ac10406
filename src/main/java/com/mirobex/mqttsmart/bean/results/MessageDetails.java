/*
 * Both fields are filled by Gson and stay null when the JSON lacks them; there is no constructor
 * or setter.
 */
package com.mirobex.mqttsmart.bean.results;

/**
 * One item of a news message (Gson).
 */
public class MessageDetails {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
