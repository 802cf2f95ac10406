/*
 * Reports whether the active network is connected and what kind it is.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    /** 1 Wi-Fi, 2 mobile through a WAP gateway, 3 other mobile, 0 no network. */
    public static int getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A network that exists but is not connected counts as none.
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        String apn = info.getExtraInfo();
        // For mobile networks the extra info is the APN name. Any name containing "wap", in any
        // case, gives 2.
        return apn != null && apn.toLowerCase().contains("wap") ? 2 : 3;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service is treated as no network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
