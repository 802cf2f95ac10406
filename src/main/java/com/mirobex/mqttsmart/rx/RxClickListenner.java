/*
 * A one-method callback that hands a single value of type T to onFinish.
 */
package com.mirobex.mqttsmart.rx;

public interface RxClickListenner<T> {
    void onFinish(T t);
}
