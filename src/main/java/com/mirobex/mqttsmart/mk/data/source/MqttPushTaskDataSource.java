/*
 * Contract shared by the repository and the local store. Tasks are added one at a time and read
 * back through a callback that gets either the list or a no-data signal.
 */
package com.mirobex.mqttsmart.mk.data.source;

import com.mirobex.mqttsmart.mk.data.MqttPushTask;

import java.util.List;

public interface MqttPushTaskDataSource {

    interface LoadMqttPushTasksCallback {

        void onTasksLoaded(List<MqttPushTask> pushTasks);

        void onDataNotAvailable();
    }


    void addMqttPushTask(MqttPushTask mqttPushTask);

    void getMqttPushTasks(LoadMqttPushTasksCallback callback);
}
