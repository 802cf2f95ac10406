/*
 * Carries one weak-password camera between Android components as a Parcelable. writeToParcel
 * writes the four strings, and CREATOR hands the parcel to the private constructor, which reads
 * them back in the same order.
 */
package com.mirobex.mqttsmart.bean;

import android.os.Parcel;
import android.os.Parcelable;

/** A camera whose password is weak: its id, name, password and status. */
public class WeakPassWordBean implements Parcelable {
    /**
     * Any of the four may be null; Parcel.writeString and readString carry null through unchanged.
     */
    private String did, name, pwd, statu;

    public WeakPassWordBean() {
    }

    /**
     * Reads did, name, pwd and statu in exactly the order writeToParcel writes them. Adding or
     * reordering a field means changing both methods, or every later value lands in the wrong
     * field.
     */
    private WeakPassWordBean(Parcel in) {
        did = in.readString();
        name = in.readString();
        pwd = in.readString();
        statu = in.readString();
    }

    public static final Creator<WeakPassWordBean> CREATOR = new Creator<WeakPassWordBean>() {
        @Override
        public WeakPassWordBean createFromParcel(Parcel in) {
            return new WeakPassWordBean(in);
        }

        @Override
        public WeakPassWordBean[] newArray(int size) {
            return new WeakPassWordBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(did);
        out.writeString(name);
        out.writeString(pwd);
        out.writeString(statu);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    public String getDid() {
        return did;
    }

    public void setDid(String did) {
        this.did = did;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getStatu() {
        return statu;
    }

    public void setStatu(String statu) {
        this.statu = statu;
    }
}
