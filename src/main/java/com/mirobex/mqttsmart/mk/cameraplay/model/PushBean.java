/*
 * Holds one push as four immutable strings that travel between components as a Parcelable.
 * PushPlayAcitvity reads it from the intent, and the update handler takes it as a message object,
 * to set up playback. All four values may be null.
 */
package com.mirobex.mqttsmart.mk.cameraplay.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push to play back: its date ("yyyy-MM-dd HH:mm:ss"), the TF-card file it names, its event
 * text and the camera uid. Passed as the "pushBean" extra.
 */
public class PushBean implements Parcelable {
    private final String date;
    private final String tfString;
    private final String alter;
    private final String uid;

    public PushBean(String date, String tfString, String alter, String uid) {
        this.date = date;
        this.tfString = tfString;
        this.alter = alter;
        this.uid = uid;
    }

    public String getDate() {
        return date;
    }

    public String getTfString() {
        return tfString;
    }

    public String getAlter() {
        return alter;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The write order must match the read order in createFromParcel: date, tfString, alter,
        // uid.
        out.writeString(date);
        out.writeString(tfString);
        out.writeString(alter);
        out.writeString(uid);
    }

    public static final Creator<PushBean> CREATOR = new Creator<PushBean>() {
        @Override
        public PushBean createFromParcel(Parcel in) {
            // Java evaluates the arguments from left to right, so the four reads fill the
            // constructor in the order they were written.
            return new PushBean(in.readString(), in.readString(), in.readString(), in.readString());
        }

        @Override
        public PushBean[] newArray(int size) {
            return new PushBean[size];
        }
    };
}
