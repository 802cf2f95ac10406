/*
 * Full URLs of the push and cloud endpoints, paths to join onto CloudHelper.IP_SERVCE, and a hook
 * that rewrites fixed addresses when a system property names a host.
 */
package com.mirobex.mqttsmart.net.okhttp;

/**
 * 服务器接口地址
 */
public class HttpConstants {
    public static final String MQTT_INIT = "https://api.vendor.example/mqtt/init";
    public static final String MSG_NEWS_SUMMARY = "https://api.push.example/news/summary";
    public static final String MSG_NEWS_INFO = "https://api.push.example/news/info";
    public static final String Dpush_fileid = "https://api.push.example/push/fileid";
    public static final String CLOUD_CLOUD_AREA_SHOW = "https://api.cloudservice.example/cloudstorage/area/show";
    public static final String CLOUD_STORAGE_STATUS = "https://api.cloudservice.example/cloudstorage/status";
    public static final String D004_ORDER = "https://api.cloudservice.example/D004/order";
    /** 云存储服务器(CloudHelper.IP_SERVCE)下的路径 */
    public static final String CLOUD_STORAGE_TIMELIST = "/cloudstorage/timelist";
    public static final String CLOUD_STORAGE_GETADDRESS = "/cloudstorage/getaddress";

    /** The fixed addresses the code names; with -Dmqttsmart.fixed.ip=HOST each is replaced by HOST. */
    private static final String FIXED_IPS = "(?<![\\d.])(203\\.0\\.113\\.10|192\\.168\\.168\\.1|192\\.168\\.4\\.1|255\\.255\\.255\\.255)(?![\\d])";

    public static String redirect(String urlOrHost) {
        // Read on every call, so a property set later takes effect on the next request.
        String ip = System.getProperty("mqttsmart.fixed.ip");
        // An unset property or null input returns the input unchanged. The lookarounds make a
        // listed address match only as a whole: a digit or dot before it, or a digit after it,
        // blocks the match. ip is a replaceAll replacement, so $ or \ in it is read as a group
        // reference or escape.
        return ip == null || urlOrHost == null ? urlOrHost : urlOrHost.replaceAll(FIXED_IPS, ip);
    }
}
