/*
 * Drives cloud-recording playback: it loads which days have recordings, loads a day's time bar,
 * and resolves a chosen time to a stored or downloadable file. It then plays that file through an
 * RTMP player or a local VideoPlayer. checkTime asks the model for the file at a time. It then
 * shows that file, asks the view for more map data, skips ahead, or calls downloadFile, which
 * records a VideoDbBean and shows it. playVideo bumps the static PID for every new player and
 * records isRTMP, which stopPlay needs to pick the player type. Static showArea helpers update
 * CloudHelper's server address and license key.
 */
package com.mirobex.mqttsmart.mvp.presenter;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.CloudStorageActivity;
import com.mirobex.mqttsmart.bean.reqeust.RqAreaShow;
import com.mirobex.mqttsmart.bean.results.CloudStatus;
import com.mirobex.mqttsmart.bean.results.RenderBean;
import com.mirobex.mqttsmart.bean.results.RsAreaShow;
import com.mirobex.mqttsmart.bean.results.RsTimeBarData;
import com.mirobex.mqttsmart.mvp.base.BaseMvpPresenter;
import com.mirobex.mqttsmart.mvp.helper.CTimeHelper;
import com.mirobex.mqttsmart.mvp.helper.CloudHelper;
import com.mirobex.mqttsmart.mvp.model.CloudModel;
import com.mirobex.mqttsmart.mvp.thread.BasePlayer;
import com.mirobex.mqttsmart.mvp.thread.RtmpPlayer;
import com.mirobex.mqttsmart.mvp.thread.VideoPlayer;
import com.mirobex.mqttsmart.mvp.view.CloudView;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxCallBack;
import com.mirobex.mqttsmart.rx.RxCallTIBack;
import com.mirobex.mqttsmart.rx.RxClickListenner;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.ThreadUtils;
import com.mirobex.mqttsmart.utils.ToastUtils;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.widgets.recordsliderview.TimeStringUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.VideoDbBean;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.XDownloadUtils;

import java.util.ArrayList;

public class CloudPresenter extends BaseMvpPresenter<CloudView> {


    /**
     * Increased by every playVideo call and handed to the new player; static, so it is shared by
     * all presenter instances.
     */
    public static long PID = 0;
    private CloudView cloudView;
    private CloudModel cloudModel;
    /**
     * Current player, replaced by each playVideo call; stopPlay casts it to the type given by
     * isRTMP.
     */
    private BasePlayer playTimer;
    private boolean isRTMP;
    /**
     * Start time of the RTMP recording being played, reset to 0 on each playVideo call. It is the
     * base for turning the player's relative seconds into absolute times.
     */
    private long RtmprefrashTime = 0;


    public CloudPresenter(CloudModel cloudModel) {
        this.cloudModel = cloudModel;
    }

    public void getloadMapData(final Context context, final String uid, final boolean is7DayCycle) {
        LogTools.print("is7DayCycle:" + is7DayCycle);
        checkViewAttach();
        cloudView = getMvpView();
        cloudView.showProgressDialog(0);
        // Parameter list covers 7 days when is7DayCycle is true, otherwise 30.
        ArrayList<String> n_day_Pamams = CloudHelper.init().getN_day_Pamams(context, is7DayCycle ? 7 : 30, uid);
        cloudModel.getVideoMap(context, uid, n_day_Pamams, is7DayCycle, new RxOnFinishListenner<Integer>() {
            @Override
            public void onFinish(Integer code) {
                // showMenu runs on the main thread whatever code the model returns.
                ThreadUtils.getIns().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        cloudView.showMenu(is7DayCycle);
                    }
                });

            }
        });
    }

    public void loadMapFromDate(final Context context, final String uid, final long time, final boolean is7DayCycle) {
        checkViewAttach();
        cloudView = getMvpView();
        cloudView.showProgressDialog(0);
        cloudModel.loadMapFromDate(context, uid, time, is7DayCycle, new RxCallBack<RsTimeBarData>() {
            @Override
            public void onSuccess(final RsTimeBarData rsTimeBarData) {
                ThreadUtils.getIns().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        cloudView.hideProgressDialog();
                        // The result is copied field by field into the shared RsTimeBarData
                        // singleton, so the singleton holds the new range before showTimeBar runs.
                        RsTimeBarData.getIns().setStartTime(rsTimeBarData.getStartTime());
                        RsTimeBarData.getIns().setEndTime(rsTimeBarData.getEndTime());
                        RsTimeBarData.getIns().setRecordList(rsTimeBarData.getRecordList());
                        cloudView.showTimeBar(time);
                    }
                });
            }

            @Override
            public void onFailed(final int code, String info) {
                // On failure the singleton is cleared on the callback thread before the bar is
                // redrawn, so the bar shows no records instead of the previous date's records.
                RsTimeBarData.getIns().setNoData();//查不到清空 界面吧
                ThreadUtils.getIns().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        cloudView.hideProgressDialog();
                        cloudView.showTimeBar(time);
                        switch (code) {
                            default:
                                // The switch has only a default case, so every code is handled
                                // alike. The mode comes from the static
                                // CloudStorageActivity.is7DayCycle, not from the method's
                                // argument. 604800000 ms is 7 days and 2592000000 ms is 30 days.
                                // For example, a time 8 days back in 7-day mode gives 691200000 >
                                // 604800000 and an out-of-range toast, while 3 days back gives the
                                // "no video" toast.
                                if (CloudStorageActivity.is7DayCycle && (System.currentTimeMillis() - time) > 604800000L) {
                                    ToastUtils.showToast(context, context.getString(R.string.cloud_out_of_range));
                                } else if (!CloudStorageActivity.is7DayCycle && ((System.currentTimeMillis() - 2592000000L) > time)) {
                                    ToastUtils.showToast(context, context.getString(R.string.cloud_out_of_range));
                                } else {
                                    ToastUtils.showInThread(context, context.getString(R.string.cloud_novideo_try));
                                }

                                break;
                        }
                    }
                });
            }
        });
    }

    public void checkTime(final Context context, final String uid, final long time) {

        // The play flags are set before the lookup, so playback counts as active and not
        // seek-paused while the file is being resolved.
        CloudStorageActivity.isVideoPlay = true;
        CloudStorageActivity.isVideoSeekPause = false;
        LogTools.print("checkTime=" + time + "----" + TimeStringUtils.getDateFormat(time));
        checkViewAttach();
        cloudView = getMvpView();
        cloudModel.checkTime(context, uid, time, new RxCallTIBack<VideoDbBean>() {
            @Override
            public void onSuccess(VideoDbBean videoDbBean, int position) {
                // Position 9999: if time plus 6 hours (21600000 ms) is already in the past, the
                // view is asked for map data over that 6-hour window; otherwise nothing happens.
                // Position 1111 retries 10000 ms later, recursing for as long as the model keeps
                // returning 1111.
                if (position == 9999) {
                    if (time + (6 * 3600 * 1000) < System.currentTimeMillis()) {//修正地图
                        cloudView.getMoreMap(time, time + (6 * 3600 * 1000));
                    }
                } else if (position == 1111) {
                    LogTools.print("非法文件，跳往下一个");
                    checkTime(context, uid, time + 10000);
                } else {
                    cloudView.showSelectVideo(videoDbBean, position, time);
                }
            }

            @Override
            public void onFailed(int customerror, String[] UrlAndNameAndTime) {
                // Error 20000 shows a network toast. Any other non-zero error that carries exactly
                // four strings is a download request: URL, directory, file name and position. All
                // other failures are ignored.
                if (customerror == 20000) {
                    ToastUtils.showInThread(context, context.getString(R.string.net_connetcion_falie));
                    cloudView.hideProgressDialog();
                } else if (customerror != 0 && UrlAndNameAndTime != null && UrlAndNameAndTime.length == 4) {  //需要下载
                    String cloudUrl = UrlAndNameAndTime[0];
                    final String cloudPath = UrlAndNameAndTime[1];
                    String cloudFileName = UrlAndNameAndTime[2];
                    String position = UrlAndNameAndTime[3];
                    downloadFile(context, cloudUrl, cloudPath, cloudFileName, position, time);
                    LogTools.print("视频地址=" + cloudUrl);
                    LogTools.print("视频路径=" + cloudPath);
                    LogTools.print("视频名称=" + cloudFileName);
                }
            }
        });
    }

    /**
     * 下载云端视频文件，成功后保存到数据库并播放
     *
     * @param context
     * @param cloudUrl
     * @param cloudPath
     * @param cloudFileName
     */
    private void downloadFile(final Context context, String cloudUrl, final String cloudPath, final String cloudFileName, final String position, final long time) {
        // downloadFile fetches the file, records it as a finished VideoDbBean in the local
        // database, then shows it at the requested time. On failure it reports a later time to the
        // view.
        LogTools.print("downloadFile=" + time + "----" + TimeStringUtils.getDateFormat(time));
        final MyDBUtils dbUtils = MyDBUtils.getDbUtils(context);
        checkViewAttach();
        cloudView = getMvpView();
        cloudView.showProgressDialog(0);
        LogTools.print("downloadFile下载连接=" + cloudUrl);
        LogTools.print("downloadFile position=" + position);
        XDownloadUtils.get().download(context, cloudUrl, cloudPath, cloudFileName, new XDownloadUtils.OnDownloadListener() {
            @Override
            public void onDownloadSuccess() {
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The file name is expected as "start-end.H264". For example,
                        // "1000-61000.H264" gives start 1000 and end 61000. A name without a dash,
                        // or with non-numeric parts, makes the split index or Long.valueOf throw
                        // inside this runnable.
                        String fileName = cloudFileName.replace(".H264", "");
                        final VideoDbBean bean = new VideoDbBean();
                        bean.setFileName(fileName);
                        // The stored path is plain concatenation, so cloudPath must already end
                        // with a separator.
                        bean.setFilePath(cloudPath + cloudFileName);
                        bean.setStartTime(Long.valueOf(fileName.split("-")[0]));
                        bean.setEndTime(Long.valueOf(fileName.split("-")[1]));
                        bean.setIsdone(true);
                        dbUtils.save(bean);
                        LogTools.print("下载成功");
                        cloudView.hideProgressDialog();
                        // position is the fourth string from the checkTime failure array and is
                        // parsed here; a non-numeric value throws.
                        cloudView.showSelectVideo(bean, Integer.valueOf(position), time);
                        LogTools.print("downloadFile下载连接=" + position);

                    }
                });
            }

            @Override
            public void onDownloading(final int progress) {
                // Progress is sent straight to the view on the downloader's thread, unlike
                // success, which is posted to the main looper.
                cloudView.showProgressDialog(progress);
            }

            @Override
            public void onDownloadFailed(String error) {
                cloudView.hideProgressDialog();
                // 6 * 2000 = 12000 ms, so the view is told about the time 12 seconds after the one
                // that failed.
                cloudView.loadVideoError(time + (6 * 2000));
                LogTools.print("onDownloadFailed=" + time + "----" + TimeStringUtils.getDateFormat(time));
            }
        });

    }

    /**
     * 播放 cloud
     * 播放 本地
     *
     * @param context
     * @param bean        播放路径
     * @param localOrnet 是否是rtmp
     */
    public void playVideo(final Context context, final VideoDbBean bean, boolean localOrnet, final long rtmpTime, boolean isMainThread) {
        // Remembered so that stopPlay casts playTimer to the right player type.
        isRTMP = localOrnet;//以便 stop
        checkViewAttach();
        cloudView = getMvpView();
        CloudStorageActivity.isVideoPlay = true;
        // Each player gets a larger id, so a player created by an earlier call carries an older id
        // than PID; the local branch also registers it through setSingleThreadVerify.
        PID++;
        RtmprefrashTime = 0;
        LogTools.print("开始播放视频：是否是rmtp：" + localOrnet + "-----PID:" + PID + "=========" + CTimeHelper.GreemTime);
        LogTools.print("播放时间区域：" + CTimeHelper.long2string(bean.getStartTime()) + "------" + CTimeHelper.long2string(bean.getEndTime()));
        LogTools.print("当前播放时间：" + CTimeHelper.long2string(rtmpTime));
        if (localOrnet) { //rtmp
            //seek
            RtmprefrashTime = bean.getStartTime();
            LogTools.print("RtmprefrashTime:" + CTimeHelper.long2string(RtmprefrashTime + CTimeHelper.GreemTime));
            LogTools.print("rtmpTime:" + CTimeHelper.long2string(rtmpTime));
            // Whole seconds from the recording start (shifted by CTimeHelper.GreemTime) to the
            // requested time. For example, if start plus GreemTime is T and rtmpTime is T + 95500
            // ms, the result is 95, because integer division drops the fraction.
            final long compareTime = (rtmpTime - (RtmprefrashTime + CTimeHelper.GreemTime)) / 1000;
            LogTools.print("compareTime:" + compareTime);
            // onVideoFinish can be reached both through this constructor listener and through the
            // listener set with setFinishListenner below.
            playTimer = new RtmpPlayer(bean.getFilePath(), PID, new RxOnFinishListenner<String>() {
                @Override
                public void onFinish(String s) {
                    LogTools.print("播放完毕RtmpPlayer");
                    cloudView.onVideoFinish(bean);
                }
            });
            ((RtmpPlayer) playTimer).start();
            // The player is captured so the delayed task can check it is still current; if another
            // playVideo call replaced playTimer within the 200 ms delay, the stale seek is
            // skipped.
            final BasePlayer seekPlayer = playTimer;

            // A seek happens only when the target is past the recording start and before its end
            // plus GreemTime; otherwise playback starts from the beginning.
            if (compareTime > 0 && rtmpTime < bean.getEndTime() + CTimeHelper.GreemTime) {  //小于 播放的结束时间 集合
                ThreadUtils.getIns().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        if (playTimer != seekPlayer) {
                            return;
                        }
                        cloudView.showProgressDialog(0);
                        ((RtmpPlayer) playTimer).seekTo((int) compareTime);


                        ((RtmpPlayer) playTimer).setRefreshListenner(new RxClickListenner<RenderBean>() {
                            @Override
                            public void onFinish(RenderBean renderBean) {
                                // The player's relative seconds times 1000, plus the recording
                                // start and GreemTime, give absolute milliseconds. Frames before
                                // rtmpTime are dropped, so the dialog is hidden only at the first
                                // frame at or after the seek target.
                                long rendertime = RtmprefrashTime + (renderBean.getRefreshTime() * 1000) + CTimeHelper.GreemTime;//renderBean.getRefreshTime()包含录像开始的相对时间
                                if (rendertime >= rtmpTime) {
                                    renderBean.setRefreshTime(rendertime);//绝对时间
                                    cloudView.playVideoRTMP(renderBean);
                                    cloudView.hideProgressDialog();
                                }
                            }
                        });
                    }
                }, 200);
            } else {
                // Without a seek the dialog is hidden at once, but frames are still filtered
                // against rtmpTime and converted to absolute time the same way.
                cloudView.hideProgressDialog();
                ((RtmpPlayer) playTimer).setRefreshListenner(new RxClickListenner<RenderBean>() {
                    @Override
                    public void onFinish(RenderBean renderBean) {
                        long rendertime = RtmprefrashTime + (renderBean.getRefreshTime() * 1000) + CTimeHelper.GreemTime;//renderBean.getRefreshTime()包含录像开始的相对时间
                        if (rendertime >= rtmpTime) {
                            renderBean.setRefreshTime(rendertime);//绝对时间
                            cloudView.playVideoRTMP(renderBean);
                        }
                    }
                });
            }
            ((RtmpPlayer) playTimer).setFinishListenner(new RxOnFinishListenner<String>() {
                @Override
                public void onFinish(String s) {
                    LogTools.print("播放结束：renderBean.setRefreshTime");
                    cloudView.onVideoFinish(bean);
                }
            });
        } else {
            // The local player gets three callbacks: rendered frames go to playVideo, the end goes
            // to onVideoFinish, and time updates go to onTimeRefresh. isMainThread is passed
            // through unchanged.
            VideoPlayer.setSingleThreadVerify(PID);
            playTimer = new VideoPlayer(context, PID, bean.getFilePath(), new RxClickListenner<RenderBean>() {
                @Override
                public void onFinish(final RenderBean renderBean) {
                    cloudView.playVideo(renderBean);
                }
            }, new RxOnFinishListenner<String>() {
                @Override
                public void onFinish(String s) {
                    cloudView.onVideoFinish(bean);
                }
            }, new RxOnFinishListenner<Long>() {
                @Override
                public void onFinish(Long aLong) {
                    cloudView.onTimeRefresh(aLong);
                }
            }, isMainThread);
            ((VideoPlayer) playTimer).start();
        }
    }

    /**
     * Chooses the player type from the isRTMP value of the last playVideo call; only the local
     * branch checks for null. The play flag is cleared in both cases.
     */
    public void stopPlay() {
        if (isRTMP) {
            ((RtmpPlayer) playTimer).stop();
        } else {
            if (playTimer != null)
                ((VideoPlayer) playTimer).cancle();
        }
        CloudStorageActivity.isVideoPlay = false;
    }


    /**
     * A failed status lookup is ignored, so the view gets no play type.
     */
    public void getStatus(String licenseKey) {
        checkViewAttach();
        cloudView = getMvpView();
        cloudModel.getStatus(licenseKey, new RxCallBack<CloudStatus>() {
            @Override
            public void onSuccess(final CloudStatus statusBean) {
                cloudView.showPlayType(statusBean);//获取类型
            }

            @Override
            public void onFailed(int customError, String info) {
            }
        });
    }

    /**
     * Static and independent of any view. CloudHelper's server URL and license key are updated,
     * and callBack succeeds, only when the parsed reply has a license key. A null parse or a
     * missing key produces no callback at all.
     */
    public static void showArea(final String licenseKey, final String sUid, final String authKey, final RxCallBack<RsAreaShow> callBack) {
        Gson gson = new Gson();
        final String postString = gson.toJson(new RqAreaShow(sUid, authKey, licenseKey));
        RxHelper.runPost(HttpConstants.CLOUD_CLOUD_AREA_SHOW, postString, new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                RsAreaShow areaShow = new Gson().fromJson(bean.getJson(), RsAreaShow.class);
                if (areaShow != null) {
                    if (areaShow.getLicenseKey() != null) {
                        if (areaShow.getUrl() != null) {
                            CloudHelper.IP_SERVCE = areaShow.getUrl();
                        }
                        if (areaShow.getLicenseKey() != null) {
                            CloudHelper.licenseKey = areaShow.getLicenseKey();
                        }
                        callBack.onSuccess(areaShow);
                    }
                }
            }

            @Override
            public void onError(JsonBean bean) {
                callBack.onFailed(bean.getCode(), bean.getJson());
            }
        });
    }
    /**
     * Sends the same request as showArea but only signals outDatecallBack, with "", on a 200 code.
     * Other codes and transport errors produce no callback.
     */
    public static void showAreaChcek(final String licenseKey, final String sUid, final String authKey, final RxOnFinishListenner<String> outDatecallBack) {
        Gson gson = new Gson();
        final String postString = gson.toJson(new RqAreaShow(sUid, authKey, licenseKey));
        RxHelper.runPost(HttpConstants.CLOUD_CLOUD_AREA_SHOW, postString, new HttpCallBack() {
            @Override
            public void onFinish(JsonBean bean) {
                if(bean.getCode()==200){
                    outDatecallBack.onFinish("");
                }
            }

            @Override
            public void onError(JsonBean bean) {
            }
        });
    }

    /**
     * 视图 释放
     */
    public void releaseRtmp() {
        // Clears the RTMP video and audio callbacks on BridgeService; it does not stop playTimer,
        // so stopPlay must be called separately.
        BridgeService.setRtmpVideoCallback(null);
        BridgeService.setAudioRTMPCallback(null);
    }

}
