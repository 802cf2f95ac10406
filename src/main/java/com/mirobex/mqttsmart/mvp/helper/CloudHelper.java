package com.mirobex.mqttsmart.mvp.helper;

/**
 * Shared state of the cloud-storage screens: the server the area request named.
 */
public class CloudHelper {
    public static String IP_SERVCE = "https://api.cloud.example";
}
