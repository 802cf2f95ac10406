/*
 * Holds one pushed task as three immutable strings and turns it into a flat JSON object and back,
 * so a task can be kept as text and rebuilt later.
 */
package com.mirobex.mqttsmart.mk.data;

import org.json.JSONException;
import org.json.JSONObject;

/** One task the MQTT server pushed: its id, its event (e.g. "D004") and its payload, a JSON array as text. */
public class MqttPushTask {
    private final String taskId, event, payloadString;

    public MqttPushTask(String taskId, String event, String payloadString) {
        this.taskId = taskId;
        this.event = event;
        this.payloadString = payloadString;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getEvent() {
        return event;
    }

    public String getPayloadString() {
        return payloadString;
    }

    /**
     * The payload is stored as a string value, not a nested array. A null field is simply left
     * out, because JSONObject.put with a null value removes the key.
     */
    public String toJsonStringSP() {
        JSONObject o = new JSONObject();
        try {
            o.put("taskId", taskId).put("event", event).put("payload", payloadString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return o.toString();
    }

    /** The task toJsonStringSP wrote, or null for text that is not such an object. */
    public static MqttPushTask fromJsonStringSP(String json) {
        try {
            JSONObject o = new JSONObject(json);
            // optString gives an empty string for a missing key, so a valid object that lacks keys
            // still yields a task rather than null.
            return new MqttPushTask(o.optString("taskId"), o.optString("event"), o.optString("payload"));
        } catch (JSONException e) {
            return null;
        }
    }
}
