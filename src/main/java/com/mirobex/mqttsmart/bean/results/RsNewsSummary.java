/*
 * The two-argument constructor fills msgId and createtime, while getId reads the separate id
 * field. The empty constructor serves both parsing and row loading.
 */
package com.mirobex.mqttsmart.bean.results;

/**
 * One news summary (Gson), also stored (xUtils) as seen: column msgId is the news id.
 */
public class RsNewsSummary {
    private int id;
    private int msgId;
    private String createtime;

    public RsNewsSummary() {
    }

    public RsNewsSummary(int id, String createtime) {
        this.msgId = id;
        this.createtime = createtime;
    }

    public int getId() {
        return id;
    }

    public String getCreatetime() {
        return createtime;
    }
}
