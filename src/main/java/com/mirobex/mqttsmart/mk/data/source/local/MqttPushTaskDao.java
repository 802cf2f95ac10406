/*
 * Storage contract for push tasks: insert one task, or read all stored tasks back as a list.
 */
package com.mirobex.mqttsmart.mk.data.source.local;

import com.mirobex.mqttsmart.mk.data.MqttPushTask;

import java.util.List;

public interface MqttPushTaskDao {

    public void insertTask(MqttPushTask task);


    public List<MqttPushTask> getMqttPushTasks();
}
