/*
 * A static router: getXGPushNotification sends a push to the GeTui, Xiaomi, Huawei or Google
 * handler according to its type, passing every argument through unchanged. Beside it sits a single
 * static slot for the alarm screen's stop callback, set when such a screen opens and cleared to
 * null when it goes.
 */
package com.mirobex.mqttsmart.push.data;

import android.content.Context;

import com.mirobex.mqttsmart.push.console.PushConfig;

/** Hands a stored push to the handler of the channel it came through, and holds the open alarm screen's stop callback. */
public class MessageReceiver {

    public interface StopLockAlarmInterface {
        void stopAlarm();
    }

    /**
     * There is one slot only: a second set replaces the first, and readers must allow for null.
     */
    public static StopLockAlarmInterface mStopLockAlarmInterface;

    public static void setStopLockAlarmInterface(StopLockAlarmInterface stop) {
        mStopLockAlarmInterface = stop;
    }

    public static void setStopLockAlarmInterfaceToNull() {
        mStopLockAlarmInterface = null;
    }

    public static void getXGPushNotification(Context context, String content, int pushType, int pushStatus,
                                              String event, String alert, String time) {
        switch (pushType) {
            case PushConfig.GETUI_TYPE:
                GeHandle.deal(context, content, pushType, pushStatus, event, alert, time);
                break;
            case PushConfig.MITUI_TYPE:
                MiHandle.deal(context, content, pushType, pushStatus, event, alert, time);
                break;
            case PushConfig.HUAWEITUI_TYPE:
                HuaHandle.deal(context, content, pushType, pushStatus, event, alert, time);
                break;
            case PushConfig.GOOGLETUI_TYPE:
                GoogleHandle.deal(context, content, pushType, pushStatus, event, alert, time);
                break;
            // Unknown types are ignored, so nothing is shown.
            default:
                break;
        }
    }
}
