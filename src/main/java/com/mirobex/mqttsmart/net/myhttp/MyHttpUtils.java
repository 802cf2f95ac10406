/*
 * One shared client sends each GET asynchronously with fixed addresses rewritten by
 * HttpConstants.redirect, and reports either the body text or a bare error.
 */
package com.mirobex.mqttsmart.net.myhttp;

import com.mirobex.mqttsmart.net.okhttp.HttpConstants;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Plain GETs to a device on the LAN or its hotspot (CGI text answers); callbacks come on OkHttp's thread. */
public class MyHttpUtils {
    private static final MyHttpUtils INSTANCE = new MyHttpUtils();
    /**
     * Shared by every call so connections are pooled; each connect or read waits at most 5 s
     * before the call fails to onError.
     */
    private final OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();

    public static MyHttpUtils getInstances() {
        return INSTANCE;
    }

    public void get(String url, final MyCallback callback) {
        client.newCall(new Request.Builder().url(HttpConstants.redirect(url)).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-2xx status gives onError with no code or body; the body is read in full
                // before onSuccess.
                if (response.isSuccessful()) callback.onSuccess(response.body().string());
                else callback.onError();
                response.close();
            }
        });
    }
}
