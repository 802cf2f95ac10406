/*
 * Builds one setting command as a JSON string: address and scene fields at the top level, the
 * colour values nested under "rgbwtl", and the random-colour flag beside them.
 */
package com.example.smartlife.util;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON commands for devices reached through a camera's message channel. */
public class Json {

    /** A setting command: the device's address fields, the scene, the fields set ("status,rgbwtl,en_random_color") and their values. */
    public static String getFacilitySetting(String cmd, String rfType, String devDid, String devType, String devVer,
                                            String senceType, String fields, String r, String g, String b, String w,
                                            String bright, String colortime, String random, String time) {
        try {
            // "time" is nested inside rgbwtl, not placed at the top level, and a null argument
            // leaves its key out because JSONObject.put removes a key given null.
            return new JSONObject().put("cmd", cmd).put("rf_type", rfType).put("dev_did", devDid).put("dev_type", devType)
                    .put("dev_ver", devVer).put("sence_type", senceType).put("fields", fields)
                    .put("rgbwtl", new JSONObject().put("r", r).put("g", g).put("b", b).put("w", w).put("bright", bright)
                            .put("colortime", colortime).put("time", time))
                    .put("en_random_color", random).toString();
        } catch (JSONException e) {
            // Keys are literals and values are strings, so put is not expected to fail; the
            // checked exception is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }
}
