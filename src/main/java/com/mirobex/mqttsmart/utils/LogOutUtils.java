/*
 * Signs the user out by deleting locally cached devices and blanking account fields and
 * third-party login data in shared preferences, then opening the login screen and exiting the
 * application. logout runs these steps in a fixed order and relies on the private helpers for the
 * preference work, while clearLocationUserinfo can also be called alone to blank only the account
 * fields. getIns hands out one lazily created instance.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.activity.BLoginByVstarcamActivity;

import elle.home.database.OneDev;

public class LogOutUtils {
    public static LogOutUtils ins;

    public static LogOutUtils getIns() {
        // Double-checked creation: the lock is only taken while no instance exists, and the inner
        // check stops two threads from each creating one.
        if (ins == null) {
            synchronized (LogOutUtils.class) {
                if (ins == null) {
                    ins = new LogOutUtils();
                }
            }
        }
        return ins;
    }

    /**
     * 退出账号
     */
    public void logout(Context context) {
        //删除本地缓存的设备
        new OneDev().delFromDatabaseAll(context);

        //退出登录
        Intent intent = new Intent(context, BLoginByVstarcamActivity.class);
        // All stored login data is cleared before the login activity is started and before
        // BaseApplication.exit runs.
        clearLocationUserinfo(context);
        // An empty login type is stored in place of the previous one for automatic login.
        saveLoginType(context, "");
        clearLoginInfo(context);
        context.startActivity(intent);
        BaseApplication.getInstance().exit();
    }
    /**
     * 清除用户信息
     */
    public void clearLocationUserinfo(Context context) {
        // Account strings are overwritten with null and the change-user and third-party flags with
        // false rather than removed.
        MySharedPreferenceUtil.putString(context, "accountname", null);
        MySharedPreferenceUtil.putString(context, "linkname", null);
        MySharedPreferenceUtil.putString(context, "account", null);
        MySharedPreferenceUtil.putString(context, "phonebound", null);
        MySharedPreferenceUtil.putString(context, "mailbound", null);
        MySharedPreferenceUtil.putBoolean(context, "changeuser", false);
        MySharedPreferenceUtil.putBoolean(context, "thridQQ", false);
        MySharedPreferenceUtil.putBoolean(context, "thridSINA", false);
    }
    /**
     * 保存登录类型用于自动登录
     */
    private void saveLoginType(Context context, String type) {
        SharedPreferences mSp = context.getSharedPreferences("login_type",
                Context.MODE_PRIVATE);
        // commit writes synchronously before the method returns.
        mSp.edit().putString("login_type", type).commit();
        Log.i("info", "自动登录保存" + type);
    }
    /**
     * 清除三方登录保存信息
     */
    private void clearLoginInfo(Context context) {
        SharedPreferences mSp = context.getSharedPreferences("sinaInfo",
                Context.MODE_PRIVATE);
        // The sinaInfo and qq_username files are emptied completely.
        mSp.edit().clear().commit();

        mSp = context.getSharedPreferences("qq_username",
                Context.MODE_PRIVATE);
        mSp.edit().clear().commit();

        mSp = context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        // In userinfo only the password is blanked; its other keys stay.
        mSp.edit().putString("userpwd", "").commit();
    }
}
