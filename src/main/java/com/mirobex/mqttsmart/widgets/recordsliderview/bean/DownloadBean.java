package com.mirobex.mqttsmart.widgets.recordsliderview.bean;

/**
 * A clip waiting for download in the time-bar helper's queue.
 */
public class DownloadBean {
}
