/*
 * Broadcast receiver that, on each broadcast, reads the push-enabled flag from shared preferences
 * and returns early when pushes are switched off.
 */
package com.mirobex.mqttsmart.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.view.View;

public class AlarmInfoBroadCastReceiver extends BroadcastReceiver {

    private View view;
    private Context con;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!getPushStatus(context)) {
            return;
        }
    }

    Handler myHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            String s = (String) msg.obj;
        }
    };

    /**
     * Reads "open" from the private "startPush" preferences; a missing key yields true, so pushes
     * count as on until false is stored.
     */
    private boolean getPushStatus(Context context) {
        SharedPreferences s = context.getSharedPreferences("startPush",
                Context.MODE_PRIVATE);
        boolean value = s.getBoolean("open", true);
        return value;
    }

}
