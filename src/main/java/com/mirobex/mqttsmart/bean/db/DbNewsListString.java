/*
 * Holds the whole list as one unparsed string, so callers parse getContent themselves; a row built
 * by the empty constructor returns null.
 */
package com.mirobex.mqttsmart.bean.db;

/**
 * xUtils table: the last news summary list as received (raw JSON).
 */
public class DbNewsListString {
    private int id;
    private String content;

    public DbNewsListString() {
    }

    public DbNewsListString(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}
