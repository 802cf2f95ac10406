/*
 * Adds no fields or behaviour, so a doorbell ring differs from an alarm only by its type, which an
 * instanceof check can test.
 */
package com.mirobex.mqttsmart.bean.affair;

/** A doorbell ring handed to DoorBellAlarmActivity: an alarm's fields, with the ring time as its date and the event text. */
public class DorrBellAffiar extends AlarmAffiar {
    public DorrBellAffiar(String uid, String user, String pwd, String date, String linkname, String event) {
        super(uid, user, pwd, date, linkname, event);
    }
}
