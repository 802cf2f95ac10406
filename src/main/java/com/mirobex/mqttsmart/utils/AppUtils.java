/*
 * Answers package-manager questions about this app and others. A failed lookup gives "", 0 or
 * false instead of throwing.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

public class AppUtils {
    public static String getVersionName(Context context) {
        try {
            // Looks up this app's own package, so the lookup can only fail in unusual states. The
            // empty string then stands for an unknown version.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVerCode(Context context) {
        try {
            // versionCode is the integer the build declares. 0 means the lookup failed.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * Any installed application with that package name counts. Disabled apps are included as long
     * as the package manager still reports them.
     */
    public static boolean checkApkExist(Context context, String packageName) {
        try {
            context.getPackageManager().getApplicationInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * True where the system colours the navigation bar itself (Android 5+), so only the status bar
     * takes the app tint.
     */
    public static boolean getAppSystemModel() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }
}
