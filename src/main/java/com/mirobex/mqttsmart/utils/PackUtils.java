/*
 * Answers whether a named app is installed. Several social and payment apps have fixed package
 * names here.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.mirobex.mqttsmart.R;

/** Checks whether other apps (payment, social sign-in) are installed. */
public class PackUtils {
    /**
     * Package names that callers check themselves through checkPackage2.
     */
    public static final String ALI = "com.eg.android.AlipayGphone";
    public static final String ALI2 = "com.eg.android.AlipayGphoneRC";

    public static boolean checkPackage2(Context context, String packageName) {
        try {
            // Flag 0 asks only whether the package exists. An unknown package throws
            // NameNotFoundException, which becomes false.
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

    /** Whether WeChat is installed; when not and toast is set, says the payment app is missing. */
    public static boolean isWeixinAvilible(Context context, boolean toast) {
        boolean has = checkPackage2(context, "com.tencent.mm");
        // The toast appears only when the app is missing and the caller asked for it. The return
        // value is the same either way.
        if (!has && toast) ToastUtils.showToast(context, context.getString(R.string.software_uninstaned));
        return has;
    }
}
