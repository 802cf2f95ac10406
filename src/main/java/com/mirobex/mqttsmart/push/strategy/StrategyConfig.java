/*
 * Maps the device maker to a push type and returns it in a new settings object; GeTui is never
 * picked here.
 */
package com.mirobex.mqttsmart.push.strategy;

import android.content.Context;
import android.os.Build;

import com.mirobex.mqttsmart.push.console.PushConfig;

/** Picks the vendor push channel by the phone's maker: Xiaomi phones use MiPush, Huawei/Honor phones Huawei push, others FCM. */
public class StrategyConfig {

    public StrategyPara initStrategy(Context context) {
        StrategyPara para = new StrategyPara();
        // String.valueOf turns a missing maker into "null", and lower case lets "Xiaomi" or
        // "HONOR" match.
        String maker = String.valueOf(Build.MANUFACTURER).toLowerCase();
        // The tests run in order and a substring is enough, so any maker name containing "xiaomi"
        // is taken as Xiaomi.
        if (maker.contains("xiaomi")) {
            para.pushType = PushConfig.MITUI_TYPE;
        } else if (maker.contains("huawei") || maker.contains("honor")) {
            para.pushType = PushConfig.HUAWEITUI_TYPE;
        } else {
            para.pushType = PushConfig.GOOGLETUI_TYPE;
        }
        return para;
    }
}
