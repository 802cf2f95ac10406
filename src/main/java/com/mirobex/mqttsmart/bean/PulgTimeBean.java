/*
 * An immutable record of one plug timer; all six values are public final strings, set only in the
 * constructor, with no parsing or range checks.
 */
package com.mirobex.mqttsmart.bean;

/** One plug timer as kept locally: the plug's mac, switch-on and switch-off times ("0" when unused) and the day mask. */
public class PulgTimeBean {
    public final String mac, startHour, startMin, endHour, endMin, week;

    /**
     * The arguments come in field order: mac, start hour, start minute, end hour, end minute,
     * week.
     */
    public PulgTimeBean(String mac, String startHour, String startMin, String endHour, String endMin, String week) {
        this.mac = mac;
        this.startHour = startHour;
        this.startMin = startMin;
        this.endHour = endHour;
        this.endMin = endMin;
        this.week = week;
    }
}
