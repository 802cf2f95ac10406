/*
 * Every getter and setter here maps to one key in the private "app_config" file. The only
 * exception is firmware versions, which live in their own file. Per-device keys join an id and a
 * suffix with "_". Each write uses apply, so a read sees the value at once while the disk write
 * finishes in the background.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.Locale;

/**
 * The app-wide preferences file. Values of one device are kept under "did_key".
 */
public class MySharedPreferenceUtil {
    private static final String FILE = "app_config";
    /** Push channels in the order PushConsoleManager numbers them. */
    private static final int PUSH_GT = 0, PUSH_XIAOMI = 1, PUSH_HUAWEI = 2, PUSH_GOOGLE = 3;

    /**
     * Looked up on every call. The framework keeps one instance per file name, so all callers
     * share the same in-memory values.
     */
    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String def) {
        return sp(context).getString(key, def);
    }

    public static void putString(Context context, String key, String value) {
        // apply reports no failure. A write that never reaches disk is not noticed here.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return sp(context).getBoolean(key, def);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInt(Context context, String key, int def) {
        return sp(context).getInt(key, def);
    }

    public static void putInt(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * did "ABC" gives key "ABC_model", the same key as getDeviceInformation(context, "ABC",
     * "model").
     */
    public static String getModel(Context context, String did) {
        return getString(context, did + "_model", "");
    }

    public static void saveModel(Context context, String did, String model) {
        putString(context, did + "_model", model);
    }

    public static String getMqttPushInformation(Context context, String key) {
        return getString(context, key, "");
    }

    public static void saveMqttPushInformation(Context context, String key, String value) {
        putString(context, key, value);
    }

    /**
     * The generic form of the per-device keys. did "X" with key "ip" reads "X_ip" and gives ""
     * when it is absent.
     */
    public static String getDeviceInformation(Context context, String did, String key) {
        return getString(context, did + "_" + key, "");
    }

    public static void saveDeviceInformation(Context context, String did, String key, String value) {
        putString(context, did + "_" + key, value);
    }

    /**
     * Shares the key format of the string variant. One key must always be written with the same
     * type, because reading it as another type throws ClassCastException.
     */
    public static boolean getDeviceInformationBoloean(Context context, String did, String key) {
        return getBoolean(context, did + "_" + key, false);
    }

    public static void saveDeviceInformationBoloean(Context context, String did, String key, boolean value) {
        putBoolean(context, did + "_" + key, value);
    }

    /**
     * 0 when absent. This must be written only through saveDeviceInformationLong.
     */
    public static long getDeviceInformationLong(Context context, String did, String key) {
        return sp(context).getLong(did + "_" + key, 0);
    }

    public static void saveDeviceInformationLong(Context context, String did, String key, long value) {
        sp(context).edit().putLong(did + "_" + key, value).apply();
    }

    /**
     * The caller chooses the default, unlike the other per-device getters.
     */
    public static int getDeviceInfoInt(Context context, String did, String key, int def) {
        return getInt(context, did + "_" + key, def);
    }

    public static void saveDeviceInfoInt(Context context, String did, String key, int value) {
        sp(context).edit().putInt(did + "_" + key, value).apply();
    }

    /** "-1" when the server never sent the camera's activation time. */
    public static String getActivationTime(Context context, String did) {
        // Stored as text, so "-1" is the only marker of a missing value.
        return getString(context, did + "_activation_time", "-1");
    }

    public static void saveActivationTime(Context context, String did, String time) {
        putString(context, did + "_activation_time", time);
    }

    /** -1 when no alarm-centre state is known for the camera. */
    public static int getAlarmStatue(Context context, String did) {
        // Stored as an int under "did_alarm_statue".
        return getInt(context, did + "_alarm_statue", -1);
    }

    public static String getAlarmSupport(Context context, String did) {
        return getString(context, did + "_alarm_support", "");
    }

    public static void saveAlarmSupport(Context context, String did, String support) {
        putString(context, did + "_alarm_support", support);
    }

    /** Wi-Fi password last used for a doorbell's network, by SSID. */
    public static String getD1Info(Context context, String ssid) {
        // The default is null, so a network that was never saved is told apart from one saved with
        // an empty password.
        return getString(context, "d1_wifi_" + ssid, null);
    }

    public static void saveD1Info(Context context, String ssid, String pwd) {
        putString(context, "d1_wifi_" + ssid, pwd);
    }

    public static String getDevNewPwd(Context context, String did) {
        // null when no password was saved for the did. Rename requests send this value as it is.
        return getString(context, did + "_new_pwd", null);
    }

    public static void saveDevNewPwd(Context context, String did, String pwd) {
        putString(context, did + "_new_pwd", pwd);
    }

    /**
     * Keyed by the user id, not by a device.
     */
    public static String getDeviceMark(Context context, String userid) {
        return getString(context, userid + "_device_mark", "");
    }

    public static void saveDeviceMark(Context context, String userid, String mark) {
        putString(context, userid + "_device_mark", mark);
    }

    /**
     * Ignores the context and the preferences. It returns the build manufacturer in upper case,
     * for example "Xiaomi" becomes "XIAOMI". Locale.ROOT keeps the upper-casing the same in every
     * language setting.
     */
    public static String getMobileTypen(Context context) {
        return Build.MANUFACTURER.toUpperCase(Locale.ROOT);
    }

    public static boolean getPrivacySupport(Context context, String did) {
        return getBoolean(context, did + "_privacy_support", false);
    }

    public static void savePrivacySupport(Context context, String did, boolean support) {
        putBoolean(context, did + "_privacy_support", support);
    }

    /** The push channel whose token was saved last, -1 before any. */
    public static int getPushType(Context context) {
        return getInt(context, "push_type", -1);
    }

    /**
     * Keyed by the device mac. "" when unknown; the share dialog then tags the device as D1.
     */
    public static String getSmartType(Context context, String mac) {
        return getString(context, mac + "_smart_type", "");
    }

    public static void saveSmartType(Context context, String mac, String type) {
        putString(context, mac + "_smart_type", type);
    }

    /** "0" when the firmware version is not known yet; kept where the screens read it: "system_firm", keyed by did. */
    public static String getSystemVer(Context context, String did) {
        // The key is the bare did, inside the separate "system_firm" file.
        return context.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(did, "0");
    }

    public static void saveSystemVer(Context context, String did, String ver) {
        context.getSharedPreferences("system_firm", Context.MODE_PRIVATE).edit().putString(did, ver).apply();
    }

    /**
     * Keyed by uid and false until saved.
     */
    public static boolean isPush2Server(Context context, String uid) {
        return getBoolean(context, uid + "_push2server", false);
    }

    public static void saveIsPush2Server(Context context, String uid, boolean pushed) {
        putBoolean(context, uid + "_push2server", pushed);
    }

    public static void saveReboot(Context context, String did, String reboot) {
        putString(context, did + "_reboot", reboot);
    }

    public static void saveGTToken(Context context, String token) {
        savePushToken(context, PUSH_GT, "push_token_gt", token);
    }

    public static void saveXiaoMiToken(Context context, String token) {
        savePushToken(context, PUSH_XIAOMI, "push_token_mi", token);
    }

    public static void saveHuaWeiToken(Context context, String token) {
        savePushToken(context, PUSH_HUAWEI, "push_token_huawei", token);
    }

    public static void saveGoogleToken(Context context, String token) {
        savePushToken(context, PUSH_GOOGLE, "push_token_gcm", token);
    }

    /**
     * The token and "push_type" go through one editor, so both change together. For example,
     * saveHuaWeiToken writes "push_token_huawei" and push_type 2.
     */
    private static void savePushToken(Context context, int type, String key, String token) {
        sp(context).edit().putString(key, token).putInt("push_type", type).apply();
    }
}
