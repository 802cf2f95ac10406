/*
 * Connects the recording timeline to locally cached video files. findFile builds a start-end name
 * for a segment and checks the cache through MyFileUtils.FindFile and the MyDBUtils record. A file
 * without a record is deleted, and getFileAddress is then called. getFileAddress posts the request
 * to cloud storage and passes the address, folder, name and index to the callback's onFailed with
 * code 20000. downloadMoreFile uses that code to prefetch the next two segments with VideoRunnable
 * on its own thread pool. download fetches a single file through DownloadUtil and records it in
 * the database.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.utils;

import android.content.Context;
import android.os.Handler;
import android.support.v4.app.FragmentManager;

import com.google.gson.Gson;
import com.mirobex.mqttsmart.bean.reqeust.VideoAddresseRequestBean;
import com.mirobex.mqttsmart.bean.results.RsTimeBarData;
import com.mirobex.mqttsmart.mvp.helper.CTimeHelper;
import com.mirobex.mqttsmart.mvp.helper.CloudHelper;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.net.runable.VideoRunnable;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxCallTIBack;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.RecordAlarmTimeSegment;
import com.mirobex.mqttsmart.widgets.recordsliderview.TimeFragment;
import com.mirobex.mqttsmart.widgets.recordsliderview.TimeStringUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.DownloadBean;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.FileType;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.RecordTimeBean;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.VideoDbBean;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 时间视图的帮助类
 */
public class TimeViewHelper {
    private long startTime=0;
    public static TimeViewHelper instances;

    private ExecutorService executorService;//多线程类
    private  ArrayList<DownloadBean> downLoadBeanList;

    public static TimeViewHelper getInstances() {
        if (null == instances) {
            synchronized (TimeViewHelper.class) {
                if (null == instances) {
                    instances = new TimeViewHelper();
                }
            }
        }
        return instances;
    }

    /**
     * 初始化fragment
     */
    public TimeFragment initFragment(FragmentManager supportFragmentManager, int flMainContent){
        TimeFragment timeFragment=new TimeFragment();
        // The transaction is committed asynchronously, so the returned fragment may not be
        // attached yet when this method returns.
        supportFragmentManager.beginTransaction().add(flMainContent, timeFragment).commit();
        return timeFragment;
    }

    /**
     * 把“开始时间v结束时间”格式的字符串转换为时间段列表
     */
    public List<RecordAlarmTimeSegment> getRecordAlarmTimeSegmentList(ArrayList<String> data) {
        List<RecordAlarmTimeSegment> recordAlarmTimeSegmentList = new ArrayList<>();
        if (data==null||data.size()==0){
            return recordAlarmTimeSegmentList;
        }
        recordAlarmTimeSegmentList = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) {
            String tem=data.get(i);
            // Each entry must contain "v": the part before it is the start and the part after it
            // is the end. A string without "v" throws ArrayIndexOutOfBoundsException.
            RecordTimeBean recordTimeBean=TimeStringUtils.time2string(tem.split("v")[0],tem.split("v")[1]);
            recordAlarmTimeSegmentList.add(new RecordAlarmTimeSegment(recordTimeBean.getStartTime(), recordTimeBean.getEndTime()));
        }
        return recordAlarmTimeSegmentList;
    }


    /**
     * 在线程池中预先下载position之后的两个视频片段
     */
    public ExecutorService downloadMoreFile(final MyDBUtils myDBUtils, String uid, RsTimeBarData rsTimeBarData, final int position) {
        // Each call makes a new pool, and the caller owns its shutdown.
        final ExecutorService mExecutorService = Executors.newCachedThreadPool();//创建一个线程池

        for (int i = 1; i < 3; i++) {
            if (rsTimeBarData.getRecordList()!=null&&i<(rsTimeBarData.getRecordList().size())) {
                // Only segments that exist after position are fetched. With 5 records and position
                // 3, index 4 is requested; at i = 2, index 5 is out of range and the loop stops.
                if (position+i>=(rsTimeBarData.getRecordList().size())){
                    break;
                }
                findFile(myDBUtils, uid, rsTimeBarData.getRecordList().get(position+i), new RxCallTIBack<VideoDbBean>() {
                    @Override
                    public void onFailed(int code, String[] message) {
                        // Code 20000 is how getFileAddress delivers a download address; message
                        // holds the address, folder, file name and index, in that order.
                        if (code==20000){
                            if (message!=null){
                                String filePathNow = message[1];//存放文件的目录
                                String fileName = message[2];//文件的名字
                                if(!new File(filePathNow+fileName).exists()){//如果本地不存在，下载文件
                                    // Responses arrive asynchronously, so a pool shut down by the
                                    // caller in the meantime makes late responses start no
                                    // download.
                                    if (!mExecutorService.isShutdown()){
                                        mExecutorService.execute(new VideoRunnable(message[0], filePathNow, fileName, myDBUtils));
                                    }
                                }
                            }
                        }
                    }
                    @Override
                    public void onSuccess(VideoDbBean data, int i) {
                    }
                });

            }
        }
    // Returned so the caller can shut the pool down when the prefetch is no longer wanted.
    return mExecutorService;
    }

    /**
     * 下载视频
     */
    public void download(final Context context, final String url, final String path, final String name, String imageurl) {
        final MyDBUtils myDBUtils=MyDBUtils.getDbUtils(context);
        LogTools.print("下载连接="+url);
        DownloadUtil.get().download(url, path, name, new DownloadUtil.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                Handler mainHandle = new Handler(context.getMainLooper());//切换到主线程保存记录
                mainHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        // The name must be "start-end.H264"; "1000-2000.H264" saves start 1000 and
                        // end 2000. The saved path is path+name, so path must end with a
                        // separator.
                        String replaceName=name.replace(".H264","");
                        VideoDbBean videoDbBean=new VideoDbBean();
                        videoDbBean.setFileName(replaceName);
                        videoDbBean.setFilePath(path+name);
                        videoDbBean.setStartTime(Long.valueOf(replaceName.split("-")[0]));
                        videoDbBean.setEndTime(Long.valueOf(replaceName.split("-")[1]));
                        videoDbBean.setIsdone(true);
                        myDBUtils.save(videoDbBean);
                        LogTools.print("下载成功");
                    }
                });

            }

            @Override
            public void onDownloading(int progress) {
            }

            @Override
            public void onDownloadFailed(String e) {
                // A failure is only logged: no record is saved, and nothing tells the caller.
                LogTools.print("下载失败="+e);
            }
        });
    }


    /**
     * 查询存不存在已存在的视频文件和视频文件的地址信息,如果没有下载过，去获取下载地址
     */
    public void findFile(final MyDBUtils myDBUtils, final String uid,RecordAlarmTimeSegment recordAlarmTimeSegment, final RxCallTIBack<VideoDbBean> rxCallTIBack) {
        //下载文件的name是开始时间-结束时间
        final String timeName=(recordAlarmTimeSegment.getStartTimeInMillisecond()- CTimeHelper.GreemTime)+"-"+(recordAlarmTimeSegment.getEndTimeInMillisecond()-CTimeHelper.GreemTime);
        // The name is the segment's start and end in milliseconds, each minus
        // CTimeHelper.GreemTime, joined by "-". It matches the names that download later parses.
        final FileType fileType = MyFileUtils.getInstances().FindFile(timeName, uid);//先去查询本地有没有存好的文件

        // When the file exists and has a database record, the file is complete and no callback is
        // made.
        if (fileType.isFile) {
            LogTools.print("存在下载好的视频文件");
            VideoDbBean videoDbBean = myDBUtils.findSingleVideo(timeName);//查询数据库
            // A file on disk with no record is treated as incomplete, so it is deleted and its
            // address is fetched again.
            if (videoDbBean == null) {//数据库中没有记录，视为不完整文件
                if (MyFileUtils.isExit(fileType.getFilePath())){
                    LogTools.print("删除不完整视频");
                    new File(fileType.getFilePath()).delete();
                }
                getFileAddress(fileType,uid,recordAlarmTimeSegment,0,rxCallTIBack);
            }
        } else {//本地没有找到缓存的视频文件,异步获取下载地址
            LogTools.print("本地没有缓存视频文件，获取下载地址");
            getFileAddress(fileType,uid,recordAlarmTimeSegment,0,rxCallTIBack);
        }

    }
    /**
     * 得到文件的地址
     */
    public void getFileAddress(final FileType type, final String uid, RecordAlarmTimeSegment recordAlarmTimeSegment, final int i, final RxCallTIBack<VideoDbBean> listenner) {
        LogTools.print("获取视频地址");
        // The request list holds this one time string, and the same string forms the "uid_time"
        // key read from the response.
        final String time= TimeStringUtils.getDataString(recordAlarmTimeSegment);
        List<String> list=new ArrayList<>();
        list.add(time);
        VideoAddresseRequestBean videoAddresseRequestBean = new VideoAddresseRequestBean(list, CloudHelper.licenseKey, uid);
        RxHelper.runPost(CloudHelper.IP_SERVCE + HttpConstants.CLOUD_STORAGE_GETADDRESS, new Gson().toJson(videoAddresseRequestBean), new HttpCallBack() {
            @Override
            public void onFinish(JsonBean JsonBean) {
                try {
                    JSONObject jb=new JSONObject(JsonBean.getJson());
                    LogTools.print("获取地址的key="+uid+"_"+time);
                    // A missing key throws JSONException, which is only printed, so in that case
                    // the listener is never called.
                    listenner.onFailed(20000,new String[]{jb.getString(uid+"_"+time),type.getPath(),type.getName(),i+""});
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(JsonBean JsonBean) {
                // A network error reaches the listener as code 1 with a null message, which
                // downloadMoreFile ignores.
                listenner.onFailed(1,null);
            }
        });
    }
}
