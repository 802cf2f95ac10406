/*
 * The pair of outcomes RxHelper.runPost chooses between for each POST.
 */
package com.mirobex.mqttsmart.rx;

/**
 * RxHelper 回调(主线程): 2xx 走 onFinish, 其它状态码和网络失败(20000)走 onError
 */
public interface HttpCallBack {
    void onFinish(JsonBean bean);

    void onError(JsonBean bean);
}
