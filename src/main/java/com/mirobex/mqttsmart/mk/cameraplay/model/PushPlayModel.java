/*
 * Plays back the camera event behind a push notification. setDate loads the notified device's name
 * and password from the local camera database, starts a connection, and starts a cloud clip
 * lookup. Connection status then arrives in setPPPPMsgNotifyData, which reopens the selected
 * source and requests the SD card file list; callBackRecordFileSearchResult picks the recording
 * closest to the event time. switchVideo moves between live stream, SD card playback and cloud
 * clips, stopping the old source before starting the new one. Cloud clips are found through
 * chained HTTP requests in getYunSummary, cached to local storage by getYunFile and played in list
 * order by playYunFile, with timers, pool threads and native callbacks all sharing uid, status,
 * mVIDEO_PLAY_TYPE and yunFileList.
 */
package com.mirobex.mqttsmart.mk.cameraplay.model;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.google.gson.Gson;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.mirobex.mqttsmart.bean.DoorBellDevice;
import com.mirobex.mqttsmart.bean.db.IsSupportCS;
import com.mirobex.mqttsmart.bean.reqeust.CloudMapRequestBean;
import com.mirobex.mqttsmart.bean.reqeust.RqAreaShow;
import com.mirobex.mqttsmart.bean.reqeust.VideoAddresseRequestBean;
import com.mirobex.mqttsmart.bean.results.RenderBean;
import com.mirobex.mqttsmart.bean.results.RsAreaShow;
import com.mirobex.mqttsmart.content.ContentCommon;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.LoginData;
import com.mirobex.mqttsmart.db.LoginTokenDB;
import com.mirobex.mqttsmart.mk.utils.ConstantString;
import com.mirobex.mqttsmart.mk.utils.ThreadPoolExecutorFactory;
import com.mirobex.mqttsmart.mk.utils.Tools;
import com.mirobex.mqttsmart.mvp.presenter.CloudPresenter;
import com.mirobex.mqttsmart.mvp.thread.VideoPlayer;
import com.mirobex.mqttsmart.net.okhttp.HttpConstants;
import com.mirobex.mqttsmart.rx.HttpCallBack;
import com.mirobex.mqttsmart.rx.JsonBean;
import com.mirobex.mqttsmart.rx.RxClickListenner;
import com.mirobex.mqttsmart.rx.RxHelper;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.AudioPlayer;
import com.mirobex.mqttsmart.utilss.CustomBuffer;
import com.mirobex.mqttsmart.utilss.CustomBufferData;
import com.mirobex.mqttsmart.utilss.CustomBufferHead;
import com.mirobex.mqttsmart.utilss.DisplayStatusUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.SystemVer;
import com.mirobex.mqttsmart.widgets.recordsliderview.utils.MyDBUtils;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import vstc2.nativecaller.NativeCaller;

/**
 * Builds on CameraPlayModel for the connection, live stream and frame delivery, and also
 * implements the bridge service's playback interface, so SD card frames and file list entries come
 * in through the overridden callbacks below.
 */
public class PushPlayModel extends CameraPlayModel implements IPushPlayModel, BridgeService.PlayBackTFInterface {


    private static String Tag = PushPlayModel.class.getSimpleName();
    /**
     * Size passed to StartPlayBack together with videoName. It is taken from recordType of the
     * chosen SD card file and stays 0 until a file is chosen.
     */
    private int videoSize = 0;
    //sd卡录像文件列表下标
    private int callBackRecordFileSearchResultIndex = 0;
    //云录像播放下标
    private int playYunFileIndex = 0;
    /**
     * pushTime1 holds the event date as eight digits and pushTime2 the time as six, so "14:05:09"
     * becomes 140509. Both are compared against the first 8 and the next 6 characters of SD card
     * file names.
     */
    private long pushTime1 = 0;
    private long pushTime2 = 0;
    /**
     * Set when the event is at most 60 seconds old at setDate. A matching SD card file then does
     * not switch playback to it automatically.
     */
    private boolean isInOneMIn = false;
    /**
     * Set once an SD card file with a positive recordType is chosen. Later file list results are
     * then ignored, and a reconnect restarts SD playback when TF is the selected source.
     */
    private boolean haveTF = false;
    private boolean haveYun = false;
    /**
     * Tells switchVideo whether to resume with PausePlayBack(uid, 3) or to start playback from the
     * beginning. It is cleared when tfCardPlay receives the end marker.
     */
    private boolean isStartPlayBack = false;
    /**
     * Set by setYunUrl and setYunUrlList. It stops setDate from reporting isInOneMin(true), stops
     * the automatic switch to SD playback, and makes getYunSummary skip its server lookup.
     */
    private boolean isMesssagePush = false;
    /**
     * Checked by the retry loops of the low-power connect thread, so release ends them.
     */
    private boolean isRelease = false;
    private DoorBellDevice mDoorBell;
    /**
     * The selected source. Frame callbacks use it to decide which frames reach the view, and the
     * stop branches of switchVideo, release and closePushVideo use it to decide what to shut down.
     */
    private ConstantString.VIDEO_PLAY_TYPE mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.VIDEO;
    private IPushPlayModel.IPushModelCallBack modelCallBack;
    private String videoName;
    /**
     * Each entry is either a remote URL containing "http" or, once downloaded, a local path under
     * cashYunFile. Entry 0 is the first to play, and the finish callback of playYunFile advances
     * through the list.
     */
    private ArrayList<String> yunFileList = new ArrayList<>();
    /**
     * Created on first use by sendListenBack. tfCardPlay adds SD card audio frames to it.
     */
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    private VideoPlayer playTimer;
    /**
     * Only the stop state lets playYunFile start a player. release moves it to cancel, after which
     * no cloud playback can start.
     */
    private YUNVIDEOPLAYSTATUS yunVideoPlayStatus = YUNVIDEOPLAYSTATUS.stop;
    /**
     * Replaced on every use. Ten seconds later it resets the cloud loading view if the cloud
     * source is still selected.
     */
    private Timer yunLoading = new Timer();

    private boolean firstFlagTF = false;

    private boolean firstFlagVideo = false;

    private String accountname;
    private String licenseKey;
    /**
     * Set when the first file list result has the event's date and a start time no later than the
     * event. From then on each result is accepted as the chosen file.
     */
    boolean indexMax = false;
    /**
     * Holds the single "date:hour" key sent to the cloud time list request.
     */
    ArrayList<String> mapTimeArray = new ArrayList<>();
    /**
     * Base address for cloud storage requests. The area lookup response replaces it when that
     * response carries a URL.
     */
    private String IP_SERVCE = "https://api.cloud.example";
    /**
     * License used for the time list and address requests. It comes from the area lookup and keeps
     * its previous value when the response has none.
     */
    private String licenseKey2;
    /**
     * Increased on every playYunFile call and handed to VideoPlayer, so each new player gets a new
     * id.
     */
    private int playId = 0;

    /**
     * cashFile is the cache directory passed to StartPlayBack. cashYunFile holds downloaded cloud
     * clips, and getYunFile refuses target paths that fall outside it.
     */
    private String cashFile;
    private String cashYunFile;

    /**
     * Every 3 seconds, from construction until release, requests system parameters (type 2) for
     * low-power devices.
     */
    private Timer yunProgressTimer;

    public PushPlayModel(Context context) {
        super(context);
        // Runs first because the account name, login token and per-user database name are needed
        // by every later call.
        getDBName();
        cashFile = Environment.getExternalStorageDirectory().getPath() + "/push";
        cashYunFile = Environment.getExternalStorageDirectory().getPath() + "/eye4/push";
        File file = new File(cashFile);
        if (!file.exists()) {
            // Only the last directory level is created, directly under the external storage root.
            file.mkdir();
        }

        yunProgressTimer = new Timer();
        yunProgressTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // uid is checked for null because the timer fires immediately, before setDate has
                // set a device. Only low-power devices, or those whose stored model matches the
                // checked value, are polled.
                if ((uid != null && SystemVer.supportLowPower(getSystemVer(uid))) || "DB1".equals(MySharedPreferenceUtil.getModel(mContext, uid))) {
                    NativeCaller.PPPPGetSystemParams(uid, 2);
                }
            }
        }, 0, 3000);
    }

    /**
     * Opens the login token database for the stored account name and points the camera database
     * helper at that user's database when one exists. It then loads the last login token into
     * licenseKey and closes the token database.
     */
    private void getDBName() {
        Context mContext = this.mContext;
        LoginTokenDB loginTokenDB = new LoginTokenDB(mContext);
        accountname = MySharedPreferenceUtil.getString(mContext, "accountname", "vstarcam");
        loginTokenDB.open();
        String dbNameByLoginUser = loginTokenDB.getDBNameByLoginUser(accountname);
        if (dbNameByLoginUser != null) {
            databaseUtils.setDbName(dbNameByLoginUser);
        }
        licenseKey = loginTokenDB.getLastLoginToken("vstarcam", accountname);
        LogTools.d(tag, "licenseKey loaded");
        loginTokenDB.close();
    }

    @Override
    public void setIPushModelCallBack(IPushModelCallBack callBack) {
        this.modelCallBack = callBack;
        // A stored token of "0" makes the view show its not-logged-in state as soon as the
        // callback is attached.
        if (licenseKey.equals("0")) {
            this.modelCallBack.noLogin();
        }
    }

    @Override
    public void setDate(PushBean pushBean) {
        // A second notification for the device already shown is ignored, so the open connection
        // and stream are kept.
        if (pushBean == null || uid.equals(pushBean.getUid())) {
            return;
        }
        // When another device was loaded before, its playback and per-event state are cleared
        // first.
        if (!uid.isEmpty()) {
            resetDate();
        }
        mDoorBell = new DoorBellDevice();
        mDoorBell.setDid(pushBean.getUid());
        mDoorBell.setEvent(pushBean.getAlter());
        mDoorBell.setDate(pushBean.getDate());
        // The date is split on the space, and separators are removed from each half before the
        // halves are read as numbers.
        pushTime1 = Long.valueOf(pushBean.getDate().split(" ")[0].trim().replace("-", ""));
        pushTime2 = Long.valueOf(pushBean.getDate().split(" ")[1].trim().replace(":", ""));
        videoName = pushBean.getTfString();

        try {
            Date big = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(mDoorBell.getDate());
            // The event is treated as recent when the phone clock is no more than 60 000 ms past
            // the event time. A date that fails to parse leaves isInOneMIn unchanged.
            if (System.currentTimeMillis() - big.getTime() <= 60 * 1000) {
                isInOneMIn = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        databaseUtils.open();
        String name = databaseUtils.fetchAllCameraName(mDoorBell.getDid());
        // An empty name means the device is not in the local camera list, so setup stops before
        // any credentials are set or a connection is made.
        if ("".equals(name)) {
            return;
        }
        mDoorBell.setName(name);
        mDoorBell.setDevPwd(databaseUtils.fetchAllCameraPwd(mDoorBell.getDid()));
        databaseUtils.close();
        // The base class setters store the credentials and the uid that every later native call
        // uses. The user is fixed as "admin".
        setPwd(mDoorBell.getDevPwd());
        setCUser("admin");
        setUID(mDoorBell.getDid());
        setCName(mDoorBell.getName());

        if (modelCallBack != null) {
            modelCallBack.setContent(mDoorBell.getName(), mDoorBell.getEvent(), mDoorBell.getDate());
            // This reports true whenever the event did not come through a message push, whatever
            // the event's age.
            if (!isMesssagePush){
                modelCallBack.isInOneMin(true);
            }
        }

        // A device with a recorded SD card lets the view offer the TF source.
        if (MySharedPreferenceUtil.getDeviceInformationBoloean(mContext, mDoorBell.getDid(), "device_have_sdcard")) {
            modelCallBack.canSelectVideoType(ConstantString.VIDEO_PLAY_TYPE.TF);
        }
        // The cloud lookup is queued before the connection starts, so both proceed in parallel.
        getYunSummary();
        startPPPConnect();
    }

    @Override
    public String getUrgentPhone() {
        // The phone number is stored per account under the account name followed by
        // "urgent_phone". An empty account name reads as "" and saves nothing.
        if (!"".equals(accountname)) {
            return MySharedPreferenceUtil.getString(mContext, accountname + "urgent_phone", "");
        } else {
            return "";
        }
    }

    @Override
    public void saveUrgentPhone(String phone) {
        if (!"".equals(accountname)) {
            MySharedPreferenceUtil.putString(mContext, accountname + "urgent_phone", phone);
        }
    }

    @Override
    public void switchVideo(ConstantString.VIDEO_PLAY_TYPE i) {
        LogTools.info("play_camera", "push model switchVideo i=" + i);
        // The three checks compare one value, so at most one stop branch runs: TF pauses with code
        // 2, VIDEO closes the live stream, and YUN cancels the player and resets the state to
        // stop.
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF) {
            NativeCaller.PausePlayBack(uid, 2);
        } if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
            closeLiveSteam();
        } if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN) {
            if (playTimer != null) {
                LogTools.info("play_camera", "push model switchVideo playTimer cancle");
                playTimer.cancle();
            }
            yunVideoPlayStatus = YUNVIDEOPLAYSTATUS.stop;
        }

        // SD playback starts only while connected (status 2). An earlier start is resumed with
        // code 3, and a first start plays videoName from offset 0.
        if (ConstantString.VIDEO_PLAY_TYPE.TF == i && status == 2) {
            if (isStartPlayBack) {
                NativeCaller.PausePlayBack(uid, 3);
            } else {
                isStartPlayBack = true;
                NativeCaller.StartPlayBack(uid, videoName, 0, videoSize, cashFile,
                        Tools.getPhoneSDKIntForPlayBack(), Tools.getPhoneMemoryForPlayBack());
            }
        } else if (ConstantString.VIDEO_PLAY_TYPE.VIDEO == i) {
            LogTools.info("play_camera", "push model ：switchVideo video openLiveStream status=" + status);
            // When not connected, the view is told the connection failed instead of opening the
            // stream.
            if (status == 2){
                openLiveStream();
            } else {
               modelCallBack.conectFial();
            }

        } else if (ConstantString.VIDEO_PLAY_TYPE.YUN == i) {
            // Walks the list: each remote URL before the first local path starts a download, and
            // the first local path is played. Setting j to the list size ends the loop there.
            if (yunFileList != null && yunFileList.size() > 0) {
                //播放资源
                for (int j = 0; j < yunFileList.size(); j++) {
                    String url = yunFileList.get(j);
                    if (url.contains("http")) {
                        getYunFile(url);
                    } else {
                        LogTools.info("play_camera", "push model switchVideo playYunFile");
                        playYunFile(url);
                        j = yunFileList.size();
                    }
                }
            } else {
                // With no clips yet, the view is told there is no cloud video, a 10 second timer
                // is set to reset the loading view, and a new lookup is attempted.
                modelCallBack.hasYunVideo(false);
                if (yunLoading != null) {
                    yunLoading.cancel();
                }
                yunLoading = new Timer();
                yunLoading.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        LogTools.d(Tag, "yunLoading schedule smVIDEO_PLAY_TYPE " + mVIDEO_PLAY_TYPE);
                        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN) {
                            modelCallBack.resetLoadingYunView();
                        }
                    }
                }, 10 * 1000);
                getYunSummary();
            }

        }
        // Stored last, so the stop branches above acted on the previous source. Timers that fire
        // later see the new one.
        mVIDEO_PLAY_TYPE = i;
    }

    @Override
    public void playBackPause(boolean b) {
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF) {
            // true pauses with code 2 and false resumes with code 3, the same codes switchVideo
            // uses.
            NativeCaller.PausePlayBack(uid, b ? 2 : 3);
        }
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN && playTimer != null) {
            if (b) {
                LogTools.info("play_camera", "push model playBackPause playTimer cancle");
                // Cloud pause cancels the player. Resuming does not continue from the paused
                // point; it starts again from list entry 0.
                playTimer.cancle();
                yunVideoPlayStatus = YUNVIDEOPLAYSTATUS.stop;
            } else {
                LogTools.info("play_camera", "push model playBackPause playYunFile");
                playYunFile(yunFileList.get(0));
            }
        }
    }

    @Override
    public void setplayBackVideoProgress(float v) {

        // The native layer turns the fraction v into a playback position. Only positive results
        // are applied.
        long pos = NativeCaller.PlayBackMovePos(uid, v);
        if (((int) pos) > 0) {
            NativeCaller.SetPlayBackPos(uid, pos);
        }

    }

    @Override
    public void rePlayVideo() {
        // TF replay starts the chosen file again from offset 0. Cloud replay starts from list
        // entry 0, but only when a player has existed.
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF) {
            NativeCaller.StartPlayBack(uid, videoName, 0, videoSize, cashFile,
                    Tools.getPhoneSDKIntForPlayBack(), Tools.getPhoneMemoryForPlayBack());
        }
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN && playTimer != null) {
            LogTools.info("play_camera", "push model rePlayVideo playYunFile");
            playYunFile(yunFileList.get(0));
        }
    }

    @Override
    protected void getRziDeviceData(String rzi) {
    }

    @Override
    public void getYunVideo() {
        LogTools.d("PushPlayModel", "getYunVideo");
        LogTools.info("play_camera", "push model getYunVideo ");
        // Plays entry 0 when it is local and downloads it when it is a URL. An empty list triggers
        // a new lookup instead.
        if (yunFileList.size() > 0) {
            String url = yunFileList.get(0);
            if (url.contains("http")) {
                getYunFile(url);
            } else {
                LogTools.info("play_camera", "push model getYunVideo playYunFile");
                playYunFile(url);
            }
        } else {
            getYunSummary();
        }

    }

    @Override
    public void setYunUrl(String urlString) {
        // A non-HTTP argument leaves the list unchanged, but the cloud source is still selected
        // and switched to.
        if (urlString.startsWith("http")) {
            yunFileList.clear();
            yunFileList.add(urlString);
        }

        isMesssagePush = true;
        modelCallBack.canSelectVideoType(ConstantString.VIDEO_PLAY_TYPE.YUN);
        switchVideo(ConstantString.VIDEO_PLAY_TYPE.YUN);
    }

    @Override
    public void setYunUrlList(String[] urls, String UID) {
        isMesssagePush = true;
        boolean alarm = SystemVer.supportAlarm(UID, getSystemVer(UID));
        // Returns when the device is neither low-power, nor of the checked model, nor
        // alarm-capable, or when it is an S1 device. Because && binds tighter than ||, the S1
        // check alone is enough to return.
        if (!SystemVer.supportLowPower(getSystemVer(UID)) && !"DB1".equals(MySharedPreferenceUtil.getModel(mContext, UID)) && !alarm ||  SystemVer.isS1Deices(getSystemVer(UID))) {
            return;
        }
        yunFileList.clear();
        // Keeps at most five HTTP URLs, in the order given. Other entries are skipped.
        for (String url : urls) {
            if (url.startsWith("http")) {
                yunFileList.add(url);
            }
            if (yunFileList.size() >= 5){
                break;
            }
        }
        if (yunFileList.size() <= 0) {
            // A fixed sentinel URL marks an empty push. getYunFile recognises it and resets the
            // loading view after 5 seconds instead of downloading.
            yunFileList.add("http://30-test-sz./VSTC_bu_zhidao_bucunzai?O3D");
        }
        modelCallBack.canSelectVideoType(ConstantString.VIDEO_PLAY_TYPE.YUN);
        switchVideo(ConstantString.VIDEO_PLAY_TYPE.YUN);
    }

    @Override
    protected void sendBabyCMD(boolean b) {

    }

    private void startPPPConnect() {
        // When the shared camera list is loaded, the device's pppp_status is read from it. If
        // several entries match, the last one wins, and status stays 0 when there is no match.
        if (LocalCameraData.listItems != null && LocalCameraData.listItems.size() > 0) {
            int status = 0;
            for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
                Map<String, Object> map = LocalCameraData.listItems.get(i);
                if (uid.equals(map.get("cameraid"))) {
                    status = (Integer) map.get("pppp_status");
                }
            }
            // Low-power devices already registered are woken before the status check.
            if (LocalCameraData.LowerPowerDevices.containsKey(uid)) {
                LogTools.info("play_camera", "push model ：startPPPConnect MagLowpowerAwakenDevice(2)");
                NativeCaller.MagLowpowerAwakenDevice(uid);
            }
            // Status 2 means already connected, so the connected notification is replayed locally
            // to start the selected source. Any other status connects through the service.
            if (status == 2) {
                LogTools.info("play_camera", "push model ：startPPPConnect setPPPPMsgNotifyData");
                setPPPPMsgNotifyData(uid, 0, 2);
            } else {
                DisplayStatusUtil.connectByService(uid, pwd, mContext);
            }
        } else {
            // With no camera list loaded, the native layer is initialised here before connecting.
            NativeCaller.PPPPInitialOther(ContentCommon.initString);
            NativeCaller.Init();
            if (SystemVer.supportLowPower(getSystemVer(uid)) || "DB1".equals(MySharedPreferenceUtil.getModel(mContext, uid))) {
                // Low-power devices connect on a background thread. The device is registered in
                // the low-power map with 0, then the thread retries the server connection every
                // second until it returns 1 or release sets isRelease.
                new Thread() {
                    @Override

                    public void run() {
                        super.run();
                        try {
                            LocalCameraData.LowerPowerDevices.put(uid, 0);
                            while (true) {
                                if (NativeCaller.MagLowpowerDeviceConnect(ConstantString.DB1_NATIVECALLER_IP) == 1 || isRelease) {
                                    break;
                                } else {
                                    //未连接连接尝试重连
                                    if (ConstantString.DB1_NATIVECALLER_IP == null || ConstantString.DB1_NATIVECALLER_IP.equals("")) {
                                        // The server address is resolved only while the stored IP
                                        // is empty. A resolution failure ends the whole thread
                                        // through the outer catch.
                                        InetAddress address1 = InetAddress.getByName("liteos-master.cloud.example"); //根据主机名返回一个InetAddress对象
                                        ConstantString.DB1_NATIVECALLER_IP = address1.getHostAddress();
                                    }
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                            while (true) {
                                // Device initialisation is retried once a second in the same way
                                // before the session is started and the device is woken.
                                if (NativeCaller.MagLowpowerInitDevice(uid) == 1 || isRelease) {
                                    break;
                                }
                                try {
                                    Thread.sleep(1000);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }
                            NativeCaller.StartLiteos(uid, "admin", pwd, -1, userId, DisplayStatusUtil.getConnectPPPString(uid));
                            LogTools.info("play_camera", "push model ：startPPPConnect MagLowpowerAwakenDevice(1)");

                            NativeCaller.MagLowpowerAwakenDevice(uid);
                        } catch (UnknownHostException e1) {
                            Log.d("CameraPlayModel", "域名解析出错");
                        }
                    }
                }.start();

            } else {
                DisplayStatusUtil.connectByService(uid, pwd, mContext);
            }
        }
    }

    @Override
    public void setPPPPMsgNotifyData(String did, int type, int param) {
        // Only notifications for the current device change playback or status. The state update at
        // the end is forwarded for any did.
        if (did.equals(uid)) {
            LogTools.info("play_camera", "push model ：setPPPPMsgNotifyData db1 uid=" + uid + ", did" + did + "==> msgType=" + type + ", param=" + param);
            if (type == 0) {
                // Type 0 with param 2 is the connected state that status == 2 tests elsewhere. The
                // low-power entry is marked 21, the selected source is reopened, and the SD card
                // file list is requested.
                if (param == 2) {
                    if (LocalCameraData.LowerPowerDevices.containsKey(did)) {
                        LocalCameraData.LowerPowerDevices.put(did, 21);
                    }
                    LogTools.info("play_camera", "push model ：setPPPPMsgNotifyData mVIDEO_PLAY_TYPE=" + mVIDEO_PLAY_TYPE);
                    if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
                        openLiveStream();
                    }
                    if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF && haveTF) {
                        NativeCaller.StartPlayBack(uid, videoName, 0, videoSize,
                                cashFile,
                                Tools.getPhoneSDKIntForPlayBack(), Tools.getPhoneMemoryForPlayBack());
                    }
                    NativeCaller.PPPPGetSDCardRecordFileList(did, 0, 100);
                    // Reset so that the results of the new list request are counted from 1 in
                    // callBackRecordFileSearchResult.
                    callBackRecordFileSearchResultIndex = 0;
                } else {
                    if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
                        closeLiveSteam();
                    }
                }
            }
            // status mirrors param for type 0 messages. Any other message type sets it to -1, so
            // switchVideo treats the device as not connected.
            status = param;
            if (type != 0) {
                status = -1;
            }
        }
        if (mModelCallBack != null) {
            mModelCallBack.updateCameraState(param);
        }
    }

    @Override
    public void tfCardPlay(String did, final byte[] data, final int waveLength, final int type,
                           final int channel, final int reserved1, final int ntotalsec,
                           final float prog, final float total) {

        if (!firstFlagTF) {
            firstFlagTF = true;
        }
        // A waveLength of 100 from this device marks the end of playback and reports full
        // progress. Other frames are used only while TF is the selected source and type is
        // positive.
        if (did.equals(uid) && 100 == waveLength) {
            isStartPlayBack = false;
            modelCallBack.updateVideoProgress(1, 1);
        } else if (did.equals(uid) && null != mModelCallBack && type > 0 && mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF) {

            if (1000 == waveLength) {
                mModelCallBack.videoData(data, 1000, type, channel, reserved1);
            } else if (6 == waveLength) {    //音频帧
                CustomBufferHead head = new CustomBufferHead();
                CustomBufferData buf = new CustomBufferData();
                head.length = type;
                head.startcode = audio_buffer_start_code;
                buf.head = head;
                buf.data = data;
                if (AudioBuffer != null) {
                    AudioBuffer.addData(buf);
                } else { //播放视频时，没有发送打开语音，也可以恢复语音通话
                    // sendListenBack(true) creates the buffer, so the add below finds it.
                    sendListenBack(true);
                    AudioBuffer.addData(buf);
                }
            } else {
                // Any other waveLength is passed as a video frame, and the playback progress is
                // updated with it.
                mModelCallBack.videoData(data, 1, type, channel, reserved1);
                modelCallBack.updateVideoProgress(prog, total);
            }
        }
    }

    @Override
    public void setVideoData(String did, byte[] data, int waveLength, int type, int channel, int reserved1, int reserved2, int timestamp, int frameNo) {
        if (!firstFlagVideo) {
            firstFlagVideo = true;
        }
        LogTools.info("play_camera", "push model ：setVideoData mVIDEO_PLAY_TYPE=" + mVIDEO_PLAY_TYPE);
        // Live frames reach the base class only while VIDEO is selected, so they do not draw over
        // SD card or cloud playback.
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
            super.setVideoData(did, data, waveLength, type, channel, reserved1, reserved2, timestamp, frameNo);
        }
    }

    @Override
    public void callBackRecordFileSearchResult(String did, String filename, int recordType,
                                               int videoCount, int year, int month, int iTotalNum, int reserved) {
        // Results from other devices, and every result after a file has been chosen, are ignored.
        if (!did.equals(uid)) {
            return;
        } else if (haveTF) {
            return;
        }
        callBackRecordFileSearchResultIndex++;
        // File names start with an 8-digit date and a 6-digit time, which are compared with
        // pushTime1 and pushTime2.
        long time1 = Long.valueOf(filename.substring(0, 8));
        long time2 = Long.valueOf(filename.substring(8, 14));
        // Take a first result with the event's date and time 140000 for an event at 140509:
        // indexMax is set, the file is accepted, and a positive recordType sets haveTF, which
        // stops further results.
        if (callBackRecordFileSearchResultIndex == 1 && pushTime1 == time1 && pushTime2 >= time2) {
            indexMax = true;
        }
        if (!(pushTime1 > time1) && !indexMax) {
            // A file on or after the event date, with a time not before the event, is stored as a
            // candidate while more results are due; the method returns and waits. The last result
            // (index equal to iTotalNum) is accepted.
            if (!(pushTime2 > time2) && callBackRecordFileSearchResultIndex < iTotalNum) {
                videoSize = recordType;
                videoName = filename;
                return;
            }
            if (callBackRecordFileSearchResultIndex == iTotalNum) {
                videoSize = recordType;
                videoName = filename;
            }
        } else {
            videoSize = recordType;
            videoName = filename;
        }

        // A recordType of 0 or less opens the live stream instead. A positive value marks the card
        // as usable and switches to SD playback, unless the event is recent or came from a message
        // push.
        if (0 >= recordType) {
            LogTools.info("play_camera", "push model ：callBackRecordFileSearchResult openLiveStream");
            openLiveStream();
            mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.VIDEO;
        } else {
            haveTF = true;

            if (!haveTF || isInOneMIn || isMesssagePush) {
                //提醒去播放
            } else {
                closeLiveSteam();
                mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.TF;
                NativeCaller.StartPlayBack(did, videoName, 0, videoSize,
                        cashFile,
                        Tools.getPhoneSDKIntForPlayBack(), Tools.getPhoneMemoryForPlayBack());
                modelCallBack.isInOneMin(false);
                isStartPlayBack = true;
            }
        }
    }

    @Override
    public void closeLiveSteam() {
        // The live stream is left open when this device is the one in synchronPlayinguid.
        if (uid.equals(synchronPlayinguid)) {
            return;
        }
        super.closeLiveSteam();
    }

    @Override
    public void release() {
        // Stops the active source and cancels the cloud player. The cancel state then blocks any
        // later playYunFile start, the poll timer is stopped, and isRelease ends the connect
        // thread's loops.
        super.release();
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF) {
            NativeCaller.StopPlayBack(uid);
        }
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
            closeLiveSteam();
        }
        if (playTimer != null) {
            LogTools.info("play_camera", "push model release playTimer cancle");
            playTimer.cancle();
            playTimer = null;
            yunVideoPlayStatus = YUNVIDEOPLAYSTATUS.cancel;
        }
        if (yunProgressTimer != null) {
            yunProgressTimer.cancel();
        }
        isRelease = true;
        LocalCameraData.LowerPowerDevices.remove(uid);
    }

    private void getYunSummary() {
        LogTools.d("PushPlayModel", "getYunSummary" + yunFileList.size());
        // The lookup runs only when no clips are known and the event did not come through a
        // message push. The network work runs on the common thread pool.
        if (yunFileList.size() <= 0 && !isMesssagePush) {
            if (yunFileList.size() <= 0 && isMesssagePush){
                if (yunLoading != null) {
                    yunLoading.cancel();
                }
                yunLoading = new Timer();
                yunLoading.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN) {
                            modelCallBack.resetLoadingYunView();
                        }
                    }
                }, 10 * 1000);
                return;
            }
                ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        String USERID = MySharedPreferenceUtil.getString(mContext, "userid", "");
                        MyDBUtils myDBUtils = MyDBUtils.getDbUtils(mContext);
                        if (myDBUtils.findSingleBean(
                                IsSupportCS.class, "uid", uid) != null &&
                                "MQTT".equals("VSTC")) {
                            CloudPresenter.showAreaChcek(USERID, LoginData.LOGIN_SUCESS_AUTHKEY_NEW, uid, new RxOnFinishListenner<String>() {
                                @Override
                                public void onFinish(String s) {
                                    modelCallBack.canSelectVideoType(ConstantString.VIDEO_PLAY_TYPE.YUN);
                                }
                            });
                        }

                        // Builds the "date:hour" key from the event date and the hour minus 8. An
                        // hour of 05 gives -3, so the day before is used and the hour becomes 21.
                        String dateString = mDoorBell.getDate().substring(0, 10)+":";
                        int dateInt = Integer.valueOf(mDoorBell.getDate().substring(11, 13))-8;
                        if (dateInt < 0) {
                            try {
                                SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
                                dayFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                                // Parsing and formatting both use UTC, so subtracting 24 hours
                                // moves exactly one calendar day, without a local time-zone shift.
                                dateString = dayFormat.format(new Date(dayFormat.parse(mDoorBell.getDate().substring(0, 10)).getTime() - 24 * 60 * 60 * 1000L)) + ":";
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        final String nowTime = dateString + String.format("%02d", dateInt<0?dateInt+24:dateInt);
                        mapTimeArray.clear();
                        mapTimeArray.add(nowTime);
                        //获取licenseKey2

                        String lisenseRequest = new Gson().toJson(new RqAreaShow(licenseKey, uid, USERID));
                        // Three posts are chained. The area lookup gives the storage base and
                        // license, the time list gives the clips recorded in that hour, and the
                        // address request turns the newest clip into a URL.
                        RxHelper.runPost(HttpConstants.CLOUD_CLOUD_AREA_SHOW, lisenseRequest, new HttpCallBack() {
                            @Override
                            public void onFinish(JsonBean jsonBean) {
                                RsAreaShow rsAreaShow = new Gson().fromJson(jsonBean.getJson(), RsAreaShow.class);
                                if (rsAreaShow != null) {
                                    IP_SERVCE = rsAreaShow.getUrl() == null ? IP_SERVCE : rsAreaShow.getUrl();
                                    licenseKey2 = rsAreaShow.getLicenseKey() == null ? licenseKey2 : rsAreaShow.getLicenseKey();
                                    final CloudMapRequestBean myRequestBean = new CloudMapRequestBean(uid, mapTimeArray, licenseKey2);
                                    RxHelper.runPost(IP_SERVCE + HttpConstants.CLOUD_STORAGE_TIMELIST, new Gson().toJson(myRequestBean), new HttpCallBack() {
                                        @Override
                                        public void onFinish(JsonBean jsonBean) {

                                            try {
                                                JSONObject js = new JSONObject(jsonBean.getJson());
                                                // The response is read as an array under the hour
                                                // key. An empty array ends the lookup without
                                                // clearing the list.
                                                final JSONArray jsonArray = js.getJSONArray(nowTime);
                                                if (jsonArray.length() <= 0) {
                                                    return;
                                                }
                                                yunFileList.clear();
                                                final List<String> dateList = new ArrayList<>();
                                                // Only the last array entry is requested. Its first
                                                // two characters and the remainder, with "-" turned
                                                // into "_", are appended to the key, so an entry
                                                // "0512-30" adds "_05_12_30".
                                                dateList.add(nowTime+"_"+jsonArray.get(jsonArray.length()-1).toString().substring(0, 2) +"_"+jsonArray.get(jsonArray.length()-1).toString().substring(2).replace("-", "_"));
                                                VideoAddresseRequestBean videoAddresseRequestBean = new VideoAddresseRequestBean(dateList, licenseKey2, uid);
                                                RxHelper.runPost(IP_SERVCE + HttpConstants.CLOUD_STORAGE_GETADDRESS, new Gson().toJson(videoAddresseRequestBean), new HttpCallBack() {
                                                    @Override
                                                    public void onFinish(JsonBean jsonBean) {
                                                        JSONObject js = null;
                                                        try {
                                                            js = new JSONObject(jsonBean.getJson());
                                                            for (int i = 0; i < dateList.size(); i++) {
                                                                // Each address is read under the uid, "_" and the
                                                                // requested name, then added to the cleared list. A
                                                                // missing key aborts the loop through the
                                                                // JSONException catch.
                                                                yunFileList.add((String) js.get(uid + "_" + dateList.get(i)));
                                                            }
                                                        } catch (JSONException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(JsonBean jsonBean) {
                                                    }
                                                });
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(JsonBean jsonBean) {

                                        }
                                    });

                                }
                            }

                            @Override
                            public void onError(JsonBean jsonBean) {

                            }
                        });

                    }
                });
        }
    }

    private void getYunFile(final String url) {
        LogTools.d("PushPlayModel", "getYunFile" + url);
        LogTools.info("play_camera", "push model getYunFile url=" + url);
        String substring = url.substring(url.indexOf("/", 10) + 1, url.indexOf("?"));
        final String tagertPath = cashYunFile + "/" + substring;
        File targetFile = new File(tagertPath);
        // Names that resolve outside cashYunFile, for example through "..", are refused before any
        // file access.
        if (!isInsideFolder(new File(cashYunFile), targetFile)) {
            LogTools.info("play_camera", "push model getYunFile invalid path");
            return;
        }
        // An existing cache file replaces its URL in the list. Only entry 0 plays at once; other
        // entries fall through and are downloaded again.
        if (targetFile.exists()) {
            int index = yunFileList.indexOf(url);
            if (index >= 0 && index < yunFileList.size()) {
                yunFileList.set(index, tagertPath);
                if (index == 0) {
                    LogTools.info("play_camera", "push model getYunFile(1) playYunFile");
                    playYunFile(tagertPath);
                    return;
                }
            }
        }
        // The sentinel URL from setYunUrlList is never downloaded. After 5 seconds the loading
        // view is reset if the cloud source is still selected.
        if (url.equals("http://30-test-sz./VSTC_bu_zhidao_bucunzai?O3D")) {
            ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(5000);
                        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN) {
                            modelCallBack.resetLoadingYunView();
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
           return;
        }

        HttpUtils http = new HttpUtils();
        // The downloaded file replaces its URL in the list, and playback starts only when that URL
        // was entry 0. Later entries are played by the finish chain of playYunFile.
        http.download(url, tagertPath, true, false, new RequestCallBack<File>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onLoading(long total, long current, boolean isUploading) {
            }

            @Override
            public void onSuccess(ResponseInfo<File> responseInfo) {
                int index = yunFileList.indexOf(url);
                if (index >= 0 && index < yunFileList.size()) {
                    yunFileList.set(index, tagertPath);
                    if (index == 0) {
                        LogTools.info("play_camera", "push model getYunFile(2) playYunFile");
                        playYunFile(tagertPath);
                    }
                }
            }

            @Override
            public void onFailure(HttpException e, String s) {
                // A failure message containing "complete" is handled like a success, since the
                // file is treated as already fully present. Other failures reset the loading view
                // after 5 seconds.
                if (s.contains("complete")) {
                    int index = yunFileList.indexOf(url);
                    if (index >= 0 && index < yunFileList.size()) {
                        yunFileList.set(index, tagertPath);
                        if (index == 0) {
                            LogTools.info("play_camera", "push model getYunFile(3) playYunFile");
                            playYunFile(tagertPath);
                        }
                    }
                } else {
                    ThreadPoolExecutorFactory.getCommonThreadPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(5000);
                                if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN) {
                                    modelCallBack.resetLoadingYunView();
                                }
                            } catch (InterruptedException e1) {
                                e1.printStackTrace();
                            }
                        }
                    });
                }
            }
        });
    }

    private static boolean isInsideFolder(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            // Adding the separator keeps a sibling such as cashYunFile + "2" from matching. The
            // base directory itself is rejected, and an IOException gives false.
            return targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Only one cloud player may exist, so any earlier one is cancelled first. playId is increased
     * even when the status check below returns early. The status gate allows a start only from
     * stop: a running player is stopped and replaced, and after release sets cancel no later call can
     * restart playback.
     */
    private void playYunFile(String cloudFile) {
        if (playTimer != null) {
            LogTools.info("play_camera", "push model playYunFile playTimer cancle");
            playTimer.cancle();
            playTimer = null;
            if (yunVideoPlayStatus == YUNVIDEOPLAYSTATUS.playing) {
                yunVideoPlayStatus = YUNVIDEOPLAYSTATUS.stop;
            }
        }
            playId++;
        if (yunVideoPlayStatus == YUNVIDEOPLAYSTATUS.stop) {
            yunVideoPlayStatus = YUNVIDEOPLAYSTATUS.playing;
        } else {
            return;
        }
        // Records which list entry is playing. A path not in the list gives -1, and the finish
        // callback then does not advance.
        playYunFileIndex = yunFileList.indexOf(cloudFile);
        modelCallBack.hasYunVideo(true);

        // playId is registered with VideoPlayer before the new player is built with the same id.
        VideoPlayer.setSingleThreadVerify(playId);
        playTimer = new VideoPlayer(mContext, playId, cloudFile, new RxClickListenner<RenderBean>() {
            @Override
            public void onFinish(RenderBean renderBean) {
                // Decoded frames are shown only while the cloud source is selected.
                if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN && mModelCallBack!=null) {
                    mModelCallBack.videoData(renderBean.getFrameData(), 1, renderBean.getLen(),
                            renderBean.getWidth(), renderBean.getHeight());
                }
            }
        }, new RxOnFinishListenner<String>() {
            @Override
            public void onFinish(String samapleRate) {
                // The state returns to stop first so the next playYunFile passes its gate. The
                // next entry is played, and after the last one progress is reported as complete.
                yunVideoPlayStatus = YUNVIDEOPLAYSTATUS.stop;
                LogTools.info("play_camera", "push model playYunFile finish(1)");
                if (playYunFileIndex >= 0 && playYunFileIndex < yunFileList.size() - 1) {
                    LogTools.info("play_camera", "push model self playYunFile");
                    playYunFile(yunFileList.get(playYunFileIndex + 1));
                } else {
                    if (playTimer != null) {
                        playTimer.cancle();
                        playTimer = null;
                    }
                    modelCallBack.updateVideoProgress(1, 0);

                }
            }
        }, new RxOnFinishListenner<Long>() {
            @Override
            public void onFinish(Long aLong) {
                LogTools.info("play_camera", "push model playYunFile finish(2) aLong=" + aLong);
            }
        }, true);
        playTimer.setProgerssListenner(new VideoPlayer.ProgerssListenner() {
            @Override
            public void callback(int i) {
                LogTools.d(tag, "playTimer progress " + i);
                // Progress is reported as a fraction only up to 98. The completion report comes
                // from the finish callback.
                if (i <= 98) {
                    modelCallBack.updateVideoProgress(i / 100f, 0);
                }
            }
        });
        LogTools.info("play_camera", "push model playYunFile playTimer start");
        playTimer.start();
    }

    private void closePushVideo() {
        // Shuts down the source selected before a device change. Setting playYunFileIndex to -100
        // keeps a pending finish callback from advancing to another clip.
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.TF) {
            NativeCaller.StopPlayBack(uid);
        }
        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.VIDEO) {
            closeLiveSteam();
        }

        if (mVIDEO_PLAY_TYPE == ConstantString.VIDEO_PLAY_TYPE.YUN) {
            if (playTimer != null) {
                LogTools.info("play_camera", "push model closePushVideo playTimer cancle");
                playTimer.cancle();
            }
            playYunFileIndex = -100;
            yunVideoPlayStatus = YUNVIDEOPLAYSTATUS.stop;
        }

    }

    /**
     * Clears every per-event field before a new device is loaded. The old source is closed under
     * the old type, then the type returns to VIDEO and the old uid leaves the low-power map.
     */
    private void resetDate() {
        if (modelCallBack != null) {
            modelCallBack.resetView();
        }
        closePushVideo();
        isInOneMIn = false;
        haveTF = false;
        haveYun = false;
        videoName = null;
        callBackRecordFileSearchResultIndex = 0;
        indexMax = false;
        yunFileList.clear();
        videoSize = 0;
        isStartPlayBack = false;
        mVIDEO_PLAY_TYPE = ConstantString.VIDEO_PLAY_TYPE.VIDEO;
        LocalCameraData.LowerPowerDevices.remove(uid);
    }

    @Override
    public void initOtherList() {
    }
    /**
     * States of the cloud player: playing while a clip runs, stop when a new start is allowed, and
     * cancel after release, which no code path leaves.
     */
    private enum YUNVIDEOPLAYSTATUS {
        playing,
        stop,
        cancel
    }

    public void sendListenBack(boolean b) {
        // Turning on creates the buffer and player once, drops stale data and starts output.
        // Turning off stops output only while the buffer still holds data.
        if (b) {
            if (AudioBuffer == null) {
                AudioBuffer = new CustomBuffer();
                audioPlayer = new AudioPlayer(AudioBuffer);
            }
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
        } else {
            if (AudioBuffer != null && AudioBuffer.getSize() > 0) {
                AudioBuffer.ClearAll();
                audioPlayer.AudioPlayStop();
            }

        }
    }
}
