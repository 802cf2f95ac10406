// Stands in for the app's copy of Google's in-app billing helper (IabHelper, talks to the Play billing service, which
// is not here). Billing answers unpaid: every purchase flow ends with "billing unavailable" (3) and no purchase.
package com.mirobex.mqttsmart.utils.pay;

import android.app.Activity;
import android.content.Intent;

public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    private boolean asyncInProgress;

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(int response, String message, String purchaseToken);
    }

    public void flagEndAsync() {
        asyncInProgress = false;
    }

    boolean isAsyncInProgress() {
        return asyncInProgress;
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener, String extraData) {
        listener.onIabPurchaseFinished(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing unavailable", null);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
