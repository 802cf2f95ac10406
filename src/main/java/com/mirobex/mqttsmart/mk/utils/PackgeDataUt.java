/*
 * Moves per-device settings between a JSON object and shared preferences, keyed by the device id.
 */
package com.mirobex.mqttsmart.mk.utils;

import android.content.Context;

import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PackgeDataUt {

    public static void saveInfo(Context mContext,  JSONObject infoJsonObject, String dev){
        // Only keys present in the JSON are written, so absent ones keep their stored values.
        if(infoJsonObject.has("model")){
            MySharedPreferenceUtil.saveModel(mContext, dev, infoJsonObject.optString("model"));
        }
        if(infoJsonObject.has("sort")){
            // sort must be a numeric string; it is stored as a long.
            MySharedPreferenceUtil.saveDeviceInformationLong(mContext, dev, "device_set_up_time",Long.valueOf(infoJsonObject.optString("sort")));
        }
        if(infoJsonObject.has("isTop")){
            // Only "1" counts as true; any other value stores false.
            MySharedPreferenceUtil.saveDeviceInformationBoloean(mContext, dev, "device_set_up_flag", infoJsonObject.optString("isTop").equals("1")?true:false);
        }

    }

    public static JSONObject getInfoJson(Context mContext, String dev){
        JSONObject infoJsonObject = new JSONObject();
        try {
            infoJsonObject.put("model", MySharedPreferenceUtil.getModel(mContext, dev));
            // push is always sent as "1" alongside the stored model.
            infoJsonObject.put("push", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return infoJsonObject;
    }
}
