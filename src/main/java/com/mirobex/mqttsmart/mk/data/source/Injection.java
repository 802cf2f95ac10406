/*
 * Builds the data-layer singletons: the repository over the SharedPreferences-backed local source,
 * and the in-memory manager. Once the repository exists, later calls keep the source it was first
 * built with.
 */
package com.mirobex.mqttsmart.mk.data.source;

import android.content.Context;

import com.mirobex.mqttsmart.mk.data.source.local.MqttPushTaskLocalSource;

public class Injection {

    public static MqttPushTaskRepository provideTasksRepository(Context context) {
        return MqttPushTaskRepository.getIntance(MqttPushTaskLocalSource.getINSTANCE(context));
    }

    public static MqttPushTaskManager provideTasksManager() {
        return MqttPushTaskManager.getIntance();
    }
}
