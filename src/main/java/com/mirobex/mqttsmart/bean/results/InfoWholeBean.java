/*
 * Immutable references to a creation time and an item list. The list is kept as passed, not
 * copied, so it can still be changed through the caller's reference, or be null.
 */
package com.mirobex.mqttsmart.bean.results;

import java.util.List;

/**
 * A news message: its time and items.
 */
public class InfoWholeBean {
    private final String createtime;
    private final List<MessageDetails> details;

    public InfoWholeBean(String createtime, List<MessageDetails> details) {
        this.createtime = createtime;
        this.details = details;
    }

    public String getCreatetime() {
        return createtime;
    }

    public List<MessageDetails> getDetails() {
        return details;
    }
}
