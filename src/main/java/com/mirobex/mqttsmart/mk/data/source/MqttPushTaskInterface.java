/*
 * Per-uid store of push info, with a lookup and a check whether that uid's expiration reminder
 * window is open.
 */
package com.mirobex.mqttsmart.mk.data.source;

import com.mirobex.mqttsmart.mk.data.MqttPushInfo;

public interface MqttPushTaskInterface {

    void addMqttPushTask(MqttPushInfo info);

    MqttPushInfo getMqttPushTask(String uid);

    boolean getMqttPushTaskNotify(String uid);
}
