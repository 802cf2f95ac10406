/*
 * Holds the newest app release as static fields that AddDate overwrites all at once. Until AddDate
 * is called, the strings are null and versionCode is 0.
 */
package com.mirobex.mqttsmart.data;

/**
 * 最新的APP版本信息
 */
public class UpDataInfo {
    public static String version, date, type, downloadUrl, hash, msCn, ms;
    public static int versionCode;

    public static void AddDate(String version, String date, String type, String downloadUrl, String hash,
                               String msCn, String ms, int versionCode) {
        UpDataInfo.version = version;
        UpDataInfo.date = date;
        UpDataInfo.type = type;
        UpDataInfo.downloadUrl = downloadUrl;
        UpDataInfo.hash = hash;
        UpDataInfo.msCn = msCn;
        UpDataInfo.ms = ms;
        UpDataInfo.versionCode = versionCode;
    }
}
