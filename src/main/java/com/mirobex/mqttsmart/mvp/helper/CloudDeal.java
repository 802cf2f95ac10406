/*
 * Fetches a camera's cloud recordings through a chain of background steps and hands playable local
 * video files back to a single listener. requestCloud checks that the camera supports cloud
 * storage and requests the region. If downloading is wanted, it goes on to the subscription
 * status, then the day map of recorded times. The times are filtered, sorted and merged into
 * segments, and the newest few are picked. Those are then either checked and downloaded one at a
 * time via checkFile, or handled in parallel by pool tasks. All steps share the singleton's fields
 * (listener, license key, server base, segment lists, remaining-file counter), and releaseDeal
 * clears them to end a run.
 */
package com.mirobex.mqttsmart.mvp.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.mirobex.mqttsmart.activity.CloudStorageActivity;
import com.mirobex.mqttsmart.bean.CheckTimeBean;
import com.mirobex.mqttsmart.bean.db.IsSupportCS;
import com.mirobex.mqttsmart.bean.reqeust.CloudMapRequestBean;
import com.mirobex.mqttsmart.bean.reqeust.KeyValue;
import com.mirobex.mqttsmart.bean.reqeust.RqAreaShow;
import com.mirobex.mqttsmart.bean.reqeust.VideoAddresseRequestBean;
import com.mirobex.mqttsmart.bean.results.CloudStatus;
import com.mirobex.mqttsmart.bean.results.CloudTimeBean;
import com.mirobex.mqttsmart.bean.results.RsAreaShow;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.rx.RxCallTIBack;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.ThreadUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.RecordAlarmTimeSegment;
import com.mirobex.mqttsmart.widgets.recordsliderview.TimeStringUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.FileType;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.VideoDbBean;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.JSONUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyFileUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.XDownloadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudDeal {
    /**
     * Base URL for the map and address requests; the region reply may replace it, so later
     * requests go to the server that reply names.
     */
    private String IP_SERVCE = "https://api.cloudservice.example";
    private String uid;
    /**
     * Number of days of recordings asked for; handed to CloudStringUtils to build the day
     * parameters of the map request.
     */
    private int reqNday;
    /**
     * Key from the region reply; it stays empty until that reply supplies one, and requestCloudMap
     * refuses to run while it is empty.
     */
    private String licenseKey = "";
    /**
     * Lazily created single instance; all callers share its fields, so a new requestCloud replaces
     * the state of any earlier run.
     */
    private static CloudDeal ins;
    private Context mContext;
    /**
     * Receiver of every result and status code; releaseDeal sets it to null, and each stage checks
     * it before going on or reporting.
     */
    private RxMsg listenMsg;
    private boolean isDownLoad;
    /**
     * Merged segments sorted by start time, oldest first, from which the download targets are
     * taken.
     */
    private List<RecordAlarmTimeSegment> recordList;
    /**
     * The chosen segments to fetch, at most numFile entries, filled in handleRecordTimeBean.
     */
    private List<RecordAlarmTimeSegment> downloadList;
    /**
     * Set from the subscription type; cycleDayLimit reads the activity's static flag instead of
     * this field.
     */
    private boolean is7DayCycle = true;
    /**
     * Millisecond units; one day works out to 86,400,000 ms.
     */
    private static long ONE_MINUTE_IN_MS = 1000 * 60;
    private static long ONE_HOUR_IN_MS = ONE_MINUTE_IN_MS * 60;
    private static long ONE_DAY_IN_MS = ONE_HOUR_IN_MS * 24;
    /**
     * Codes passed to RxMsg.onErrorMsg; MSG_AREA_SUCCESS and MSG_FILE_OVER also travel through
     * that error callback.
     */
    public static int MSG_NO_SUPPORT_ERROR = 0x01;
    public static int MSG_AREA_ERROR = 0x02;
    public static int MSG_AREA_SUCCESS = 0x03;
    public static int MSG_STATUS_ERROR = 0x04;
    public static int MSG_MAP_ERROR = 0x05;
    public static int MSG_HANDLE_ERROR = 0x06;
    public static int MSG_CHECK_PARA_ERROR = 0x07;
    public static int MSG_DOWNLOAD_FILE_ERROR = 0x08;
    public static int MSG_FILE_OVER = 0x09;
    /**
     * Files still to deliver: checkFile counts it down to zero, and pool tasks decrement it under
     * the CloudDeal lock.
     */
    private int numFile = 1;
    /**
     * Pool used only in sync mode, one task per chosen segment.
     */
    private ExecutorService fixedThreadPool;
    /**
     * Posts listener calls to the main thread; bound there in the constructor.
     */
    private Handler mHandler ;
    /**
     * isSync selects parallel pool tasks over the one-by-one checkFile chain; order selects which
     * end of the chosen segments the sequential chain starts from.
     */
    private boolean isSync = false;
    private boolean order = false;

    /**
     * Double-checked creation under the class lock so only one instance is built even if two
     * threads call at once.
     */
    public static CloudDeal getIns() {
        if (ins == null) {
            synchronized (CloudDeal.class) {
                if (ins == null) {
                    ins = new CloudDeal();
                }
            }
        }
        return ins;
    }

    /**
     * The handler is tied to the main looper, so every posted listener call runs on the UI thread
     * whichever worker posts it.
     */
    private CloudDeal() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * 关闭所有.
     */
    public void releaseDeal() {
        LogTools.info("cloud_debug","deal ：releaseDeal over !!!!!!");
        // With the counter at zero and the listener gone, the next checkFile call stops at its
        // first check and no further callbacks reach the old listener.
        numFile = 0;
        listenMsg = null;
        if (recordList != null)
            recordList.clear();
        if (downloadList != null)
            downloadList.clear();
        if (fixedThreadPool != null) {
            //在开始调用shutdownNow（）的函数去尝试停止所有任务，但是要注意这个函数的返回值，看！！！！！
            //这个函数返回一个任务列表，列表中的任务将不能被继续执行
            //如果在shutdownNow()执行之前，还有任务完成了，他们将不会在返回的列表当中
            //销毁前先执行shutdownNow,返回的是在队列中还没执行的线程
            fixedThreadPool.shutdownNow();
            try {
                //将之前的任务进行执行，但不会在接受新的线程
                //即shutdown是将之前所有线程执行完毕
                fixedThreadPool.shutdown();
                //超时判断，在指定的时间内所有任务完成，则返回true
                boolean b = fixedThreadPool.awaitTermination(500, TimeUnit.MILLISECONDS);
                // If tasks are still alive after the wait, or the wait is interrupted, they are
                // interrupted again instead of blocking the caller.
                if (!b)
                    fixedThreadPool.shutdownNow();
            } catch (InterruptedException e) {
                fixedThreadPool.shutdownNow();
            }
        }
    }

    /**
     * 请求云存储数据.
     */
    public void requestCloud(Context context, String uid, int reqNday, RxMsg<Integer> msg, boolean isDownLoad, int numFile,boolean isSync ,boolean order) {
        // Every argument lands in a shared field, so the later stages read these values rather
        // than parameters.
        this.mContext = context;
        this.reqNday = reqNday;//天数
        this.uid = uid;
        this.listenMsg = msg;
        this.isDownLoad = isDownLoad;//是否下载
        this.numFile = numFile;
        this.isSync = isSync;
        this.order = order;
        LogTools.info("cloud_debug","deal ："+"request cloud uid="+uid+", reqNday="+reqNday+", isDownLoad="+isDownLoad+", numFile="+numFile+", isSync="+isSync+", order="+order+", run thread="+Thread.currentThread().getName());

        // The support lookup hits the local database, so the whole start-up runs off the calling
        // thread.
        new Thread() {
            @Override
            public void run() {
                super.run();
                // A camera counts as supported only if an IsSupportCS row exists for its uid;
                // otherwise the listener gets MSG_NO_SUPPORT_ERROR and nothing is requested.
                boolean isSupport = MyDBUtils.getDbUtils(mContext).findSingleBean(IsSupportCS.class, "uid", CloudDeal.this.uid) != null;
                if (!isSupport) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listenMsg != null)
                                listenMsg.onErrorMsg(MSG_NO_SUPPORT_ERROR);
                        }
                    });
                    return;
                }

                String userId = MySharedPreferenceUtil.getString(mContext,"userid","");
                String authKey = LoginData.LOGIN_SUCESS_AUTHKEY_NEW;
                // Preconditions for the region request: a uid, an auth key other than "-1", a
                // stored user id, and at least one file wanted; numFile of 0 ends here with
                // MSG_CHECK_PARA_ERROR.
                if(CloudDeal.this.uid == null || authKey.equals("-1") || userId.isEmpty() || CloudDeal.this.numFile <= 0){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listenMsg != null)
                                listenMsg.onErrorMsg(MSG_CHECK_PARA_ERROR);
                        }
                    });
                    return;
                }
                // The region request always runs, even when isDownLoad is false; in that case the
                // run ends after reporting MSG_AREA_SUCCESS or MSG_AREA_ERROR.
                getArea(new HttpCallBack() {
                    @Override
                    public void onFinish(JsonBean bean) {
                        // A reply that parses to null or lacks a license key counts as a region
                        // failure.
                        RsAreaShow rsAreaShow = new Gson().fromJson(bean.getJson(), RsAreaShow.class);
                        if (rsAreaShow == null) {
                            if (listenMsg != null) {
                                listenMsg.onErrorMsg(MSG_AREA_ERROR);
                            }
                        } else if (rsAreaShow.getLicenseKey() == null) {
                            if (listenMsg != null) {
                                listenMsg.onErrorMsg(MSG_AREA_ERROR);
                            }
                        } else {
                            // Success is signalled before the status chain starts, so the listener
                            // hears MSG_AREA_SUCCESS even if a later step fails.
                            if (listenMsg != null) {
                                listenMsg.onErrorMsg(MSG_AREA_SUCCESS);
                            }
                            // Server base and license key are stored before requestCloudStatus so
                            // the map and address requests pick them up from the fields.
                            if (rsAreaShow.getUrl() != null) {
                                IP_SERVCE = rsAreaShow.getUrl();
                            }
                            if (rsAreaShow.getLicenseKey() != null) {
                                licenseKey = rsAreaShow.getLicenseKey();
                            }
                            if (CloudDeal.this.isDownLoad) {
                                requestCloudStatus();
                            }
                        }
                    }

                    @Override
                    public void onError(JsonBean bean) {
                        if (listenMsg != null) {
                            listenMsg.onErrorMsg(MSG_AREA_ERROR);
                        }
                    }
                }, userId, authKey, CloudDeal.this.uid);
            }
        }.start();
    }


    /**
     * 请求用户状态，是否开启云录了.
     */
    private void requestCloudStatus() {
        if (listenMsg == null)
            return;
        LogTools.info("cloud_debug","deal ：request status (2) run thread="+Thread.currentThread().getName());
        new Thread() {
            @Override
            public void run() {
                // Runs on a new thread; both outcomes of getStatus below decide whether
                // requestCloudMap is reached.
                super.run();
                //请求云录状态
                getStatus(new RxCallBack<CloudStatus>() {
                    @Override
                    public void onSuccess(CloudStatus cloudStatus) {
                        // Type "404" is the marker getStatus builds when no subscription is
                        // active; then the flag keeps its previous value, otherwise a type
                        // starting with "7" selects the 7-day cycle.
                        if (cloudStatus.getType() != null && !cloudStatus.getType().equals("404")) {
                            if (cloudStatus.getType().startsWith("7")) {
                                is7DayCycle = true;
                            } else {
                                is7DayCycle = false;
                            }
                        }
                        // The map is requested whether or not a subscription was found; only a
                        // real request failure stops the chain with MSG_STATUS_ERROR.
                        requestCloudMap();
                    }

                    @Override
                    public void onFailed(int code, String msg) {
                        if (listenMsg != null) {
                            listenMsg.onErrorMsg(MSG_STATUS_ERROR);
                        }
                    }
                }, uid);
            }
        }.start();
    }

    /**
     * 请求录制时间数据
     */
    private void requestCloudMap() {
        if (listenMsg == null)
            return;
        LogTools.info("cloud_debug","deal ：request map (3) run thread="+Thread.currentThread().getName());
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Without a license key from the region step there is nothing to authorise the map
                // request, so it reports MSG_MAP_ERROR.
                if (licenseKey.isEmpty()){
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (listenMsg != null)
                                listenMsg.onErrorMsg(MSG_MAP_ERROR);
                        }
                    });
                    return;
                }
                ArrayList<String> n_day_pamams = CloudStringUtils.getN_day_Pamams(mContext, reqNday, uid);
                //请求录制天
                getMap(n_day_pamams, new HttpCallBack() {
                    @Override
                    public void onFinish(JsonBean bean) {
                        final String json = bean.getJson();
                        // JSON parsing and segment handling move onto the shared single worker
                        // thread, keeping that work off the HTTP callback thread.
                        ThreadUtils.getIns().runSingleThread(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    JSONObject jsonObject = new JSONObject(json);
                                    // Each key of the reply maps to a recorded-time value; a key
                                    // equal to "[]" is skipped, and the rest become KeyValue pairs
                                    // for getRecordTimeBean.
                                    List<String> jsonObjectKey = TimeStringUtils.getJSONObjectKey(json);

                                    List<KeyValue> keyValues = new ArrayList<>();
                                    for (int i = 0; i < jsonObjectKey.size(); i++) {
                                        if (!jsonObjectKey.get(i).equals("[]")) {
                                            String s = jsonObject.getString(jsonObjectKey.get(i));
                                            if (s != null && jsonObjectKey.get(i) != null) {
                                                keyValues.add(new KeyValue(jsonObjectKey.get(i), s));
                                            }
                                        }
                                    }
                                    handleRecordTimeBean(keyValues);
                                } catch (JSONException e) {
                                    if (listenMsg != null) {
                                        listenMsg.onErrorMsg(MSG_MAP_ERROR);
                                    }
                                    e.printStackTrace();
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(JsonBean bean) {
                        LogTools.info("cloud_debug","deal ：request cloud map is failed!!! bean="+bean.toString()+", run thread="+Thread.currentThread().getName());
                        if (listenMsg != null) {
                            listenMsg.onErrorMsg(MSG_MAP_ERROR);
                        }
                    }
                }, uid, licenseKey);
            }

        }.start();
    }

    /**
     * Turns the key/value pairs into merged segments, picks the newest numFile of them into
     * downloadList, then starts either pool tasks or the sequential checkFile chain.
     */
    private void handleRecordTimeBean(List<KeyValue> strings) {
        if (listenMsg == null)
            return;
        LogTools.info("cloud_debug","deal ：handleRecordTimeBean (4) run thread="+Thread.currentThread().getName());
        getRecordTimeBean(strings, new RxCallBack<List<CloudTimeBean>>() {
            @Override
            public void onSuccess(final List<CloudTimeBean> list) {
                if (listenMsg != null) {
                    // Filtering drops segments that are too old or already covered by the local
                    // insert time; sorting puts them oldest first, which the merge step and the
                    // newest-last indexing below both depend on.
                    List<RecordAlarmTimeSegment> list1 = getFilterRemoveTime(list);
                    list1 = sort(list1);
                    recordList = getIntegrateData(list1);
                    if (recordList != null && recordList.size() > 0 && !recordList.isEmpty()) {
                        downloadList = new ArrayList<>();
                        // numFile is clamped to what exists: asking for 5 with only 3 segments
                        // gives 3.
                        if (recordList.size() < numFile) {
                            numFile = recordList.size();
                        }
                        if (isSync){
                            newFixThreadPool(numFile);
                            for (int i = 0; i < numFile; i++) {
                                // Takes the last numFile segments in ascending order: with 10
                                // segments and numFile 3, i = 0, 1, 2 picks records 7, 8, 9.
                                int i1 = recordList.size() - 1 - (numFile - 1 - i);
                                downloadList.add(i,recordList.get(i1));
                            }
                            // One task per chosen index, submitted newest first; the pool may run
                            // fewer at once, since newFixThreadPool caps its size at 5.
                            for (int j = numFile - 1; j >= 0; j--) {
                                if (fixedThreadPool != null)
                                    fixedThreadPool.execute(new fileRunable(j, uid, licenseKey));
                            }
                        }else{
                            // With order set, the list is filled newest first (records 9, 8, 7 for
                            // 10 and 3). checkFile reads from index numFile-1 downward, so it
                            // delivers 7, 8, 9. Without order it delivers 9, 8, 7.
                            if (order){
                                for (int i = 0;i < numFile;i++){
                                    downloadList.add(i,recordList.get(recordList.size() - 1 - i));
                                }
                            }else{
                                for (int i = 0; i < numFile; i++) {
                                    int i1 = recordList.size() - 1 - (numFile - 1 - i);
                                    downloadList.add(i,recordList.get(i1));
                                }
                            }
                            // Starts the sequential chain; each delivered or skipped file
                            // decrements numFile and calls checkFile again.
                            checkFile(true);
                        }
                    }else{
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listenMsg != null)
                                    listenMsg.onErrorMsg(MSG_HANDLE_ERROR);
                            }
                        });
                    }
                }
            }

            @Override
            public void onFailed(final int code, String msg) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listenMsg != null)
                            listenMsg.onErrorMsg(MSG_HANDLE_ERROR);
                    }
                });
            }
        });
    }

    /**
     * Handles the segment at index numFile-1. If that index has run out, it reports MSG_FILE_OVER.
     * Otherwise it checks for a local copy on a new thread, delivers it or downloads it, and each
     * path calls back into checkFile.
     */
    private void checkFile(boolean isFFB) {
        //可以播放了，先播一个再说
        LogTools.info("cloud_debug","deal ：checkFile numFile="+numFile);
        if (numFile <= 0){
            LogTools.info("cloud_debug","deal ：checkFile is over------------------------");
            if (listenMsg != null)
                listenMsg.onErrorMsg(MSG_FILE_OVER);
            return;
        }
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogTools.info("cloud_debug","deal ：checkFile run thread="+Thread.currentThread().getName());
                if (downloadList != null && !downloadList.isEmpty()) {
                    // The position passed along is always the last index of recordList, whichever
                    // segment is being checked.
                    CheckTimeBean checkTimeBean = new CheckTimeBean(recordList.size() - 1, downloadList.get(numFile - 1));
                    getFindFile(checkTimeBean, new RxCallTIBack<VideoDbBean>() {
                        @Override
                        public void onSuccess(final VideoDbBean video, int position) {//告诉外面可以点播位=position的视频了
                            // Delivery and the decrement both happen on the main thread, so the
                            // next checkFile starts from there.
                            LogTools.info("cloud_debug","deal ：check file on success and go to play === run thread="+Thread.currentThread().getName());
                            //视频已存在，直接播放起来
                            mHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (listenMsg != null)
                                        listenMsg.onSuccessMsg(video);
                                    numFile--;//文件数减一，然后继续获取文件地址
                                    checkFile(true);
                                }
                            });
                        }

                        @Override
                        public void onFailed(int code, String[] info) {//直接在cloudDeal内部下载
                            // Only getFileAddress's success reports code 1 with four strings (url,
                            // folder, name, position); a 404 or 20000 code comes with null info,
                            // so the file is skipped.
                            if (code == 0 || info == null || info.length != 4) {
                                LogTools.info("cloud_debug","deal ：check file onFailed !!!!!!!!!");
                                numFile--;//跳过该文件的下载
                                checkFile(true);
                            }else{
                                // numFile is not decremented here; after the download,
                                // checkFile(false) finds the new local copy for the same index and
                                // its success path decrements.
                                downloadFile(info[0], info[1], info[2]);
                            }
                        }
                    }, uid, licenseKey);
                }
                LogTools.info("cloud_debug","deal ：checkFile run thread="+Thread.currentThread().getName()+", thread is close!!!");
            }
        }.start();
    }

    /**
     * 获取云存储区域信息.
     */
    private void getArea(final HttpCallBack listenner, String userid, String authkey, String uid) {
        // Region lookup goes to a fixed endpoint, not IP_SERVCE, because the region reply is what
        // supplies the server base.
        String json = new Gson().toJson(new RqAreaShow(authkey, uid, userid));
        RxHelper.runPost(HttpConstants.CLOUD_CLOUD_AREA_SHOW, json, new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                listenner.onFinish(bean);
            }

            @Override
            public void onError(JsonBean bean) {
                listenner.onError(bean);
            }
        });
    }

    /**
     * 获取用户录制状态.
     */
    private void getStatus(final RxCallBack<CloudStatus> listenner, String uid) {
        // Folds responses into three outcomes: a parsed status, a synthetic "404" status meaning
        // not enabled, or a failure code for requestCloudStatus.
        RxHelper.runPost(HttpConstants.CLOUD_STORAGE_STATUS, JSONUtils.getJson("uid", uid), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                // A 200 reply counts as an active subscription only if its body contains
                // "expirationTime"; any other finished reply becomes the not-enabled marker.
                if (bean.getCode() == 200 && bean.getJson().contains("expirationTime")) {
                    CloudStatus cloudStatus = new Gson().fromJson(bean.getJson(), CloudStatus.class);
                    listenner.onSuccess(cloudStatus);
                } else {
                    //没有开启云录
                    listenner.onSuccess(new CloudStatus("404", "404"));
                }
            }

            @Override
            public void onError(JsonBean bean) {
                // An HTTP-level 404 is also treated as not enabled rather than an error, so the
                // chain still goes on to the map.
                if (bean.getCode() == 404) {
                    //没有开启云录
                    listenner.onSuccess(new CloudStatus("404", "404"));
                } else if (bean.getCode() == 20000) {
                    listenner.onFailed(20000, "");
                } else {
                    //错误其它错误
                    listenner.onFailed(bean.getCode(), "");
                }
            }
        });
    }

    /**
     * 获取用户录制数据.
     */
    private void getMap(ArrayList<String> n_day_pamams, final HttpCallBack listenner, String uid, String licenseKey) {
        // Posts uid, day parameters and license key to the time-list endpoint on the
        // region-supplied server; the raw reply is passed straight to the caller.
        CloudMapRequestBean requestBean = new CloudMapRequestBean(uid, n_day_pamams, licenseKey);
        String json = new Gson().toJson(requestBean);
        RxHelper.runPost(IP_SERVCE + HttpConstants.CLOUD_STORAGE_TIMELIST, json, new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                listenner.onFinish(bean);
            }

            @Override
            public void onError(JsonBean bean) {
                listenner.onError(bean);
            }
        });
    }

    /**
     * 获取录制数据.
     */
    private void getRecordTimeBean(List<KeyValue> stringList, RxCallBack<List<CloudTimeBean>> back) {
        // Each value other than "[]" is split into individual time strings, and each is converted
        // with its day key into a CloudTimeBean. If nothing is found, onFailed is called with
        // 20000.
        List<CloudTimeBean> cloudTimeBeans = new ArrayList<>();
        boolean isFind = false;
        for (int i = 0; i < stringList.size(); i++) {
            String value = (String) stringList.get(i).getValue();
            if (!value.equals("[]")) {
                isFind = true;
                // Quotes and brackets are stripped before splitting, so a value of the form
                // ["x","y"] yields the two pieces x and y.
                String[] split = value.replaceAll("\"", "").replace("[", "").replace("]", "").split(",");
                for (int j = 0; j < split.length; j++) {
                    CloudTimeBean cloudTimeBean = TimeStringUtils.CloudTimeBean_time2string(uid, stringList.get(i).getKey(), split[j]);
                    cloudTimeBeans.add(cloudTimeBean);
                }
            }
        }

        if (cloudTimeBeans.size() > 0 && !cloudTimeBeans.isEmpty() && isFind == true) {
            back.onSuccess(cloudTimeBeans);
        } else {
            back.onFailed(20000, null);
        }
    }

    /**
     * 录像整合处理.
     */
    private List<RecordAlarmTimeSegment> getIntegrateData(List<RecordAlarmTimeSegment> list) {
        // Returns null for an empty input, which handleRecordTimeBean treats as MSG_HANDLE_ERROR.
        // The first segment is kept as is; each later one is compared with its predecessor in the
        // input list.
        if (list == null || list.size() == 0) {
            return null;
        }
        List<RecordAlarmTimeSegment> list_Result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (i >= 1) {
                if (list.get(i).getStartTimeInMillisecond() >= list.get(i - 1).getEndTimeInMillisecond()) {
                    long off_time = list.get(i).getStartTimeInMillisecond() - list.get(i - 1).getEndTimeInMillisecond();
                    // A gap strictly between 300 and 3000 ms is bridged. With the previous segment
                    // ending at 10,000 and the next running 11,000–20,000, the gap is 1,000,
                    // giving a segment 10,000–20,000 whose temp start keeps 11,000. A 5,000 gap
                    // leaves the segment unchanged.
                    if (off_time > 300 && off_time < 3000) {
                        RecordAlarmTimeSegment recordAlarmTimeSegment = new RecordAlarmTimeSegment(list.get(i - 1).getEndTimeInMillisecond(), list.get(i).getEndTimeInMillisecond());
                        recordAlarmTimeSegment.setTempStartTimeMillisecond(list.get(i).getStartTimeInMillisecond());
                        list_Result.add(recordAlarmTimeSegment);
                    } else {
                        list_Result.add(list.get(i));
                    }
                } else {
                    // An overlapping segment (it starts before the previous one ends) is likewise
                    // rebuilt to start at the previous end, with its real start kept as the temp
                    // start.
                    RecordAlarmTimeSegment recordAlarmTimeSegment = new RecordAlarmTimeSegment(list.get(i - 1).getEndTimeInMillisecond(), list.get(i).getEndTimeInMillisecond());
                    recordAlarmTimeSegment.setTempStartTimeMillisecond(list.get(i).getStartTimeInMillisecond());
                    list_Result.add(recordAlarmTimeSegment);
                }

            } else {
                list_Result.add(list.get(i));
            }
        }
        return list_Result;
    }


    /**
     * 过滤出晚于本地插入时间且在云录周期内的录像段.
     */
    private List<RecordAlarmTimeSegment> getFilterRemoveTime(List<CloudTimeBean> appointTimeListCloud) {
        // The insert time is looked up for CloudStorageActivity.uid, not this object's uid.
        // Segments pass only if they start after that time and inside the cycle window; null beans
        // or null times are skipped.
        long insertTime = MyDBUtils.getDbUtils(mContext).getInsertTime(CloudStorageActivity.uid);
        List<RecordAlarmTimeSegment> rmTimeListCloud = new ArrayList<>();
        long cycleDayLimit = cycleDayLimit();
        for (int i = 0; i < appointTimeListCloud.size(); i++) {
            if (appointTimeListCloud.get(i) == null)
                continue;
            if (appointTimeListCloud.get(i).getStartTime() == null || appointTimeListCloud.get(i).getEndTime() == null) {
                continue;
            }
            // The GreemTime offset is added to both ends here; getFindFile and the pool tasks
            // subtract it again to rebuild the file key.
            long startTimeMillisecond = TimeStringUtils.time2string(appointTimeListCloud.get(i).getStartTime()) + CTimeHelper.GreemTime;
            if (insertTime < startTimeMillisecond) {
                if (startTimeMillisecond > cycleDayLimit) {//过滤周期内的
                    RecordAlarmTimeSegment recordAlarmTimeSegment = new RecordAlarmTimeSegment(TimeStringUtils.time2string(appointTimeListCloud.get(i).getStartTime()) + CTimeHelper.GreemTime, TimeStringUtils.time2string(appointTimeListCloud.get(i).getEndTime()) + CTimeHelper.GreemTime);
                    rmTimeListCloud.add(recordAlarmTimeSegment);
                }
            }
        }
        return rmTimeListCloud;
    }

    private void getFindFile(final CheckTimeBean checkTimeBean, final RxCallTIBack<VideoDbBean> listenner, String uid, String licenseKey) {
        // Rebuilds the key "start-end" in the cloud's time base by removing the offset added in
        // getFilterRemoveTime; the key names both the local file and its database row.
        String timeKey = (checkTimeBean.getSegment().getStartTimeInMillisecond() - CTimeHelper.GreemTime) + "-" + (checkTimeBean.getSegment().getEndTimeInMillisecond() - CTimeHelper.GreemTime);
        FileType fileType = MyFileUtils.getInstances().FindFile(timeKey, uid);
        MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);
        // A local file counts only if it has a database row whose path contains this uid;
        // otherwise any stale file is deleted and the address is fetched again.
        if (fileType.isFile) {//本地有视频数据存在
            //去数据库拿视频
            VideoDbBean video = dbUtils.findSingleVideo(timeKey);
            if (video == null) {//文件存在，数据库没有该视频数据，删除后重新下载
                if (MyFileUtils.isExit(fileType.getFilePath())) {//为了防止重复下载则删除
                    new File(fileType.getFilePath()).delete();
                }
                getFileAddress(fileType, checkTimeBean, listenner, uid, licenseKey);
            } else {
                if (video.getFilePath() != null) {
                    if (!video.getFilePath().contains(uid)) {
                        if (MyFileUtils.isExit(fileType.getFilePath())) {//为了防止重复下载则删除
                            new File(fileType.getFilePath()).delete();
                        }
                        getFileAddress(fileType, checkTimeBean, listenner, uid, licenseKey);
                        return;
                    }
                }

                //文件存在，数据库有该视频数据，播放该数据
                listenner.onSuccess(video, checkTimeBean.getPosition());
            }
        } else {//本地视频不存在
            //需要获取视频地址下载
            getFileAddress(fileType, checkTimeBean, listenner, uid, licenseKey);
        }
    }

    /**
     * 获取云录视频的下载地址.
     */
    private void getFileAddress(final FileType fileType, final CheckTimeBean checkTimeBean, final RxCallTIBack<VideoDbBean> listenner, final String uid, String licenseKey) {
        // Asks the address endpoint for one time string and reports through onFailed. The success
        // path sends code 1 with url, folder, name and position, so checkFile can start the
        // download.
        List<String> timeKeys = new ArrayList<>();
        final String time = TimeStringUtils.getDataString(checkTimeBean.getSegment());
        timeKeys.add(time);
        VideoAddresseRequestBean requestBean = new VideoAddresseRequestBean(timeKeys, licenseKey, uid);
        String json = new Gson().toJson(requestBean);
        RxHelper.runPost(IP_SERVCE + HttpConstants.CLOUD_STORAGE_GETADDRESS, json, new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                try {
                    //去根据视频地址下载视频
                    JSONObject jsonObject = new JSONObject(bean.getJson());
                    // The reply is keyed by uid + "_" + the time string; a missing key raises
                    // JSONException and is reported as 404 with no info.
                    String address = jsonObject.getString(uid + "_" + time);
                    listenner.onFailed(1, new String[]{address, fileType.getPath(),
                            fileType.getName(), checkTimeBean.getPosition() + ""});
                } catch (JSONException e) {
                    //没有视频地址
                    listenner.onFailed(404, null);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JsonBean bean) {
                // A 20000 error code is passed on as is; every other error becomes 404. checkFile
                // skips the file in both cases.
                if (bean.getCode() == 20000) {
                    listenner.onFailed(20000, null);
                } else {
                    //没有视频地址
                    listenner.onFailed(404, null);
                }
            }
        });
    }

    /**
     * Downloads on a new thread and, on success, stores the video row so the next checkFile pass
     * finds the file locally.
     */
    private void downloadFile(String url, String path, String name) {//需要开线程
        new Thread() {
            @Override
            public void run() {
                super.run();
                LogTools.info("cloud_debug","deal ：downloadFile run thread="+Thread.currentThread().getName());
                final MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);
                XDownloadUtils.get().download(mContext, url, path, name, new XDownloadUtils.OnDownloadListener() {

                    @Override
                    public void onDownloadSuccess() {
                        // The file name carries the time range: "1000-2000.H264" gives name
                        // "1000-2000", start 1000 and end 2000. The stored path is folder + name
                        // joined without a separator, so the folder string must already end with
                        // one.
                        String file_name = name.replace(".H264", "");
                        //在这里存储视频数据
                        final VideoDbBean video = new VideoDbBean();
                        video.setFileName(file_name);
                        video.setFilePath(path + name);
                        video.setStartTime(Long.valueOf(file_name.split("-")[0]));
                        video.setEndTime(Long.valueOf(file_name.split("-")[1]));
                        video.setIsdone(true);
                        dbUtils.save(video);
                        // checkFile(false) re-checks the same index without decrementing; the
                        // download just saved makes getFindFile succeed, and that success path
                        // moves on.
                        LogTools.info("cloud_debug","deal ：download file Success path="+path+name+", run thread="+Thread.currentThread().getName());
                        //接着去给外面来播放：来这里代表下载文件已完成
                        checkFile(false);
                    }

                    @Override
                    public void onDownloading(int progress) {
                        //不做处理
                    }

                    @Override
                    public void onDownloadFailed(String msg) {
                        LogTools.info("cloud_debug","deal ：download file failed!!!!!!!!!!");
                        // A failed download skips this segment and moves to the next index.
                        numFile--;//文件地址下载失败，下一个
                        checkFile(true);
                    }

                });
                LogTools.info("cloud_debug","deal ：downloadFile run thread="+Thread.currentThread().getName()+", thread is close!!!");
            }
        }.start();
    }


    /**
     * 录制几天的数据,如果没开通7天就按照30天来取.
     */
    private long cycleDayLimit() {
        // Returns the oldest allowed start time: now minus 7 days when the activity's flag is set,
        // otherwise now minus 30 days.
        if (CloudStorageActivity.is7DayCycle) {
            return System.currentTimeMillis() - ONE_DAY_IN_MS * 7;
        } else {
            return System.currentTimeMillis() - ONE_DAY_IN_MS * 30;
        }
    }

    /**
     * 按开始时间排序(从小到大).
     */
    private List<RecordAlarmTimeSegment> sort(List<RecordAlarmTimeSegment> recordAlarmTimeSegmentList) {
        // Sorts in place and returns the same list.
        Collections.sort(recordAlarmTimeSegmentList, new Comparator<RecordAlarmTimeSegment>() {
            @Override
            public int compare(RecordAlarmTimeSegment recordAlarmTimeSegment, RecordAlarmTimeSegment t1) {
                // Compares the decimal text of the start times, which matches numeric order when
                // all values have the same number of digits, as current millisecond timestamps do.
                String s1 = "" + recordAlarmTimeSegment.getStartTimeInMillisecond();
                String s2 = "" + t1.getStartTimeInMillisecond();
                return s1.compareTo(s2);
            }

        });

        return recordAlarmTimeSegmentList;
    }


    /**
     * 处理下载文件接口回调.
     */
    public interface RxMsg<T> {
        /**
         * Receives the MSG_ codes above, including the success and end-of-files signals.
         */
        void onErrorMsg(T errorMsg);

        /**
         * Called once for each video file that is ready to play locally.
         */
        void onSuccessMsg(VideoDbBean video);
    }

    /**
     * Pool task for one fixed index of downloadList. It loops, checking for a local copy;
     * otherwise it requests an address and download and blocks in onPause until a callback wakes
     * it. It ends after delivering the file or after any failure.
     */
    private class fileRunable implements Runnable {//文件获取线程
        /**
         * Monitor for the pause/resume handshake between this task and its HTTP and download
         * callbacks.
         */
        private final Object lock = new Object();
        private int index = 0;
        private String uid = "";
        private String key = "";
        private boolean status = true;
        /**
         * Set by resumeThread before notify, so a wake-up that comes before onPause starts waiting
         * is not lost: the wait loop sees true and returns at once.
         */
        private boolean notified = false;
        /**
         * True only in the task whose stop() brought numFile to zero; that task alone posts
         * MSG_FILE_OVER.
         */
        private boolean last = false;

        public fileRunable(int index, String uid, String key) {
            this.index = index;
            this.uid = uid;
            this.key = key;
        }

        /**
         * Blocks until resumeThread has run, then clears the flag so the next pause waits again.
         * An interrupt, such as from releaseDeal's shutdownNow, ends the wait early.
         */
        private void onPause() {
            synchronized (lock) {
                try {
                    LogTools.info("cloud_debug","deal fixThread ：onPause thread name="+Thread.currentThread().getName());
                    while (!notified)
                        lock.wait();// 令当前线程挂起并放弃CPU、同步资源并等待  只有被 唤醒才回到运行状态参与CPU的调度才有可能执行
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                notified = false;
            }
        }

        /**
         * 唤醒等待中的线程
         */
        private void resumeThread() {
            // Sets the flag and wakes the single waiter inside the same lock so the flag and the
            // notify cannot be seen out of order.
            synchronized (lock) {
                LogTools.info("cloud_debug","deal fixThread ：resumeThread thread name="+Thread.currentThread().getName());
                notified = true;
                lock.notify();// 唤醒被阻塞的线程
            }
        }

        /**
         * Ends this task's loop and counts one file done; the decrement is locked on the outer
         * instance because several tasks share numFile.
         */
        private void stop(){
            synchronized (CloudDeal.this) {
                // With numFile 3 and three tasks, the third stop() reaches 0 and only that task
                // gets last = true.
                last = --numFile == 0;
            }
            status = false;
        }

        @Override
        public void run() {
            // The loop exits once status is false or the shared list is emptied, for example by
            // releaseDeal.
            while (status) {
                if (downloadList == null || downloadList.isEmpty()) {
                    break;
                }
                LogTools.info("cloud_debug","deal fixThread ：run...... thread name="+Thread.currentThread().getName());
                // The position handed on is always the last index of downloadList, while the
                // segment comes from this task's own index.
                CheckTimeBean checkTimeBean = new CheckTimeBean(downloadList.size() - 1, downloadList.get(index));
                String timeKey_Find = (checkTimeBean.getSegment().getStartTimeInMillisecond() - CTimeHelper.GreemTime) + "-" + (checkTimeBean.getSegment().getEndTimeInMillisecond() - CTimeHelper.GreemTime);
                FileType fileType = MyFileUtils.getInstances().FindFile(timeKey_Find, uid);
                final MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);
                // Same local-copy rules as getFindFile: a file without a database row, or one
                // whose row path lacks this uid, is deleted and fetched again.
                if (fileType.isFile) {//本地有视频数据存在
                    //去数据库拿视频
                    final VideoDbBean video = dbUtils.findSingleVideo(timeKey_Find);
                    if (video == null) {//文件存在，数据库没有该视频数据，删除后重新下载
                        if (MyFileUtils.isExit(fileType.getFilePath())) {//为了防止重复下载则删除
                            new File(fileType.getFilePath()).delete();
                        }
                        getFileAddress(fileType, checkTimeBean, uid, key);
                        // Waits for the address and download callbacks. After a successful
                        // download the loop goes round again and now finds the saved file; on
                        // failure stop() has already ended the loop.
                        onPause();
                    } else {
                        if (video.getFilePath() != null) {
                            if (!video.getFilePath().contains(uid)) {//说明之前该用户没录制过，需要重新下载
                                if (MyFileUtils.isExit(fileType.getFilePath())) {//为了防止重复下载则删除
                                    new File(fileType.getFilePath()).delete();
                                }
                                getFileAddress(fileType, checkTimeBean, uid, key);
                                onPause();
                                // continue makes the next pass re-check the freshly downloaded
                                // file instead of falling through to delivery.
                                continue;
                            }
                        }
                        //文件存在，去播放
                        LogTools.info("cloud_debug","deal fixThread ：run...... goto play thread name="+Thread.currentThread().getName());
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (listenMsg != null)
                                    listenMsg.onSuccessMsg(video);
                            }
                        });
                        // Delivery is posted to the main thread, and the task ends and counts its
                        // file done.
                        stop();
                    }
                } else {//本地视频不存在
                    //需要获取视频地址下载
                    getFileAddress(fileType, checkTimeBean, uid, key);
                    onPause();
                }
            }
            LogTools.info("cloud_debug","deal fixThread ：thread is over!!! numFile="+numFile+", thread name="+Thread.currentThread().getName());
            // Only the task that finished the last outstanding file reports MSG_FILE_OVER.
            if (last){
                LogTools.info("cloud_debug","deal fixThread ：thread is over!!! ------------------------");
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listenMsg != null)
                            listenMsg.onErrorMsg(MSG_FILE_OVER);
                    }
                });
            }
        }

        /**
         * 获取云录视频的下载地址.
         */
        private void getFileAddress(final FileType fileType, final CheckTimeBean checkTimeBean, final String uid, String licenseKey) {
            // Pool version of the address request: on success it starts the download, which later
            // wakes the task. On failure it stops the task and wakes it so the loop can exit.
            LogTools.info("cloud_debug","deal fixThread ：getFileAddress thread name="+Thread.currentThread().getName());
            List<String> timeKeys = new ArrayList<>();
            final String time = TimeStringUtils.getDataString(checkTimeBean.getSegment());
            timeKeys.add(time);
            VideoAddresseRequestBean requestBean = new VideoAddresseRequestBean(timeKeys, licenseKey, uid);
            String json = new Gson().toJson(requestBean);
            RxHelper.runPost(IP_SERVCE + HttpConstants.CLOUD_STORAGE_GETADDRESS, json, new HttpCallBack() {
                @Override
                public void onFinish(JsonBean bean) {
                    try {
                        LogTools.info("cloud_debug","deal fixThread ：getFileAddress call back success thread name="+Thread.currentThread().getName());
                        // A reply without the uid + "_" + time key raises JSONException, which
                        // counts as a missing address.
                        JSONObject jsonObject = new JSONObject(bean.getJson());
                        String address = jsonObject.getString(uid + "_" + time);
                        //去下载视频
                        downloadFile(address, fileType.getPath(), fileType.getName());
                    } catch (JSONException e) {
                        //没有视频地址
                        stop();
                        // Wakes the paused task after stop(), so its loop sees status false and
                        // ends.
                        resumeThread();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(JsonBean bean) {
                    LogTools.info("cloud_debug","deal fixThread ：getFileAddress call back error!!! thread name="+Thread.currentThread().getName());
                    //没有视频地址
                    stop();
                    // Any request error is treated like a missing address: the task stops and is
                    // released from its pause.
                    resumeThread();
                }
            });
        }

        /**
         * Runs the download on the caller's thread and wakes the paused task on either outcome;
         * only failure also stops it.
         */
        private void downloadFile(String url, String path, String name) {
            final MyDBUtils dbUtils = MyDBUtils.getDbUtils(mContext);
            XDownloadUtils.get().download(mContext, url, path, name, new XDownloadUtils.OnDownloadListener() {

                @Override
                public void onDownloadSuccess() {
                    String file_name = name.replace(".H264", "");
                    //在这里存储视频数据
                    final VideoDbBean video = new VideoDbBean();
                    video.setFileName(file_name);
                    video.setFilePath(path + name);
                    video.setStartTime(Long.valueOf(file_name.split("-")[0]));
                    video.setEndTime(Long.valueOf(file_name.split("-")[1]));
                    video.setIsdone(true);
                    // The row must be saved before resumeThread, because the woken loop looks it
                    // up by time key to decide the file is ready.
                    dbUtils.save(video);
                    LogTools.info("cloud_debug","deal ：download file Success path="+path+name+", run thread="+Thread.currentThread().getName());
                    //下载完成，唤醒线程继续处理
                    resumeThread();
                }

                @Override
                public void onDownloading(int progress) {
                    //不做处理
                }

                @Override
                public void onDownloadFailed(String msg) {
                    LogTools.info("cloud_debug","deal ：download file error!!! run thread="+Thread.currentThread().getName());
                    // A failed download ends this task's file count before waking it, so the loop
                    // exits instead of retrying.
                    stop();
                    resumeThread();
                }

            });
        }
    }

    /**
     * 快速创建一个线程池，并设置核心大小
     */
    private void newFixThreadPool(int poolSize) {
        // Builds the pool used by sync mode; any failure is only printed, and tasks are then
        // submitted only if a pool exists.
        try {
            // Pool size is capped at 5: with 8 files, 5 tasks run at once and the other 3 wait in
            // the queue.
            poolSize = poolSize > 5 ? 5 : poolSize;
            fixedThreadPool = Executors.newFixedThreadPool(poolSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
