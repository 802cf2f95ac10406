package com.mirobex.mqttsmart.bean.results;

/**
 * Parameter type of MsgCenterView.showTempList, which nothing calls.
 */
public class RecentlyBean {
}
