// Stands in for the BeeCloud payment SDK (cn.beecloud.BCPay, not served). Billing answers unpaid: every payment
// request ends with result "FAIL" on a worker thread, as the SDK reports a payment it could not make.
package cn.beecloud;

import android.content.Context;

import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;

public class BCPay {
    private static final BCPay ins = new BCPay();

    public static void initWechatPay(Context context, String wechatAppId) {
    }

    public static BCPay getInstance(Context context) {
        return ins;
    }

    public void reqPaymentAsync(PayParams params, final BCCallback callback) {
        new Thread(() -> callback.done(new BCPayResult("FAIL", "unpaid"))).start();
    }

    public static class PayParams {
        public String channelType;
        public String billTitle;
        public Integer billTotalFee;
        public String billNum;
        public Integer billTimeout;
    }
}
