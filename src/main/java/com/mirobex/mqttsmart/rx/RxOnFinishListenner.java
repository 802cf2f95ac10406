/*
 * Callback that receives a single value when some work ends.
 */
package com.mirobex.mqttsmart.rx;

public interface RxOnFinishListenner<T> {
    void onFinish(T t);
}
