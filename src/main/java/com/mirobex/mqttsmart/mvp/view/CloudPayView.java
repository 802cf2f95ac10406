/*
 * Callbacks a presenter uses to show a payment order URL, report payment success or failure, and
 * refresh time.
 */
package com.mirobex.mqttsmart.mvp.view;

import com.mirobex.mqttsmart.mvp.base.BaseMvpView;

public interface CloudPayView extends BaseMvpView {
    void showOrder(String url);

    void onPaySuccess();

    void onPayFailed(int code, String str);

    void onRefrashTime();
}
