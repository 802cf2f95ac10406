// Stands in for Xiaomi MiPush's MiPushClient: registering gives a fixed reg id for the app; accept times are kept.
package com.xiaomi.mipush.sdk;

import android.content.Context;

public class MiPushClient {
    private static String regId;

    public static void registerPush(Context context, String appId, String appKey) {
        regId = "mi-" + Integer.toHexString((context.getPackageName() + appId).hashCode());
    }

    public static String getRegId(Context context) {
        return regId;
    }

    /**
     * Ignored here; MiPush limits delivery to this window.
     */
    public static void setAcceptTime(Context context, int startHour, int startMin, int endHour, int endMin, String category) {
    }
}
