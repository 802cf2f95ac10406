/*
 * Holds two final strings and is Serializable, so the pair can travel inside an Intent.
 */
package com.mirobex.mqttsmart.utilss;

import java.io.Serializable;

/** The signed-in account's details from the cloud (bound email and phone, "" when none), handed to the account screen as the "userInfo" extra. */
public class UserInfo implements Serializable {
    public final String email, tel;

    public UserInfo(String email, String tel) {
        this.email = email;
        this.tel = tel;
    }
}
