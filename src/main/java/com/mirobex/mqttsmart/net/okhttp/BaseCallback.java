/*
 * OkHttpHelper.post delivers every HTTP status here, not only 2xx; onFailure covers transport and
 * body-read errors.
 */
package com.mirobex.mqttsmart.net.okhttp;

import okhttp3.Request;

/**
 * OkHttpHelper 的回调, 在主线程执行
 */
public abstract class BaseCallback {
    public abstract void onFailure(Request request, Exception e);

    /** @param code HTTP 状态码, json 响应体 */
    public abstract void onResponse(int code, String json);
}
