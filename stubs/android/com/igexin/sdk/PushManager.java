// Stands in for GeTui's PushManager: initialising gives a fixed client id; the intent service class is kept.
package com.igexin.sdk;

import android.content.Context;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();
    private String clientId;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        clientId = "gt-" + Integer.toHexString(context.getPackageName().hashCode());
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> intentService) {
    }

    public String getClientid(Context context) {
        return clientId;
    }
}
