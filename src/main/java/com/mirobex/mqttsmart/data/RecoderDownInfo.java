/*
 * Plain mutable holder of one recording row, copied field by field to and from the table.
 */
package com.mirobex.mqttsmart.data;

/**
 * TF卡录像下载记录(RecoderDownDBManager 的一行)
 */
public class RecoderDownInfo {
    public String uid;
    public String name;
    public String status;
    public String format;
}
