/*
 * A plain holder whose public fields are filled by whatever reads a clip file. The getters only
 * return those fields; nothing here validates them or handles byte order.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.bean;

/**
 * The 32-byte header of one record of a cloud clip file.
 */
public class FrameInfo {
    /**
     * Kept as read; nothing in this class checks it against an expected value.
     */
    public int startCode;
    /** 0 I-frame, 1 P-frame, 6/8 audio. */
    public int type;
    public int miliTime;
    public long secondTime;
    /**
     * A long, so an unsigned 32-bit value fits.
     */
    public long length;
    public int version;
    public int sample;
    /**
     * Like the other fields, it holds whatever value the reader sets.
     */
    public int index;

    public int getStartCode() {
        return startCode;
    }

    public int getType() {
        return type;
    }

    public int getMiliTime() {
        return miliTime;
    }

    public long getSecondTime() {
        return secondTime;
    }

    public long getLength() {
        return length;
    }

    public int getVersion() {
        return version;
    }

    public int getSample() {
        return sample;
    }

    public int getIndex() {
        return index;
    }
}
