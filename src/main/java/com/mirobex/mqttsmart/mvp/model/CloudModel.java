/*
 * Loads cloud-storage recording data for a camera. showArea asks the server for an area record and
 * writes its url and licence key into static CloudHelper fields. The first getVideoMap reads both,
 * posts a timeline request, and reports 200 after CloudHelper has stored the response and updated
 * the Date_Record table. The second getVideoMap reads stored map entries through CsMapHelper on a
 * background thread and turns them into an RsTimeBarData of alarm segments; loadMapFromDate wraps
 * it in one more background task. checkTime maps a playback time to a stored video file, and
 * getStatus queries the storage plan.
 */
package com.mirobex.mqttsmart.mvp.model;

import android.content.Context;

import com.google.gson.Gson;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.CloudStorageActivity;
import com.mirobex.mqttsmart.bean.CheckTimeBean;
import com.mirobex.mqttsmart.bean.reqeust.CloudMapRequestBean;
import com.mirobex.mqttsmart.bean.reqeust.KeyValue;
import com.mirobex.mqttsmart.bean.reqeust.RqAreaShow;
import com.mirobex.mqttsmart.bean.results.CloudStatus;
import com.mirobex.mqttsmart.bean.results.CloudTimeBean;
import com.mirobex.mqttsmart.bean.results.RsAreaShow;
import com.mirobex.mqttsmart.bean.results.RsTimeBarData;
import com.mirobex.mqttsmart.mvp.helper.CTimeHelper;
import com.mirobex.mqttsmart.mvp.helper.CloudHelper;
import com.mirobex.mqttsmart.mvp.helper.CsMapHelper;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.rx.RxCallTIBack;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.rx.RxVoidCallBack;
import com.mirobex.mqttsmart.utils.ThreadUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.RecordAlarmTimeSegment;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.VideoDbBean;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

public class CloudModel {
    /**
     * Created lazily by getmCloudModel; all callers share this one instance and its startTime
     * field.
     */
    public static CloudModel mCloudModel;
    private List<RecordAlarmTimeSegment> recordList;
    /**
     * Written when each timeline request starts and read when it finishes. If two requests
     * overlap, the logged duration of the first is measured from the second's start.
     */
    private long startTime=0;

    public static CloudModel getmCloudModel() {
        if (mCloudModel == null) {
            synchronized (CloudModel.class) {
                if (mCloudModel == null) {
                    mCloudModel = new CloudModel();
                }
            }
        }
        return mCloudModel;
    }


    /**
     * 请求时间轴接口
     *
     * @param context
     * @param uid
     * @param time
     * @param rxCallBack
     */
    public void getVideoMap(final Context context, final String uid, ArrayList<String> time, final boolean is7DayCycle,final RxOnFinishListenner<Integer> rxCallBack) {

        // The server address and licence key come from CloudHelper's static fields, so they hold
        // whatever was last written there, for example by showArea.
        CloudMapRequestBean requestBean = new CloudMapRequestBean(uid, time, CloudHelper.licenseKey);
        startTime=System.currentTimeMillis();

        RxHelper.runPost(CloudHelper.IP_SERVCE + HttpConstants.CLOUD_STORAGE_TIMELIST, new Gson().toJson(requestBean), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                LogTools.print("请求时间轴接口耗时："+(System.currentTimeMillis()-startTime)+"毫秒");
                // 200 is passed on only after two nested steps finish: saveDataLog writes the
                // response for this uid, then update_Date_Record updates the date table for the
                // chosen cycle.
                CloudHelper.init().saveDataLog(context, bean.getJson(), uid, new RxVoidCallBack() {
                    @Override
                    public void callback() {
                        //储存数据库成功后 更新Date_Record 表
                        CloudHelper.init().update_Date_Record(is7DayCycle, new CsMapHelper(context, uid), new RxOnFinishListenner<Integer>() {
                            @Override
                            public void onFinish(Integer i) {
                                // 回调时间轴数据库成功
                                rxCallBack.onFinish(200);
                            }
                        });
                    }
                });
            }

            @Override
            public void onError(JsonBean bean) {
                // Code 20000 only shows a connection toast and leaves rxCallBack uncalled; every
                // other error code is reported as 10000.
                if (bean.getCode() == 20000) {
                    ToastUtils.showInThread(context,context.getString(R.string.net_connetcion_falie));
                } else {
                    rxCallBack.onFinish(10000);
                }
            }
        });
    }

    /**
     * 检查时间
     *
     * @param time
     * @param callBack
     */
    public void checkTime(final Context context, final String uid, final long time, final RxCallTIBack<VideoDbBean> callBack) {
        //偏移2秒
        RsTimeBarData.getIns().checkTime(time + 2000, new RxOnFinishListenner<CheckTimeBean>() {
            @Override
            public void onFinish(CheckTimeBean bean) {
                // The lookup above uses the time plus 2000 ms, so 60000 is checked as 62000. While
                // CloudStorageActivity.isVideoSeekPause is set, the result is dropped and callBack
                // is never called.
                if (!CloudStorageActivity.isVideoSeekPause) {
                    CloudHelper.init().findFile(context, uid, bean, new RxCallTIBack<VideoDbBean>() {
                        @Override
                        public void onSuccess(VideoDbBean videoDbBean, int time) {
                            callBack.onSuccess(videoDbBean, time);
                        }

                        @Override
                        public void onFailed(int time, String... args) {
                            // Every failure reaches the caller with 1 in place of the time given
                            // by findFile, and the original args are passed through.
                            callBack.onFailed(1, args);
                        }
                    });
                }

            }
        });
    }


    /**
     * 查询云存储信息
     *
     * @param uid
     * @param listenner
     */
    public void getStatus(String uid, final RxCallBack<CloudStatus> listenner) {
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_STATUS, JSONUtils.getJson("uid", uid), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                // A 200 reply is passed on only if its JSON contains "expirationTime"; otherwise
                // no callback fires.
                if (bean.getCode() == 200) {
                    if (bean.getJson().contains("expirationTime")) {
                        CloudStatus cloudStatus = new Gson().fromJson(bean.getJson(), CloudStatus.class);
                        listenner.onSuccess(cloudStatus);
                    }
                }
            }

            @Override
            public void onError(JsonBean bean) {
                // A 404 is reported as success with a CloudStatus built from "404" for both
                // fields, which callers must check to tell it from a real plan. 20000 goes to
                // onFailed, and any other error code gets no callback.
                if (bean.getCode() == 404) {
                    listenner.onSuccess(new CloudStatus("404", "404"));
                } else if (bean.getCode() == 20000) {
                    listenner.onFailed(20000, "");
                }
            }
        });
    }



    /**
     * 获取服务器地址
     *
     * @param uid
     * @param area
     */

    public void showArea(final String uid, String area, String uidCar) {

        // The request carries area, uidCar and uid, in that order.
        RqAreaShow requestBean = new RqAreaShow(area, uidCar, uid);
        RxHelper.runPost(HttpConstants.CLOUD_CLOUD_AREA_SHOW, new Gson().toJson(requestBean), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                // A parsed reply replaces the static address and licence key for every later
                // timeline request. Errors are ignored and the old values stay.
                RsAreaShow rsAreaShow = new Gson().fromJson(bean.getJson(), RsAreaShow.class);
                if (rsAreaShow != null) {
                    CloudHelper.IP_SERVCE = rsAreaShow.getUrl();
                    CloudHelper.licenseKey = rsAreaShow.getLicenseKey();
                }
            }

            @Override
            public void onError(JsonBean bean) {

            }
        });
    }


    /**
     * 获取时间轴的数据
     *
     * @param context
     * @param time
     * @param callBack
     */
    public void getVideoMap(Context context, final String uid, long time, final boolean dateIs7DayChosen, final RxCallBack<RsTimeBarData> callBack) {
        final Context context1 = context;
        // getTimeParams2 is used when the 7-day range is chosen and getTimeParams otherwise; the
        // list feeds loadMapData below.
        final ArrayList<String> timeArray = dateIs7DayChosen ? CTimeHelper.getTimeParams2(time) : CTimeHelper.getTimeParams(time);
        // Each call's task works on its own time list and bar data, which a later call on this
        // shared singleton cannot replace.
        final RsTimeBarData timeBarData = new RsTimeBarData();
        final CsMapHelper csMapHelper = new CsMapHelper(context1, uid);

        ThreadUtils.getIns().runSingleThread(new Runnable() {
            @Override
            public void run() {

                // Every failure path below ends in onFailed(0, ""): no stored entries, no time
                // beans, no segments, or a failed record lookup.
                ArrayList<KeyValue> list = csMapHelper.loadMapData(timeArray);
                if (list != null && list.size() > 0) {

                    CloudHelper.init().getRecordTimeBean(list, uid, new RxCallBack<List<CloudTimeBean>>() {
                        @Override
                        public void onSuccess(List<CloudTimeBean> cloudTimeBeen) {
                            if (cloudTimeBeen != null && cloudTimeBeen.size() > 0) {
                                LogTools.print("cloudTimeBeen: " + cloudTimeBeen.size());
                                List<RecordAlarmTimeSegment> recordList = CloudHelper.init().getRecordAlarmTimeSegment(context1, cloudTimeBeen);

                                if (recordList != null && recordList.size() > 0) {
                                    LogTools.print("视频时间打印:" + recordList.size());
                                    timeBarData.setRecordList(recordList);
                                    // The bar spans from the first segment's start to the last
                                    // segment's end, so it relies on getRecordAlarmTimeSegment
                                    // returning segments in time order.
                                    timeBarData.setStartTime(recordList.get(0).getStartTimeInMillisecond());
                                    timeBarData.setEndTime(recordList.get(recordList.size() - 1).getEndTimeInMillisecond());
                                    callBack.onSuccess(timeBarData);
                                } else {
                                    LogTools.print("recordList.size==0");
                                    callBack.onFailed(0, "");
                                }
                            } else {
                                LogTools.print("cloudTimeBeen.size==0");
                                callBack.onFailed(0, "");
                            }
                        }

                        @Override
                        public void onFailed(int time, String s) {
                            LogTools.print("RecordAlarmTimeSegment size is 0");
                            callBack.onFailed(0, "");
                        }
                    });

                } else {
                    //获取数据失败
                    callBack.onFailed(0, "");
                }
            }
        });


    }

    /**
     * 地图选择日期后 加载视频信息
     *
     * @param context
     * @param uid
     * @param time
     * @param isWeekChosen 是否周
     * @param loadCallBack
     */
    public void loadMapFromDate(final Context context, final String uid, final long time, final boolean isWeekChosen, final RxCallBack<RsTimeBarData> loadCallBack) {

        // Adds one more hop through runSingleThread before getVideoMap queues its own task there.
        ThreadUtils.getIns().runSingleThread(new Runnable() {
            @Override
            public void run() {
                getVideoMap(context, uid, time, isWeekChosen, loadCallBack);
            }
        });
    }
}
