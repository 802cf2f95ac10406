/*
 * Abstract holder for a shared database object that supplies the task DAO. getInstance returns the
 * static instance under a lock and does not use its context argument.
 */
package com.mirobex.mqttsmart.mk.data.source.local;

import android.content.Context;

public abstract class MqttPushTaskDataBase  {

    private static MqttPushTaskDataBase INSTANCE;

    private static final Object sLock = new Object();

    public abstract MqttPushTaskDao taskDao();

    public static MqttPushTaskDataBase getInstance(Context context) {
        synchronized (sLock){
            return INSTANCE;
        }
    }
}
