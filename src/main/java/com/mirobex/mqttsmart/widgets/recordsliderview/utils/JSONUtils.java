/*
 * Small helpers around org.json that read a key without throwing and build one-key objects as
 * text.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONUtils {
    /** The string value of key in the JSON object text; null when the key is absent or the text is not JSON. */
    public static String getString(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            // Any exception gives null, including text that does not parse.
            return object.has(key) ? object.getString(key) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** The value of key read as a string; null when absent. */
    public static String getString(JSONObject object, String key) {
        // optString turns a non-string value into text, so a stored number 5 comes back as "5".
        return object.has(key) ? object.optString(key) : null;
    }

    /** The value of key read as a boolean ("true"/true); false when absent. */
    public static boolean getBool(JSONObject object, String key) {
        return object.optBoolean(key, false);
    }

    /** {"key": value} */
    public static String getJson(String key, int value) {
        try {
            // put throws only for a null key, and then the result is "{}".
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    /** {"key": "value"} */
    public static String getJson(String key, String value) {
        try {
            // A null value makes put drop the key, so the result is "{}".
            return new JSONObject().put(key, value).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
