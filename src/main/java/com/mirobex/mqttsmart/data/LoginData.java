/*
 * Reads and keeps this phone's login identity. Two static fields hold the current session's
 * authkey and user name, both "-1" until a login sets them. Static helpers give the install's
 * client UUID, the device name and model from Build, and the login type and saved account from
 * their own SharedPreferences files. Of these helpers, only getDeviceUUID writes anything, and
 * only on its first call.
 */
package com.mirobex.mqttsmart.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.util.UUID;

/**
 * 登录信息
 */
public class LoginData {
    /** 登录成功后的 authkey, "-1" 为未登录 */
    public static String LOGIN_SUCESS_AUTHKEY_NEW = "-1";
    /**
     * User name of the current login; "-1" is the same not-logged-in mark that the authkey uses.
     */
    public static String LOGIN_SUCESS_USERNAME = "-1";

    /** 本机唯一标识(client_uuid), 第一次使用时生成并保存 */
    public static synchronized String getDeviceUUID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("client_uuid", Context.MODE_PRIVATE);
        String uuid = sp.getString("client_uuid", null);
        // synchronized makes the read, generate and store steps one unit, so two first calls in
        // this process cannot each store a different UUID. commit() writes to disk before it
        // returns, so the value survives even if the app stops right after.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            sp.edit().putString("client_uuid", uuid).commit();
        }
        return uuid;
    }

    /** 本机名称(client_name) */
    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** 本机型号(client_Model) */
    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    /** 登录方式, 如 "vstarcam"; 没有为 "" */
    public static String getLoginType(Context context) {
        return context.getSharedPreferences("login_type", Context.MODE_PRIVATE).getString("login_type", "");
    }

    /** 保存的登录帐号("username")或密码("userpwd"), 没有为 null */
    public static String getUserInfoPwdShare(Context context, String key) {
        return context.getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(key, null);
    }
}
