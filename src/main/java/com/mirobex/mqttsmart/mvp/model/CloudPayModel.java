/*
 * Starts a cloud-storage purchase. getD004Order posts the order details and returns the server's
 * orderID. pay picks the payment channel from payType and hands the parameters to PayUtils through
 * toPay, which sets a timeout and maps the library's result string to the callback.
 */
package com.mirobex.mqttsmart.mvp.model;

import android.content.Context;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import com.google.gson.Gson;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.CloudStoragePayActivity;
import com.mirobex.mqttsmart.bean.reqeust.D004OrederBean;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.utils.PayUtils;
import com.mirobex.mqttsmart.utilss.LogTools;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudPayModel {
    /**
     * 购买 支付备份
     *
     * @param payType
     */

    public void pay(Context context, String orderString, int payType, String title, double totalFee, String payOrderString, RxCallBack<Integer> back) {
        String payStr = context.getResources().getString(R.string.cloudstorage_open);
        String cloudStr = context.getResources().getString(R.string.cloud_storage);
        String payTitle = payStr + cloudStr;
        // A null title falls back to the static CloudStoragePayActivity.payTitle.
        if (title == null) {
            title = CloudStoragePayActivity.payTitle;
        }

        // payType 1 selects channel 0 and payType 2 selects channel 1. A payType of 3 only logs,
        // and any other value does nothing; in both cases back is never called. The fee is cast to
        // int, which drops any fraction, so 9.99 becomes 9.
        if (payType == 1) {
            // app支付-支付宝
            LogTools.print("支付宝");
            BCPay.PayParams params = PayUtils.getInstances().setParams(0, title, (int) totalFee, payOrderString);
            toPay(context, params, back);
        } else if (payType == 2) {
            LogTools.print("微信");
            BCPay.PayParams params = PayUtils.getInstances().setParams(1, title, (int) totalFee, payOrderString);
            toPay(context, params, back);
        } else if (payType == 3) {
            LogTools.print("apple pay");
        }
    }

    /**
     * 发起支付请求
     *
     * @param params
     */
    private void toPay(Context context, BCPay.PayParams params, final RxCallBack<Integer> callBack) {
        // The 900 bill timeout is written into params before the request, replacing any value
        // setParams stored in that field.
        LogTools.print("orderNum=" + params.billNum + "---channelType=" + params.channelType);
        // 设置超时时间
        params.billTimeout = 900;
        // 发起支付
        PayUtils.getInstances().pay(context, params, new BCCallback() {
            @Override
            public void done(BCResult bcResult) {
                final BCPayResult bcPayResult = (BCPayResult) bcResult;
                LogTools.print("bcPayResult.getDetailInfo()=" + bcPayResult.getDetailInfo());
                // SUCCESS gives onSuccess(0), CANCEL gives onFailed(1), and FAIL gives onFailed(2)
                // with the error message; any other result string reaches no callback.
                switch (bcPayResult.getResult()) {
                    case "SUCCESS":
                        callBack.onSuccess(0);
                        LogTools.print("用户支付成功");
                        break;
                    case "CANCEL":
                        LogTools.print("用户取消支付");
                        callBack.onFailed(1, "用户取消支付");
                        break;
                    case "FAIL":
                        callBack.onFailed(2, "支付失败:" + bcPayResult.getErrMsg());
                        LogTools.print("支付失败==" + bcPayResult.getErrCode() + "--" + bcPayResult.getErrMsg());
                        break;
                    default:
                        break;
                }
            }
        });
    }

    /**
     * 获取订单号
     */
    public void getD004Order(String identity, String price, String number, String serial, String username, String bucketNumber, String appId, final RxCallBack<String> callBack) {
        D004OrederBean requestBean = new D004OrederBean(identity, price, number, serial, username, bucketNumber, appId);
        RxHelper.runPost(HttpConstants.D004_ORDER, new Gson().toJson(requestBean), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                // If orderID is missing or the JSON is malformed, only a stack trace is printed
                // and the callback never fires. A request error is reported through onFailed.
                try {
                    JSONObject jsonObject = new JSONObject(bean.getJson());
                    callBack.onSuccess(jsonObject.getString("orderID"));

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JsonBean bean) {
                // Request errors pass the server's code and raw JSON straight to the caller.
                callBack.onFailed(bean.getCode(), bean.getJson());
            }
        });
    }
}
