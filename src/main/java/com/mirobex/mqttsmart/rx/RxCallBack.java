/*
 * A generic callback: success carries one value, failure a code and a message.
 */
package com.mirobex.mqttsmart.rx;

public interface RxCallBack<T> {
    void onSuccess(T t);

    void onFailed(int code, String msg);
}
