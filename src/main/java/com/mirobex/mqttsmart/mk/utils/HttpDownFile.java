/*
 * Downloads a remote file over HTTP to a local path and reports whole-number percent progress to a
 * listener. On success, it records the file in a local database as a finished video entry, with
 * start and end times parsed from the file name. get() lazily creates one shared instance, and
 * each download call replaces the HTTP client and database helper held in its fields.
 */
package com.mirobex.mqttsmart.mk.utils;

import android.content.Context;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.VideoDbBean;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.XDownloadUtils;

import java.io.File;

public class HttpDownFile {

    private static HttpDownFile httpDownFile;
    private HttpUtils http;

    private MyDBUtils dbUtils;

    public static HttpDownFile get(){
        if (httpDownFile == null) httpDownFile = new HttpDownFile();
        return httpDownFile;
    }

    public void download(Context context,String url, final String filePath, final String fileName, final XDownloadUtils.OnDownloadListener listener){
        http = new HttpUtils();
        dbUtils = MyDBUtils.getDbUtils(context);
        // The target path is filePath joined directly to fileName, so filePath must already end
        // with a separator.
        http.download(url, filePath + fileName, true, false, new RequestCallBack<File>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
                // Integer division truncates the result: 512 of 2048 bytes gives 25.
                listener.onDownloading((int)(current * 100 / total));
            }

            @Override
            public void onSuccess(ResponseInfo<File> arg0) {
                // The name must be two numbers joined by a hyphen: "1000-2000.H264" becomes
                // "1000-2000", giving a start of 1000 and an end of 2000. Any other shape makes
                // Long.valueOf throw or the split index fail.
                String tempInfo = fileName.replace(".H264","");
                VideoDbBean videoDbBean = new VideoDbBean();
                videoDbBean.setFileName(tempInfo);
                videoDbBean.setFilePath(filePath + fileName);
                videoDbBean.setStartTime(Long.valueOf(tempInfo.split("-")[0]));
                videoDbBean.setEndTime(Long.valueOf(tempInfo.split("-")[1]));
                videoDbBean.setIsdone(true);
                dbUtils.save(videoDbBean);
                listener.onDownloadSuccess();


            }

            @Override
            public void onFailure(HttpException e, String arg1) {
                listener.onDownloadFailed(arg1);
            }
        });
    }


    public interface OnDownloadListener {
        /**
         * 下载成功
         */
        public void onDownloadSuccess();

        /**
         * @param progress
         * 下载进度
         */
        public void onDownloading(int progress);

        /**
         * 下载异常失败
         */
        public void onDownloadFailed(String msg);
    }
}
