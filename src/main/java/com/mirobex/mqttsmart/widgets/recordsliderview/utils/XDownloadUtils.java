/*
 * Downloads a URL into a file with xUtils HttpUtils and turns its callbacks into three events:
 * progress in whole percent, success, and failure with a message. A new HttpUtils is made for each
 * download, and the shared instance keeps no state between calls.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * Downloads a cloud clip to dir + name with xUtils; callbacks on the main thread.
 */
public class XDownloadUtils {
    private static final XDownloadUtils ins = new XDownloadUtils();

    public static XDownloadUtils get() {
        return ins;
    }

    public void download(Context context, String url, String dir, String name, final OnDownloadListener listener) {
        // The target path is dir and name joined as given, so dir must end with a separator. The
        // two false flags turn off resuming and automatic renaming.
        new HttpUtils().download(url, dir + name, false, false, new RequestCallBack<File>() {
            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Progress is sent only when the total size is known. For example, 500 of 2000
                // bytes gives 500*100/2000 = 25. Multiplying in long before dividing avoids both
                // integer truncation and overflow.
                if (total > 0) listener.onDownloading((int) (current * 100 / total));
            }

            @Override
            public void onSuccess(ResponseInfo<File> info) {
                listener.onDownloadSuccess();
            }

            @Override
            public void onFailure(HttpException e, String msg) {
                listener.onDownloadFailed(msg);
            }
        });
    }

    public interface OnDownloadListener {
        void onDownloadSuccess();

        void onDownloading(int progress);

        void onDownloadFailed(String msg);
    }
}
