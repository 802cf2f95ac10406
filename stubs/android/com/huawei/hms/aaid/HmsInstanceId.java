// Stands in for Huawei HMS push's HmsInstanceId: a fixed push token for the app.
package com.huawei.hms.aaid;

import android.content.Context;

public class HmsInstanceId {
    private final Context context;

    private HmsInstanceId(Context context) {
        this.context = context;
    }

    public static HmsInstanceId getInstance(Context context) {
        return new HmsInstanceId(context);
    }

    public String getToken(String appId, String scope) {
        // Answers at once without any network call, while HMS fetches the token from its servers
        // and can throw.
        return "hw-" + Integer.toHexString((context.getPackageName() + scope).hashCode());
    }
}
