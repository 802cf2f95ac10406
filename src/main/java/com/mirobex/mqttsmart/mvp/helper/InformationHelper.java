/*
 * Posts a message id to the message info endpoint and parses the reply into MessageDetails objects
 * with Gson. It hands the listener either that list or null on any error.
 */
package com.mirobex.mqttsmart.mvp.helper;

import com.google.gson.Gson;
import com.mirobex.mqttsmart.bean.results.MessageDetails;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InformationHelper {
    public static void getData(int msgid,RxOnFinishListenner<List<MessageDetails>> rxCallBack){
        RxHelper.runPost(HttpConstants.MSG_NEWS_INFO, JSONUtils.getJson("messageid", msgid), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean jsonBean) {
                try {
                    JSONObject object = new JSONObject(jsonBean.getJson());
                    List<MessageDetails> rsMessageDetailses = new ArrayList<>();
                    //一次加载与展示的数据列表

                    int length = object.getInt("number");
                    for (int i = 0; i < length; i++) {
                        //直接拿到里面的json就是实体
                        String json = object.getJSONObject(String.valueOf(i + 1)).toString();
                        LogTools.print("object.getJSONObject(key.get(i)).toString()=" + json);
                        Gson gson = new Gson();
                        rsMessageDetailses.add(gson.fromJson(json, MessageDetails.class));
                    }
                    rxCallBack.onFinish(rsMessageDetailses);
                    // Returning here skips the null callback below, so the listener is called only
                    // once.
                    return;
                } catch (JSONException e) {
                    // A missing key or a malformed reply leads to onFinish(null) below rather than
                    // a partial list.
                    e.printStackTrace();
                }
                rxCallBack.onFinish(null);
            }

            @Override
            public void onError(JsonBean jsonBean) {
                // HTTP errors also yield null, so the listener sees the same value for both kinds
                // of failure.
                rxCallBack.onFinish(null);
            }
        });
    }
}
