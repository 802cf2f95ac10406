/*
 * Asks the push service for image locations for a message-center detail item and delivers them
 * through an RxCallBack. getD005Pic posts the item's file id with the user id and auth key, then
 * passes on the file name of each returned entry whose type is "image". getD1Pic posts the item's
 * tfcard value, with the RecentlyLogAdapter.Db1Pic text removed, and passes on the "url" field of
 * the JSON reply. Both use the static MsgCenterFragment.userid and
 * LoginData.LOGIN_SUCESS_AUTHKEY_NEW, so those must be filled in before either method is called.
 */
package com.mirobex.mqttsmart.utils.msg;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.mirobex.mqttsmart.adapter.RecentlyLogAdapter;
import com.mirobex.mqttsmart.bean.reqeust.D1PicBean;
import com.mirobex.mqttsmart.bean.reqeust.RqpushFileid;
import com.mirobex.mqttsmart.bean.results.MsgCenterDeatilsBean;
import com.mirobex.mqttsmart.bean.results.PushFileidBean;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.fragment.MsgCenterFragment;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.utilss.LogTools;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PicIoIns {
    public static void getD005Pic(MsgCenterDeatilsBean msgCenterDeatilsBean, final RxCallBack<String> msgCenterDeatilsBeanRxCallBack) {

        // The request carries the user id, the auth key, the detail item's file id and the type
        // text "D005".
        RqpushFileid rqpushFileid = new RqpushFileid(MsgCenterFragment.userid, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, msgCenterDeatilsBean.getFileid(), "D005");
        String data = new Gson().toJson(rqpushFileid);
        RxHelper.runPost(HttpConstants.Dpush_fileid, data, new HttpCallBack() {
            @Override
            public void onFinish(JsonBean result) {

                // A literal "[]" body means no entries and goes to onFailed(0, ""); any other body
                // is parsed as a JSON array of PushFileidBean.
                if (!result.getJson().equals("[]")) {// [{},{}]的形式

                    Gson gson = new Gson();
                    List<PushFileidBean> pushFileidBeen = gson.fromJson(result.getJson(), new TypeToken<List<PushFileidBean>>() {
                    }.getType());

                    // onSuccess is called once for each "image" entry, so the callback may fire
                    // several times; if no entry is an image it receives no call at all.
                    for (int i = 0; i < pushFileidBeen.size(); i++) {


                        if (pushFileidBeen.get(i).getFile_Type().equals("image")) {
                            String file_name = pushFileidBeen.get(i).getFile_name();
                            LogTools.print("图片地址：" + file_name);
                            msgCenterDeatilsBeanRxCallBack.onSuccess(file_name);
                        }

                    }

                } else {
                    msgCenterDeatilsBeanRxCallBack.onFailed(0, "");
                }


            }

            @Override
            public void onError(JsonBean result) {
                // A transport or server error reaches the caller as the same onFailed(0, "") as an
                // empty list.
                msgCenterDeatilsBeanRxCallBack.onFailed(0, "");
            }
        });
    }

    public static void getD1Pic(MsgCenterDeatilsBean msgCenterDeatilsBean, final RxCallBack<String> msgCenterDeatilsBeanRxCallBack) {
        //D1读网络
        LogTools.print("MsgDb1PicRunnable:" + msgCenterDeatilsBean.toString());
        // && groups before ||, so the test reads as (starts with Db1Pic and does not end with
        // "***0") or (neither "" nor "0"); a value without the prefix still passes when it is
        // neither empty nor "0".
        if ((msgCenterDeatilsBean.getTfcard().startsWith(RecentlyLogAdapter.Db1Pic) &&
                !msgCenterDeatilsBean.getTfcard().endsWith("***0")) ||
                !msgCenterDeatilsBean.getTfcard().equals("") &&
                !msgCenterDeatilsBean.getTfcard().equals("0")) {

            // replace removes every occurrence of the Db1Pic text, not only the leading one,
            // before the rest of the value is sent.
            final D1PicBean D1urlBody = new D1PicBean(MsgCenterFragment.userid, msgCenterDeatilsBean.getTfcard().replace(RecentlyLogAdapter.Db1Pic, ""), LoginData.LOGIN_SUCESS_AUTHKEY_NEW);
            RxHelper.runPost("https://api.push.example/push/D1/imgurl", new Gson().toJson(D1urlBody) , new HttpCallBack() {
                @Override
                public void onFinish(JsonBean result) {


                    String json = result.getJson();
                    LogTools.print("DB1获取图片-地址：https://api.push.example/push/D1/imgurl");
                    LogTools.print("DB1获取图片-参数：" + new Gson().toJson(D1urlBody));
                    LogTools.print("DB1获取图片-结果：" + json);

                    try {
                        // If the body is not a JSON object or has no "url" key, org.json throws
                        // JSONException, which is only printed, so the callback gets neither
                        // success nor failure.
                        JSONObject answer = new JSONObject(json);
                        if (answer.getString("url") != null) {
                            String urlFromNet = answer.getString("url");
                            msgCenterDeatilsBeanRxCallBack.onSuccess(urlFromNet);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(JsonBean result) {

                    LogTools.print("DB1获取图片-地址：https://api.push.example/push/D1/imgurl");
                    LogTools.print("DB1获取图片-参数：" + new Gson().toJson(D1urlBody));
                    LogTools.print("DB1获取图片-结果：" + result.getJson());

                }
            });

        } else {
            // When the tfcard test fails, no request is made and the callback receives nothing.
            LogTools.print(msgCenterDeatilsBean.getDate() + "--没有下载地址");
        }
    }
}
