/*
 * Wraps the vendor push SDK calls behind one shared instance, with one holder per vendor. initPush
 * registers MiPush only when the chosen type is Xiaomi; GeTui is started through GeConfig. The
 * Huawei token is fetched on a worker thread and handed to the matching entries in
 * PushConsoleManager. Each method takes the settings object, whose type and accept hours steer
 * these calls.
 */
package com.mirobex.mqttsmart.push.configuration;

import android.content.Context;

import com.huawei.hms.aaid.HmsInstanceId;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.PushService;
import com.mirobex.mqttsmart.push.console.PushConfig;
import com.mirobex.mqttsmart.push.console.PushConsoleManager;
import com.mirobex.mqttsmart.push.data.GeTuiIntentService;
import com.xiaomi.mipush.sdk.MiPushClient;

/** Sets up the vendor push SDKs (GeTui, Xiaomi, Huawei) and reads their tokens; FCM sets itself up. */
public class ConfigurationManager {
    private static final ConfigurationManager INSTANCE = new ConfigurationManager();
    public final GeConfig mGeConfig = new GeConfig();
    public final MiConfig mMiConfig = new MiConfig();
    public final HuaweiConfig mHuaweiConfig = new HuaweiConfig();

    public static ConfigurationManager getInstance() {
        return INSTANCE;
    }

    public void initPush(Context context, ConfigurationPara para) {
        // Other push types do nothing here.
        if (para.pushType == PushConfig.MITUI_TYPE) {
            MiPushClient.registerPush(context, PushConfig.miAPP_ID_HOMEGENIUS, PushConfig.miAPP_KEY_HOMEGENIUS);
        }
    }

    public static class GeConfig {
        public void registerService(Context context, ConfigurationPara para) {
            // Starts GeTui with its own service; registerIntentService then sends pass-through
            // messages to GeTuiIntentService.
            PushManager.getInstance().initialize(context, PushService.class);
        }

        public void registerIntentService(Context context, ConfigurationPara para) {
            PushManager.getInstance().registerPushIntentService(context, GeTuiIntentService.class);
        }

        public String getToken(Context context, ConfigurationPara para) {
            return PushManager.getInstance().getClientid(context);
        }
    }

    public static class MiConfig {
        public void setAcceptTime(Context context, ConfigurationPara para) {
            // Passes the settings' start and end hour and minute unchanged; after miParaSet(8, 0,
            // 22, 30), pushes are accepted from 08:00 to 22:30.
            MiPushClient.setAcceptTime(context, para.startH, para.startM, para.endH, para.endM, null);
        }

        public String getToken(Context context, ConfigurationPara para) {
            return MiPushClient.getRegId(context);
        }
    }

    /** Huawei hands its token over asynchronously: it is given to the Huawei entry of PushConsoleManager, whose runner posts it. */
    public static class HuaweiConfig {
        public void getTokenSync(Context context, ConfigurationPara para) {
            // The HMS token call blocks, which is why getTokenAsyn runs this on its own thread.
            String token = HmsInstanceId.getInstance(context).getToken(PushConfig.miTAG, "HCM");
            for (PushConsoleManager.CommonPush push : PushConsoleManager.getInstance().pushMap) {
                // Every Huawei entry gets the token; a null or empty token is saved nowhere.
                if (push.getPushType() == PushConfig.HUAWEITUI_TYPE && token != null && !token.isEmpty()) {
                    push.saveToken(token);
                }
            }
        }

        public void getTokenAsyn(final Context context, final ConfigurationPara para) {
            // Starts a new thread on each call; nothing waits for it, and the token arrives only
            // through saveToken.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    getTokenSync(context, para);
                }
            }).start();
        }
    }
}
