/*
 * Each public method picks a priority and a tag and then calls log(). log() checks the display
 * flag on every call, so changing the flag at run time takes effect at once. The rzi channel also
 * depends on the static jni flag, which starts false.
 */
package com.mirobex.mqttsmart.utilss;

import android.util.Log;

import com.mirobex.mqttsmart.content.Custom;

/**
 * App logger: every channel goes to logcat while Custom.showLog is on; the native-command channel
 * (rzi) only after jniLog(true).
 */
public class LogTools {
    /**
     * Set only through jniLog; it does not affect the other channels.
     */
    private static boolean jni;

    public static void jniLog(boolean on) {
        jni = on;
    }

    public static void print(String msg) {
        log(Log.DEBUG, "print", msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, "error", msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void LogWe(String msg) {
        log(Log.WARN, "we", msg);
    }

    public static void logW(String msg) {
        log(Log.WARN, "warn", msg);
    }

    public static void api(String msg) {
        log(Log.INFO, "api", msg);
    }

    public static void smart(String msg) {
        log(Log.INFO, "smart", msg);
    }

    public static void rzi(String msg) {
        if (jni) log(Log.INFO, "rzi", msg);
    }

    private static void log(int priority, String tag, String msg) {
        // String.valueOf makes a null message print as "null".
        if (Custom.showLog) Log.println(priority, tag, String.valueOf(msg));
    }
}
