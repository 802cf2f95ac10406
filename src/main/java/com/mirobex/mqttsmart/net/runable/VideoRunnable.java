/*
 * Downloads one video file to path + name with a resumable xUtils download and, on success, saves
 * a VideoDbBean whose start and end times are parsed from the file name.
 */
package com.mirobex.mqttsmart.net.runable;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.VideoDbBean;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import java.io.File;

public class VideoRunnable implements Runnable {
    private String url;
    private String path;
    private String name;
    private MyDBUtils dbUtils;
    /**
     * path is concatenated directly with name, so it needs its own trailing separator.
     */
    public VideoRunnable(String url, String path, String name,MyDBUtils dbUtils){
        this.url=url;
        this.path=path;
        this.name=name;
        this.dbUtils=dbUtils;
    }
        @Override
        public void run() {
            new HttpUtils().download(url, path + name, true,
                    false, new RequestCallBack<File>() {

                        public void onStart() {
                        }

                        public void onLoading(long total, long current, boolean isUploading) {
                        }

                        public void onSuccess(ResponseInfo<File> arg0) {
                            // Expects name in the form "<start>-<end>.H264": "100-200.H264" gives
                            // fileName "100-200", start 100 and end 200. A non-numeric part throws
                            // NumberFormatException, and fewer than two parts throws
                            // ArrayIndexOutOfBoundsException, inside this callback.
                            String fileName = name.replace(".H264", "");
                            VideoDbBean bean = new VideoDbBean();
                            bean.setFileName(fileName);
                            bean.setFilePath(path + name);
                            bean.setStartTime(Long.valueOf(fileName.split("-")[0]));
                            bean.setEndTime(Long.valueOf(fileName.split("-")[1]));
                            bean.setIsdone(true);
                            dbUtils.save(bean);
                        }

                        // Failures are ignored, so no record is saved for a download that did not
                        // finish.
                        public void onFailure(HttpException arg0, String arg1) {
                        }
                    });
        }
    }
