/*
 * Runs a JSON POST off the main thread and delivers a JsonBean to an HttpCallBack on the main
 * thread. Work moves from an io thread to the main Handler, where the result is split by status
 * code; a thrown exception becomes the network-failure code instead.
 */
package com.mirobex.mqttsmart.rx;

import android.os.Handler;
import android.os.Looper;

import com.mirobex.mqttsmart.net.okhttp.OkHttpHelper;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import okhttp3.Response;
import rx.Observable;
import rx.Scheduler;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class RxHelper {
    /** 网络失败 */
    private static final int NET_ERROR = 20000;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Each Rx task is posted to the main looper's Handler, so observeOn delivers there.
     */
    private static final Scheduler MAIN_THREAD = Schedulers.from(new Executor() {
        @Override
        public void execute(Runnable command) {
            MAIN.post(command);
        }
    });

    /** JSON POST on an io thread; the callback runs on the main thread. */
    public static void runPost(final String url, final String json, final HttpCallBack callBack) {
        Observable.fromCallable(new Callable<JsonBean>() {
            @Override
            public JsonBean call() throws Exception {
                Response response = OkHttpHelper.getInstance().newPost(url, json).execute();
                try {
                    return new JsonBean(response.code(), response.body().string());
                } finally {
                    response.close();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(MAIN_THREAD).subscribe(new Action1<JsonBean>() {
            @Override
            public void call(JsonBean bean) {
                // Only 200 to 299 counts as success: 204 goes to onFinish, while 304 or 500 go to
                // onError.
                if (bean.getCode() >= 200 && bean.getCode() < 300) {
                    callBack.onFinish(bean);
                } else {
                    callBack.onError(bean);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable e) {
                // Any exception from the call or the body read lands here; String.valueOf turns a
                // missing message into "null".
                callBack.onError(new JsonBean(NET_ERROR, String.valueOf(e.getMessage())));
            }
        });
    }
}
