/*
 * A public-field holder for one share user, filled through the setters; ShareAccountAdapter reads
 * the fields directly.
 */
package com.mirobex.mqttsmart.bean;

/** An account a doorbell is shared with. */
public class D1ShareUser {
    public String id;
    public String realname;
    public String avatar;

    public void setId(String id) {
        this.id = id;
    }

    public void setRealname(String realname) {
        this.realname = realname;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
