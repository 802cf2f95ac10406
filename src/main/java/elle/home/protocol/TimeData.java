/*
 * Holds one switch timer and converts its weekday bitmask to and from a boolean array and a list
 * of day names.
 */
package elle.home.protocol;

import java.io.Serializable;

/** One switch timer: time, switch on or off, weekdays (bit i of the mask = day i, 0 = Sunday), and whether it is enabled. */
public class TimeData implements Serializable {
    private static final String[] DAYS = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private byte hour, min;
    /**
     * The open flag starts true, so a new timer is enabled.
     */
    private boolean on, open = true;
    private int days;

    public TimeData(byte hour, byte min, boolean on, byte days) {
        this.hour = hour;
        this.min = min;
        this.on = on;
        // Only the seven day bits are kept.
        this.days = days & 0x7f;
    }

    /** {minute, hour}. */
    public byte[] getHM() {
        // The minute comes first, so 07:30 gives {30, 7}.
        return new byte[]{min, hour};
    }

    public void setH(byte hour) {
        this.hour = hour;
    }

    public void setM(byte min) {
        this.min = min;
    }

    public boolean getStatus() {
        return on;
    }

    public void setStatus(boolean on) {
        this.on = on;
    }

    public boolean[] getDayArray() {
        boolean[] d = new boolean[7];
        // Entry i is bit i, so mask 3 gives Sunday and Monday.
        for (int i = 0; i < 7; i++) d[i] = (days >> i & 1) != 0;
        return d;
    }

    public void setDayArray(boolean[] d) {
        days = 0;
        // The array needs at least seven entries; the old mask is cleared first.
        for (int i = 0; i < 7; i++) if (d[i]) days |= 1 << i;
    }

    public int getDay() {
        return days;
    }

    /** The days, each after a space (" Sun Mon"): the timer list drops the first character. */
    public String getWeakStr() {
        StringBuilder s = new StringBuilder();
        // Mask 0x41, with bits 0 and 6 set, gives " Sun Sat".
        for (int i = 0; i < 7; i++) if ((days >> i & 1) != 0) s.append(" ").append(DAYS[i]);
        return s.toString();
    }

    public void setOpenStatus(boolean open) {
        this.open = open;
    }

    public boolean getOpenStatus() {
        return open;
    }
}
