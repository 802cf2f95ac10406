// Stands in for xUtils 2 (com.lidroid.xutils, not served): a finished request's result (the downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
