/*
 * Sends JSON POSTs through one shared OkHttpClient and passes the results to the main thread.
 * newPost only builds the call, so callers can run it themselves. post enqueues the call, reads
 * the body on OkHttp's thread and hands the code and text to the main looper.
 */
package com.mirobex.mqttsmart.net.okhttp;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * JSON POST 请求, 异步执行, 回调在主线程
 */
public class OkHttpHelper {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpHelper instance;
    private final OkHttpClient client = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpHelper getInstance() {
        if (instance == null) {
            instance = new OkHttpHelper();
        }
        return instance;
    }

    /** A JSON POST call to url (fixed addresses redirected), not yet run; RxHelper runs it too. */
    public Call newPost(String url, String json) {
        Request request = new Request.Builder().url(HttpConstants.redirect(url))
                .post(RequestBody.create(JSON, json == null ? "" : json)).build();
        return client.newCall(request);
    }

    public void post(String url, String json, final BaseCallback callback) {
        newPost(url, json).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException e) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onFailure(call.request(), e);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, Response response) {
                final int code = response.code();
                final String body;
                // The body must be read here on OkHttp's thread, because the response is closed in
                // finally before the main-thread task runs; every status code, 4xx and 5xx
                // included, reaches onResponse.
                try {
                    body = response.body().string();
                } catch (IOException e) {
                    // A read failure goes to the same onFailure, which posts it to the main thread
                    // like a transport error.
                    onFailure(call, e);
                    return;
                } finally {
                    response.close();
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResponse(code, body);
                    }
                });
            }
        });
    }
}
