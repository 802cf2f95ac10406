/*
 * Expands a month summary into day marks per camera held by MsgDataIns, then always signals
 * completion with an empty string, even after a parse error.
 */
package com.mirobex.mqttsmart.mvp.helper;

import android.content.Context;

import com.mirobex.mqttsmart.bean.results.MsgMarkBean;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.utils.msg.MsgDataIns;
import com.mirobex.mqttsmart.utilss.LogTools;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class MsgCenterHelper {
    /**
     * A month summary {"uid": ["yyyyMMdd", …], …} becomes one mark per camera and day in MsgDataIns; then the
     * listener is told.
     */
    public static void fixAbstract(Context context, String month, String json, RxOnFinishListenner<String> listenner) {
        // A malformed entry stops the whole loop, but the marks added before it stay.
        try {
            JSONObject summary = new JSONObject(json);
            for (Iterator<String> it = summary.keys(); it.hasNext(); ) {
                String uid = it.next();
                JSONArray days = summary.optJSONArray(uid);
                // A camera whose value is not an array gets null from optJSONArray and is skipped.
                for (int i = 0; days != null && i < days.length(); i++) {
                    // Dashes are dropped first, so yyyy-MM-dd and yyyyMMdd entries both match
                    // month as a prefix; a month that contains dashes never matches.
                    String day = days.getString(i).replace("-", "");
                    if (day.startsWith(month)) MsgDataIns.L().add(new MsgMarkBean(uid, day));
                }
            }
        } catch (JSONException e) {
            LogTools.print("fixAbstract " + month + ": " + e);
        }
        listenner.onFinish("");
    }
}
