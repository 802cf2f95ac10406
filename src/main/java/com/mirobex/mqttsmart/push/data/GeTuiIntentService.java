/*
 * A GeTui message receiver that decodes a pass-through payload and shows it as a push if the
 * console allows it.
 */
package com.mirobex.mqttsmart.push.data;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTTransmitMessage;
import com.mirobex.mqttsmart.push.console.PushConfig;
import com.mirobex.mqttsmart.push.console.PushConsoleManager;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.JSONUtils;

import java.nio.charset.StandardCharsets;

/** GeTui's entry: a pass-through push (the payload JSON) is stored and dispatched as the other channels' taps are. */
public class GeTuiIntentService extends GTIntentService {

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage message) {
        // The payload bytes are decoded as UTF-8 before the JSON is read.
        String json = new String(message.getPayload(), StandardCharsets.UTF_8);
        String event = JSONUtils.getString(json, "event");
        // A payload without "event" is dropped before choiceShow is asked.
        if (event != null && PushConsoleManager.getInstance().choiceShow(context, PushConfig.GETUI_TYPE, event, JSONUtils.getString(json, "dz"))) {
            // The app's run state picks the status: a running app gives PUSH_RUNNING, otherwise
            // PUSH_BACK.
            int status = PushConsoleManager.getInstance().checkRunforPublic(context) ? PushConfig.PUSH_RUNNING : PushConfig.PUSH_BACK;
            ShowPushUtils.getIns().showPushMsg(context, PushConfig.GETUI_TYPE, status, json, JSONUtils.getString(json, "alert"));
        }
    }
}
