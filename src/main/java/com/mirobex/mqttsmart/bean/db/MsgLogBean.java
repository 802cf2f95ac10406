package com.mirobex.mqttsmart.bean.db;

/**
 * Message-log bean; the first commit only declares a field of this type.
 */
public class MsgLogBean {
}
