/*
 * Immutable trio of day lists, indexed by how many months back they lie: month1 is the current
 * month, month2 one back and month3 two back. The lists are held as passed, not copied, and may be
 * empty.
 */
package com.mirobex.mqttsmart.bean.results;

import java.util.List;

/**
 * Log days split by month: this month, last month, the month before.
 */
public class MonthGroupBean {
    private final List<String> month1;
    private final List<String> month2;
    private final List<String> month3;

    public MonthGroupBean(List<String> month1, List<String> month2, List<String> month3) {
        this.month1 = month1;
        this.month2 = month2;
        this.month3 = month3;
    }

    public List<String> getMonth1() {
        return month1;
    }

    public List<String> getMonth2() {
        return month2;
    }

    public List<String> getMonth3() {
        return month3;
    }
}
