/*
 * Formats amounts and builds and sends a BeeCloud payment request through one shared instance.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;

import java.util.Locale;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;

/**
 * Cloud-storage payments through BeeCloud: channel 0 is Alipay, 1 WeChat; fees are in cents.
 */
public class PayUtils {
    private static final PayUtils ins = new PayUtils();

    public static PayUtils getInstances() {
        return ins;
    }

    public String getMoneyFormat(int cents) {
        // 1999 cents gives "19.99". Locale.US keeps the dot as the decimal mark.
        return String.format(Locale.US, "%.2f", cents / 100.0);
    }

    public BCPay.PayParams setParams(int channel, String title, int fee, String billNum) {
        BCPay.PayParams p = new BCPay.PayParams();
        // Any channel other than 0 is sent as a WeChat app payment.
        p.channelType = channel == 0 ? "ALI_APP" : "WX_APP";
        p.billTitle = title;
        p.billTotalFee = fee;
        p.billNum = billNum;
        return p;
    }

    public void pay(Context context, BCPay.PayParams params, BCCallback callback) {
        // Returns at once. The outcome arrives only through the callback.
        BCPay.getInstance(context).reqPaymentAsync(params, callback);
    }
}
