// Stand-in for the MQTT device library (com.mirobex.smartdevice, no public artifact): one timer task of a device.
package com.mirobex.smartdevice;

import java.util.Calendar;
import java.util.Date;

public class DeviceTimeTask {
    public Object deviceStatus;
    public boolean isEnable;
    public boolean cycle;
    /** [0] = Monday … [6] = Sunday. */
    public boolean[] dayOfWeeks = new boolean[7];
    public Date taskTime;

    public String getHour() {
        return String.valueOf(field(Calendar.HOUR_OF_DAY));
    }

    public String getMinute() {
        return String.valueOf(field(Calendar.MINUTE));
    }

    /** The days as a Monday-first mask of 0/1 digits, e.g. "1000001". */
    public String getDay() {
        StringBuilder b = new StringBuilder();
        for (boolean d : dayOfWeeks) b.append(d ? '1' : '0');
        return b.toString();
    }

    private int field(int f) {
        Calendar c = Calendar.getInstance();
        c.setTime(taskTime);
        return c.get(f);
    }
}
