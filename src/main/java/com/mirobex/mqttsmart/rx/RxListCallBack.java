/*
 * Callback that delivers either a list on success or an int code and a message on failure.
 */
package com.mirobex.mqttsmart.rx;

import java.util.List;

public interface RxListCallBack<T> {
    void onSuccess(List<T> list);

    void onFailed(int code, String msg);
}
