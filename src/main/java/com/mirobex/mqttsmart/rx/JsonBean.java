/*
 * An immutable result pair, the status code and the response body text or an error message, read
 * by both callback methods.
 */
package com.mirobex.mqttsmart.rx;

/**
 * RxHelper 的结果: HTTP 状态码(网络失败为 20000)和响应体
 */
public class JsonBean {
    private final int code;
    private final String json;

    public JsonBean(int code, String json) {
        this.code = code;
        this.json = json;
    }

    public int getCode() {
        return code;
    }

    public String getJson() {
        return json;
    }
}
