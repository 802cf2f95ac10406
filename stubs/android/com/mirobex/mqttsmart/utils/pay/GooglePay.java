// Stands in for the app's Google Play purchase helper (GooglePay, built on the Play billing service, which is not
// here). Billing answers unpaid: purchases fail through IabHelper, and no purchase is reported to the server.
package com.mirobex.mqttsmart.utils.pay;

import android.content.Context;

import com.mirobex.mqttsmart.rx.RxCallBack;

public class GooglePay {
    private static GooglePay ins;
    private final IabHelper iabHelper = new IabHelper();

    public static synchronized GooglePay getIns(Context context) {
        if (ins == null) ins = new GooglePay();
        return ins;
    }

    public IabHelper getIabHelper() {
        return iabHelper;
    }

    public boolean mAsyncInProgress() {
        return iabHelper.isAsyncInProgress();
    }

    /** Purchase token on success; else the billing response code (7 = already owned) and message. */
    public IabHelper.OnIabPurchaseFinishedListener getPurchaseListenner(final RxCallBack<String> callBack) {
        return (response, message, token) -> {
            if (response == 0 && token != null) callBack.onSuccess(token);
            else callBack.onFailed(response, message);
        };
    }

    public void upToService(String orderId, String json, RxCallBack<String> callBack) {
        callBack.onFailed(-1, "unpaid");
    }
}
