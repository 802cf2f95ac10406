// Stands in for xUtils 2 (com.lidroid.xutils.HttpUtils, not served): file download over okhttp, resuming a partial
// file with a Range request; callbacks arrive on the main thread as in xUtils.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
    private static final OkHttpClient CLIENT = new OkHttpClient();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** autoRename (naming the file from the reply's headers) is not done: every caller passes false. */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename,
                                      final RequestCallBack<File> callBack) {
        final File file = new File(target);
        final long have = autoResume && file.isFile() ? file.length() : 0;
        MAIN.post(callBack::onStart);
        Request.Builder request = new Request.Builder();
        try {
            request.url(url);
        } catch (IllegalArgumentException e) {
            fail(callBack, new HttpException(e), String.valueOf(e.getMessage()));
            return new HttpHandler<>();
        }
        if (have > 0) request.header("Range", "bytes=" + have + "-");
        CLIENT.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(callBack, new HttpException(e), String.valueOf(e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (r.code() == 416) {
                        String msg = "maybe the file has downloaded completely";
                        fail(callBack, new HttpException(msg), msg);
                        return;
                    }
                    if (!r.isSuccessful()) {
                        String msg = r.code() + " " + r.message();
                        fail(callBack, new HttpException(msg), msg);
                        return;
                    }
                    boolean append = r.code() == 206;
                    long done = append ? have : 0;
                    long length = r.body().contentLength();
                    final long total = length < 0 ? -1 : done + length;
                    File dir = file.getParentFile();
                    if (dir != null) dir.mkdirs();
                    long shown = 0;
                    try (InputStream in = r.body().byteStream(); OutputStream out = new FileOutputStream(file, append)) {
                        byte[] buf = new byte[8192];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                            done += n;
                            long now = System.currentTimeMillis();
                            // Progress is reported at a fixed rate of at most once a second,
                            // whereas xUtils takes the rate from the callback (setRate, one second
                            // by default).
                            if (now - shown >= 1000) {
                                shown = now;
                                final long current = done;
                                MAIN.post(() -> callBack.onLoading(total, current, false));
                            }
                        }
                    }
                    MAIN.post(() -> callBack.onSuccess(new ResponseInfo<>(file)));
                } catch (IOException e) {
                    fail(callBack, new HttpException(e), String.valueOf(e.getMessage()));
                }
            }
        });
        // The returned handle is not tied to the call, so it cannot stop the download, unlike
        // xUtils, whose HttpHandler can cancel the running request.
        return new HttpHandler<>();
    }

    private static void fail(final RequestCallBack<File> callBack, final HttpException e, final String msg) {
        MAIN.post(() -> callBack.onFailure(e, msg));
    }
}
