/*
 * Like RxCallBack, but success adds an int and failure takes any number of messages.
 */
package com.mirobex.mqttsmart.rx;

public interface RxCallTIBack<T> {
    void onSuccess(T t, int i);

    void onFailed(int code, String... msg);
}
