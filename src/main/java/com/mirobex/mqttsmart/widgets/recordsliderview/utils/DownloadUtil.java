/*
 * Thin shared wrapper over XDownloadUtils. download passes a null context and relays each of the
 * three callbacks unchanged to this class's own listener type, so callers work only with this
 * interface.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.utils;

/**
 * Downloads a file to dir + name (through XDownloadUtils); callbacks on the main thread.
 */
public class DownloadUtil {
    private static final DownloadUtil ins = new DownloadUtil();

    public static DownloadUtil get() {
        return ins;
    }

    public void download(String url, String dir, String name, final OnDownloadListener listener) {
        // listener must not be null, because every relayed callback calls it without a check.
        XDownloadUtils.get().download(null, url, dir, name, new XDownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                listener.onDownloadSuccess();
            }

            @Override
            public void onDownloading(int progress) {
                listener.onDownloading(progress);
            }

            @Override
            public void onDownloadFailed(String msg) {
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
