/*
 * The list reference is final and is kept as passed, not copied, and it has no getter. Only the
 * change flag can be read, and setChange can flip it later.
 */
package com.mirobex.mqttsmart.bean.results;

import java.util.List;

/**
 * The news summaries and whether they changed since last stored.
 */
public class NewInterFaceResult {
    private final List<RsNewsSummary> list;
    private boolean isChange;

    public NewInterFaceResult(List<RsNewsSummary> list, boolean isChange) {
        this.list = list;
        this.isChange = isChange;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setChange(boolean change) {
        isChange = change;
    }
}
