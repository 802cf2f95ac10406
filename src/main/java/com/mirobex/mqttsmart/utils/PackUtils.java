package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Checks whether other apps (payment, social sign-in) are installed. */
public class PackUtils {
    public static final String ALI = "com.eg.android.AlipayGphone";
    public static final String ALI2 = "com.eg.android.AlipayGphoneRC";

    public static boolean checkPackage2(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isHasFacebook(Context context) {
        return checkPackage2(context, "com.facebook.katana");
    }

    public static boolean isHasTwitter(Context context) {
        return checkPackage2(context, "com.twitter.android");
    }

    public static boolean isHasWhatsApp(Context context) {
        return checkPackage2(context, "com.whatsapp");
    }
}
