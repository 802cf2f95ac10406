/*
 * A started service that does no work beyond logging its lifecycle, plus three of the extras each
 * start request carries; it cannot be bound, because onBind returns null.
 */
package com.mirobex.mqttsmart.push.data;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.mirobex.mqttsmart.mk.cameraplay.model.PushBean;
import com.mirobex.mqttsmart.utilss.LogTools;

public class FBService extends Service {

    @Override
    public void onCreate() {
        super.onCreate();
        LogTools.info("push", "FB ：onCreate");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        LogTools.info("push", "FB ：onStart");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system can redeliver a start with a null intent, so extras are read only when an
        // intent is present.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        String alert = intent.getStringExtra("alert");
        String date = intent.getStringExtra("date");
        // A missing flag extra reads as true.
        boolean flag = intent.getBooleanExtra("flag", true);
        PushBean pushBean = intent.getParcelableExtra("pushBean");
        LogTools.info("push", "FB ：onStartCommand alert=" + alert);
        LogTools.info("push", "FB ：onStartCommand date=" + date);
        LogTools.info("push", "FB ：onStartCommand flag=" + flag);
        // Android's default onStartCommand calls onStart, so every start also logs the onStart
        // line, including the null-intent return above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogTools.info("push", "FB ：onDestroy");
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
