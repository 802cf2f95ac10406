/*
 * Presenter that passes payment, order lookup and refresh requests from an attached CloudPayView
 * to CloudPayModel, and reports results back to the view. Each public method does nothing when no
 * view is attached, and stores the current view in a field before using it. Payment results are
 * posted to the main looper before the view is touched. Order results reach the view on whatever
 * thread the model calls back on, and order failures are dropped.
 */
package com.mirobex.mqttsmart.mvp.presenter;

import android.content.Context;
import android.os.Handler;

import com.mirobex.mqttsmart.mvp.base.BaseMvpPresenter;
import com.mirobex.mqttsmart.mvp.model.CloudPayModel;
import com.mirobex.mqttsmart.mvp.view.CloudPayView;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.utilss.LogTools;

public class CloudPayPresenter extends BaseMvpPresenter<CloudPayView> {

    /**
     * Injected through the constructor; all network work goes through it.
     */
    private CloudPayModel cloudPayModel = null;

    /**
     * Reassigned on every call, so a callback uses the view that was attached when the request
     * started.
     */
    private CloudPayView cloudPayView;

    public CloudPayPresenter(CloudPayModel cloudPayModel) {
        this.cloudPayModel = cloudPayModel;
    }

    public void refreshTime() {
        if (getMvpView() != null) {
            cloudPayView = getMvpView();
            cloudPayView.onRefrashTime();
        }
    }

    public void pay(final Context context, String server, int type, String productType, int money, String appId) {
        if (getMvpView() != null) {
            cloudPayView = getMvpView();
            LogTools.print("pay menoy------------"+money);
            cloudPayModel.pay(context,server, type, productType,money, appId, new RxCallBack<Integer>() {
                @Override
                public void onSuccess(Integer code) {
                    // A Handler on the context's main looper makes the view update run on the UI
                    // thread, whatever thread the model reports on.
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            cloudPayView.onPaySuccess();
                        }
                    });
                }

                @Override
                public void onFailed(final int code, final String info) {
                    new Handler(context.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            cloudPayView.onPayFailed(code, info);

                        }
                    });
                }
            });
        }
    }

    public void getOrder(String prdType, String NPrdType, String licenseKey, String sUid, String orderId, String appId, String authKey) {
        if (getMvpView() != null) {
            cloudPayView = getMvpView();
            cloudPayModel.getD004Order(prdType,NPrdType,licenseKey,sUid,orderId,appId,authKey, new RxCallBack<String>() {
                @Override
                public void onSuccess(String order) {
                    cloudPayView.showOrder(order);
                }

                // Failure is ignored; the view gets no notice when an order lookup fails.
                @Override
                public void onFailed(int code, String info) {

                }
            });
        }
    }
}
