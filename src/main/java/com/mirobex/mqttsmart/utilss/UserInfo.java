package com.mirobex.mqttsmart.utilss;

import java.io.Serializable;

/** The signed-in account handed to the account screen as the "userInfo" extra. */
public class UserInfo implements Serializable {
}
