/*
 * Result of a MyHttpUtils GET: the body on a 2xx reply, otherwise onError.
 */
package com.mirobex.mqttsmart.net.myhttp;

public interface MyCallback {
    void onSuccess(String body);

    void onError();
}
