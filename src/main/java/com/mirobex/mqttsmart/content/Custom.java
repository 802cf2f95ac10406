/*
 * Holds flavour settings as static constants that other classes read directly, so changing one
 * takes a rebuild. Appversion is the only mutable field and starts empty until some code assigns
 * it. p2pservice feeds ContentCommon.initString, which is handed to the camera library at
 * start-up.
 */
package com.mirobex.mqttsmart.content;

/**
 * Build-time settings of the MQTT flavour.
 */
public class Custom {
    public static String Appversion = "";
    public static final String apkupdate = "https://api.vendor.example/app/update/mqtt";
    public static final boolean isAppAutoUpdata = true;
    public static final boolean saveLog = true;
    public static final boolean showLog = true;
    public static final boolean jniLog = false;
    /** Preference key: a VSTC camera is in the local list. */
    public static final String firstUID = "first_uid";
    public static final String qqAppkey = "qq_appkey";
    public static final String pushservice = "push.vendor.example";
    public static final String p2pservice = "VSTC";
    public static final String vstaservice = "VSTA";
    public static final String vstdservice = "VSTD";
    public static final String vsteservice = "VSTE";
    public static final String vstfservice = "VSTF";
    public static final String vstgservice = "VSTG";
    public static final String elsoservice = "ELSO";
    public static final String elsaservice = "ELSA";
    public static final String russservice = "RUSS";
    public static final String rossservice = "ROSS";
}
