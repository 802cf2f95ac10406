/*
 * Connects the playback screen to the native camera library for one camera at a time: it starts
 * and stops the live stream, snapshots, local recording, listening and talking, pan and tilt,
 * preset positions and device extras such as light, siren, lock and privacy. A view registers
 * through setICameraPlayModelCallBack, and setUID then tells it which features the selected camera
 * has, read from firmware strings and saved device information. Native video, audio and status
 * callbacks arrive here and are forwarded to that callback. Stream start and stop requests go
 * through startPPPPLiveHandler, which keeps isOpening consistent, while slower work runs on a
 * ten-thread executor. release must be the last call, because it stops every activity, shuts down
 * the executor and saves the traffic totals.
 */
package com.mirobex.mqttsmart.mk.cameraplay.model;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.bean.RziInfraredDevice;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.data.SharedFlowData;
import com.mirobex.mqttsmart.mk.datautils.PresetImDataRepository;
import com.mirobex.mqttsmart.mk.utils.Tools;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utils.MyStringUtils;
import com.mirobex.mqttsmart.utilss.AudioPlayer;
import com.mirobex.mqttsmart.utilss.CustomAudioRecorder;
import com.mirobex.mqttsmart.utilss.CustomBuffer;
import com.mirobex.mqttsmart.utilss.CustomBufferData;
import com.mirobex.mqttsmart.utilss.CustomBufferHead;
import com.mirobex.mqttsmart.utilss.DatabaseUtil;
import com.mirobex.mqttsmart.utilss.DisplayStatusUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.SystemVer;

import java.io.File;
import java.nio.ByteBuffer;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.Native_CGI;
import vstc2.nativecaller.PPPManager;
import vstc2.nativecaller.dao.CameraPlayDao;

public class CameraPlayModel implements ICameraPlayModel, CameraPlayDao, CustomAudioRecorder.AudioRecordResult, BridgeService.BabyCallInterface, BridgeService.DB1NotifyInterface, BridgeService.LowPwerInterface, BridgeService.CameraPresetInterface, PresetImDataRepository.PresetImDataRepositoryCallBack {

    /**
     * Holds the runtime class name, so a subclass gets its own value; openLiveStream checks it for
     * "PushPlayModel".
     */
    protected String tag = this.getClass().getName();
    protected String uid = "";
    /**
     * Replaced by setPwd, resetPwd or sendChangeToOther before it is used in CGI calls and
     * connection requests.
     */
    protected String pwd = "12346";
    protected String cuser = "";
    protected String name = "";
    protected ICameraPlayModel.ICameraPlayModelCallBack mModelCallBack;
    protected Context mContext;
    protected DatabaseUtil databaseUtils;
    protected int status;
    /**
     * One-based preset index waiting for its snapshot; -1 means no preset save is pending.
     */
    protected int savePresetPhotoIndex = -1;
    /**
     * Snapshot state works in two layers: needPhoto makes the next matching video frame produce a
     * bitmap, and needTakePhoto and needSavePreserPhoto decide whether that bitmap goes to the
     * gallery, to the preset store, or to both.
     */
    private Bitmap photoBmp;
    private String strRecord;
    /**
     * Bytes received from the current camera since the last speed tick; MKSpeedTimerTask reads it
     * and resets it every five seconds.
     */
    private double sunVideoSpeed = 0;
    private Timer speedTimer = new Timer();
    private boolean needTakePhoto = false;
    private boolean needSavePreserPhoto = false;
    private boolean needPhoto = false;
    private GetBabyThread mGetBabyThread;
    /**
     * Cleared by the first frame from the current uid, which is also when isOpening is set to
     * true.
     */
    private boolean isfristCamera = true;//is First Open Camera
    /**
     * Runnable of the running preset cruise, kept so that sendPanRresetCruise can stop it.
     */
    private resetCruiseRun mresetCruiseRun;
    /**
     * Records the last requested listen and talk states, so setPPPPMsgNotifyData can restart
     * native audio after a reconnect and release can save the listen state.
     */
    private boolean tempIsListen = false;
    private boolean isRresetCruise = false; //巡航是否开启
    private boolean tempIsSpeak = false;
    private boolean tempTakeVideo = false;
    private boolean tempTakeCurise = false;//临时的 巡航状态
    private boolean tempTakeSpeak = false; //临时的 语音状态
    private boolean isPrivacy = false;  //视频隐私状态
    private SoundPool sp;
    private CustomBuffer AudioBuffer = null;
    private AudioPlayer audioPlayer = null;
    private CustomAudioRecorder customAudioRecorder = null;
    /**
     * Holds the same map objects as LocalCameraData.listItems, so put calls on its entries also
     * change the shared list.
     */
    private List<Map<String, Object>> allCameraDataList = new ArrayList<Map<String, Object>>();
    /**
     * True while this model believes the native live stream is running; startPPPPLiveHandler and
     * the first video frame set it and release clears it.
     */
    protected boolean isOpening = false;
    private ExecutorService executor;
    private int netType = -1;                   //wifi =1 2G/3G=2  cmnet =3;
    /**
     * Static and so shared by every instance; release compares uid with it to decide whether to
     * send the final stop message.
     */
    public static String synchronPlayinguid = "";
    /**
     * currentFlow counts raw bytes received in this session, while countFlow and monthFlow hold
     * stored totals that release adds to after converting bytes to megabytes.
     */
    public float currentFlow = 0;
    public float countFlow = 0;
    public float monthFlow = 0;
    private PresetImDataRepository mPresetImDataRepository;
    private String saveUidImg = "";
    protected String userId = "";
    /**
     * Sized at five, the same number of preset slots that the cruise loop walks.
     */
    private List<String> remotePresetIm = new ArrayList<>(5);

    public CameraPlayModel(Context context) {
        this.mContext = context;
        // Starts the speed report 2.5 s after construction and then every 5 s, until release
        // cancels the timer.
        speedTimer.schedule(new MKSpeedTimerTask(), 2500, 5 * 1000);
        databaseUtils = new DatabaseUtil(context);
        // Background pool for preset commands, cruise and baby polling loops, snapshots and
        // database reads; release ends it with shutdownNow.
        executor = Executors.newFixedThreadPool(10);
        // Sound pool with a single stream; the sample loaded here is what sendTakePhoto and
        // savePhoto play as ID 1.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        sp.load(mContext, R.raw.cutpic, 1);

        // The network type is read once, so the whole session's traffic goes into either the wifi
        // totals (type 1) or the mobile totals (any other value, including -1 for no network).
        netType = getAPNType(context);
        if (netType == 1) {
            countFlow = SharedFlowData.getSharedPreferencewifiFlowData(context);
            monthFlow = SharedFlowData.getSharedPreferencewifiMonthFlowData(context);
        } else {
            countFlow = SharedFlowData.getSharedPreference3gFlowData(context);
            monthFlow = SharedFlowData.getSharedPreference3gMonthFlowData(context);
        }

        // userId becomes part of the preference file name that stores each camera's stream
        // quality.
        userId = MySharedPreferenceUtil.getString(mContext, "userid", "sampleuser");
        mPresetImDataRepository = PresetImDataRepository.getInstace(mContext);
        // Registers this model with the shared preset image repository, so downLoadCompelete and
        // remoteRequsetFail arrive here.
        mPresetImDataRepository.setmCallBack(CameraPlayModel.this);
    }

    @Override
    public void setICameraPlayModelCallBack(ICameraPlayModelCallBack mCallBack) {
        this.mModelCallBack = mCallBack;
    }

    @Override
    public void openLiveStream() {

        // When the password equals this fixed value, every model whose class name does not contain
        // "PushPlayModel" asks the view to reset the password and does not open the stream.
        if (pwd.equals("888888")) {
            if (!tag.contains("PushPlayModel")) {
                if (mModelCallBack != null)
                    mModelCallBack.toRestPwd(uid);
                return;
            }
        }

        LogTools.info("play_camera", "model ：openLiveStream");
        // The uid is placed in msg.obj when the message is posted, so the handler acts on this
        // camera even if uid changes before the message runs.
        Message msg = startPPPPLiveHandler.obtainMessage();
        msg.what = 1;
        msg.obj = uid;
        msg.sendToTarget();
    }

    @Override
    public void closeLiveSteam() {
        // With no camera selected yet there is nothing to stop, so no message is posted.
        if (uid.equals(""))
            return;
        LogTools.info("play_camera", "model ：closeLiveSteam");
        Message msg = startPPPPLiveHandler.obtainMessage();
        msg.what = 0;
        msg.obj = uid;
        msg.sendToTarget();
    }

    @Override
    public void setUID(String uid) {

        // Only an object of exactly this class records the playing uid; subclasses leave the
        // shared static value alone.
        if (this.getClass().getSimpleName().equals("CameraPlayModel")) {
            CameraPlayModel.synchronPlayinguid = uid;
        }

        this.uid = uid;
        // Loads the preset images for the new uid before any capability callback, so preset paths
        // are ready when the view asks for them.
        mPresetImDataRepository.initPresetImList(uid);
        if (mModelCallBack != null) {
            // Each capability is worked out from the firmware string returned by getSystemVer,
            // plus saved device information, and is reported only when a view callback is set.
            if (SystemVer.isMP3Ver(uid, getSystemVer(uid))) {
                mModelCallBack.cameraType(CameraType.MP3);
            } else if (SystemVer.isBaByVer(uid, getSystemVer(uid))) {
                mModelCallBack.cameraType(CameraType.BABY);
            } else {
                mModelCallBack.cameraType(CameraType.NORMAL);
            }

            if (SystemVer.support265(uid, getSystemVer(uid))) {
                mModelCallBack.is265Camera(true);
            } else {
                mModelCallBack.is265Camera(false);
            }

            if (SystemVer.supportVR60(uid, getSystemVer(uid))) {
                mModelCallBack.isVrCamera(true);
            } else {
                mModelCallBack.isVrCamera(false);
            }
            // A model type of "2" marks the camera as both VR and multi-picture, and overrides the
            // VR result reported just above.
            if (MySharedPreferenceUtil.getDeviceInformation(mContext, uid, "device_model_type").equals("2")) {
                mModelCallBack.isVrCamera(true);
                mModelCallBack.isPicturesCamera(true);
            } else {
                mModelCallBack.isPicturesCamera(false);
            }

            if (MySharedPreferenceUtil.getDeviceInformation(mContext, uid, "camera_echocancel_lationVer").equals("1")) {
                mModelCallBack.cancelEcho(true);
            } else {
                mModelCallBack.cancelEcho(false);
            }

            // camera_havemotor decides the is54Camera code when the firmware checks do not decide
            // it; an empty string or "-1" counts as unknown.
            String havemotor = MySharedPreferenceUtil.getDeviceInformation(mContext, uid, "camera_havemotor");

            // Decision order: support54 gives 2 for an unknown motor and 8 otherwise; then light
            // and siren firmware gives 7 with OEM support and 6 without; otherwise an unknown
            // motor gives 5 without preset support and 4 with it, and a motor value of "1" gives 8
            // and any other value 4.
            if (SystemVer.support54(uid, getSystemVer(uid))) {
                if (havemotor.equals("") || havemotor.equals("-1"))
                    mModelCallBack.is54Camera(2);
                else
                    mModelCallBack.is54Camera(8);
            } else if (SystemVer.supportLightAndSiren(getSystemVer(uid))) {
                if (SystemVer.supportOEM(getSystemVer(uid))) {
                    mModelCallBack.is54Camera(7);
                } else {
                    mModelCallBack.is54Camera(6);
                }
                // Asks the camera for its light and siren state; the reply arrives later through
                // LowPwerCallBack.
                Native_CGI.getLightAndSirenStatte(uid, pwd);

            } else {
                if ("-1".equals(havemotor) || "".equals(havemotor)) {
                    if (!SystemVer.supportPreset(uid, getSystemVer(uid))) {
                        mModelCallBack.is54Camera(5);//不支持预置位
                    } else {
                        mModelCallBack.is54Camera(4);
                    }

                } else {
                    if ("1".equals(havemotor)) {
                        mModelCallBack.is54Camera(8);
                    } else {
                        mModelCallBack.is54Camera(4);
                    }

                }
            }


            String surpporthorn = MySharedPreferenceUtil.getDeviceInformation(mContext, uid, "camera_havehorn");
            String surpportmic = MySharedPreferenceUtil.getDeviceInformation(mContext, uid, "camera_havemic");

            // Horn and microphone are reported only when the saved value is known, meaning neither
            // empty nor "-1"; "1" means present.
            if (!surpporthorn.equals("") && !surpporthorn.equals("-1")) {
                mModelCallBack.haveHron(surpporthorn.equals("1"));
            }

            if (!surpportmic.equals("") && !surpportmic.equals("-1")) {
                mModelCallBack.haveMic(surpportmic.equals("1"));
            }

            if (SystemVer.isSupportFocus(uid, getSystemVer(uid))) {
                mModelCallBack.isCameraFocus(true);
            } else {
                mModelCallBack.isCameraFocus(false);
            }

            mModelCallBack.isCameraEnlarge(SystemVer.isSupportEnlarge(getSystemVer(uid)));

            // Either infrared variant loads the attached device list from the local database on
            // the executor.
            if (SystemVer.isSupportRzi(uid, getSystemVer(uid)) || SystemVer.isSupportRzi_zigbee(uid, getSystemVer(uid))) {
                getRziDeviceData(uid);
            }

            if (SystemVer.supportC46s(uid, getSystemVer(uid))) {
                // Requests the privacy flag; the reply is handled in setCallBackTransCMDString.
                Native_CGI.getPrivacyState(uid, pwd);
                mModelCallBack.isC46s(true);
            } else {
                mModelCallBack.isC46s(false);
            }

            if (SystemVer.supportPowerInfo(getSystemVer(uid))) {
                // Battery updates are passed to the view only for type batteryRate and only when
                // they come from the current uid.
                BridgeService.setPowerInterface(new BridgeService.PwerInterface() {
                    @Override
                    public void PwerCallBack(String did, String type, String extra, String value) {
                        if (did.equals(uid)) {
                            if (mModelCallBack != null) {
                                if (type.equals("batteryRate")) {
                                    mModelCallBack.isPowerInfo(extra, value);
                                }
                            }
                        }
                    }
                });
                mModelCallBack.isPowerDevice(true);
                // Requests the device status once, so the power data arrives without waiting for
                // the next update.
                NativeCaller.TransferMessage(uid, "get_status.cgi?loginuse=admin&loginpas=" + pwd + "&user=" + "admin" + "&pwd=" + pwd, 1);
            } else {
                mModelCallBack.isPowerDevice(false);
            }

            mModelCallBack.isAlarmDevice(SystemVer.supportAlarm(uid, getSystemVer(uid)));

            String model = MySharedPreferenceUtil.getModel(mContext, uid);

            // A lock device is never also treated as a DB camera; low-power firmware or model
            // "DB1" counts as DB unless the firmware is an S1 device.
            if (SystemVer.supportLockDevice(getSystemVer(uid))) {
                mModelCallBack.isLockCamera(true);
                mModelCallBack.isDBCamera(false);
            } else if (SystemVer.supportLowPower(getSystemVer(uid)) || "DB1".equals(model)) {
                if (!SystemVer.isS1Deices(getSystemVer(uid))) {
                    // Stores listen state 1 for this camera, which initOtherCameraList reads later
                    // to set the view's initial status.
                    saveTalkOrListener(1);
                    mModelCallBack.isDBCamera(true);
                } else {
                    mModelCallBack.isDBCamera(false);
                }
                mModelCallBack.isLockCamera(false);
            } else {
                mModelCallBack.isDBCamera(false);
                mModelCallBack.isLockCamera(false);
            }
            // Starts the ten-second baby sensor polling for baby firmware and stops any earlier
            // poller otherwise.
            sendBabyCMD(SystemVer.isBaByVer(uid, getSystemVer(uid)));
        }
    }

    @Override
    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    @Override
    public void resetPwd(String pwd) {
        this.pwd = pwd;
        // Updates the stored password in each entry with this uid, so switching back through
        // sendChangeToOther uses the new one.
        for (int i = 0; i < allCameraDataList.size(); i++) {
            Map<String, Object> map = allCameraDataList.get(i);
            String id = (String) map.get("cameraid");
            if (uid.equals(id)) {
                allCameraDataList.get(i).put("camera_pwd", pwd);
            }
        }
        // Reconnects at once with the new password.
        DisplayStatusUtil.connectByService(uid, pwd, mContext);
    }

    @Override
    public void setCUser(String cuser) {
        this.cuser = cuser;
    }

    @Override
    public void setCName(String name) {
        this.name = name;
    }

    @Override
    public String getName() {
        return this.name;
    }

    @Override
    public String getUser() {
        return this.cuser;
    }


    /**
     * Reads infrared devices and then Zigbee devices for the camera on the executor and passes one
     * combined list to updateRziDev, which therefore runs off the main thread.
     */
    protected void getRziDeviceData(final String cuid) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                List<RziInfraredDevice> listDev = new ArrayList<>();

                databaseUtils.open();
                Cursor cur = databaseUtils.findRZIDev(cuid);

                // Each infrared row keeps its stored type string unchanged.
                while (cur.moveToNext()) {
                    RziInfraredDevice dev = new RziInfraredDevice();
                    dev.mac = cur.getString(cur.getColumnIndex("mac"));
                    dev.name = cur.getString(cur.getColumnIndex("name"));
                    dev.type = cur.getString(cur.getColumnIndex("type"));
                    listDev.add(dev);
                }

                Cursor zigCur = databaseUtils.findRZIZIGBEEDev(cuid);

                while (zigCur.moveToNext()) {

                    String mark = zigCur.getString(zigCur.getColumnIndex("mark"));

                    // Zigbee rows are kept only when mark starts with 80, 71 or 42, and that
                    // prefix picks the device type: bulb, socket or environment.
                    if (!mark.startsWith("80") && !mark.startsWith("71") && !mark.startsWith("42")) {
                        continue;
                    }

                    RziInfraredDevice dev = new RziInfraredDevice();
                    dev.mac = zigCur.getString(zigCur.getColumnIndex("mac"));
                    dev.name = zigCur.getString(zigCur.getColumnIndex("name"));

                    if (mark.startsWith("80"))
                        dev.type = "Zigbee_Bulb";
                    else if (mark.startsWith("71"))
                        dev.type = "Zigbee_Socket";
                    else if (mark.startsWith("42"))
                        dev.type = "Zigbee_Environment";


                    listDev.add(dev);
                }

                zigCur.close();
                cur.close();

                // Both cursors are closed before the callback, and an empty list is still
                // delivered when no rows match.
                if (mModelCallBack != null)
                    mModelCallBack.updateRziDev(listDev);
            }
        });
    }

    @Override
    public void setStatus(int parseInt) {
        status = parseInt;
        // Status 2 opens the stream and status 8 reports a wrong password; either way the status
        // is stored, low-power devices get a wake call, and the view receives the raw value.
        if (parseInt == 2) {
            openLiveStream();
        } else if (parseInt == 8) {
            if (mModelCallBack != null)
                mModelCallBack.worngPwd();
        }

        // A camera listed as low-power is sent a wake request on every status change.
        if (LocalCameraData.LowerPowerDevices.containsKey(uid)) {
            LogTools.info("play_camera", "model ：setStatus MagLowpowerAwakenDevice");
            NativeCaller.MagLowpowerAwakenDevice(uid);
        }

        if (mModelCallBack != null) {
            mModelCallBack.updateCameraState(status);
        }

    }

    @Override
    public void sendTakePhoto() {
        // Plays sound ID 1 at once, while the picture itself comes from the next video frame
        // inside setVideoData.
        sp.play(1, 1, 1, 1, 0, 1f);
        needTakePhoto = true;
        needPhoto = true;


    }

    @Override
    public void sendTakeVideo(boolean zRecordFlag) {
        LogTools.d(tag, "sendTakeVideo" + uid + "==>" + zRecordFlag);
        // Without a selected camera there is nothing to record.
        if (uid.equals(""))
            return;
        tempTakeVideo = zRecordFlag;
        if (zRecordFlag) {
            // Recordings go to DCIM/Eye4 on external storage under the name "<camera
            // name>_<date>.mp4".
            File file = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DCIM + "/Eye4");
            if (!file.exists()) {
                file.mkdirs();
            }

            String savePath = Tools.getStrDate();
            savePath = LocalCameraData.getCameraName(uid) + "_" + savePath;
            file = new File(file, savePath);
            savePath = file.getAbsolutePath();
            savePath += ".mp4";
            strRecord = savePath;

            // The native return code is only logged; strRecord is set either way, which lets a
            // later stop call go through.
            int ret = NativeCaller.RecordLocal(uid, savePath, 1);
            LogTools.d("", "" + ret);
        } else {
            // Stop is sent only while strRecord is set, so repeated stops, such as the one in
            // release, do nothing.
            if (strRecord != null) {
                NativeCaller.RecordLocal(uid, "", 0);
                strRecord = null;
            }
        }

    }

    @Override
    public void savePhoto(Bitmap bitmap) {
        sp.play(1, 1, 1, 1, 0, 1f);
        Tools.savePicToSDcard(mContext, uid, bitmap);
    }

    /**
     * 开启/关闭 监听
     */
    @Override
    public synchronized void sendListen(boolean zIsOpen) {
        // The requested state is stored first so that a reconnect can restore it.
        tempIsListen = zIsOpen;
        if (zIsOpen) {
            // The buffer and player are created once on first use and reused on later calls.
            if (AudioBuffer == null) {
                AudioBuffer = new CustomBuffer();
                audioPlayer = new AudioPlayer(AudioBuffer);
            }

            // Old samples are cleared before playback starts, so audio left from the last session
            // is not played.
            AudioBuffer.ClearAll();
            audioPlayer.AudioPlayStart();
            LogTools.info("play_camera", "model ：sendListen PPPPStartAudio");
            NativeCaller.PPPPStartAudio(uid);
        } else {
            LogTools.info("play_camera", "model ：sendListen PPPPStopAudio size=" + (AudioBuffer != null ? AudioBuffer.getSize() : null));
            // audioPlayer exists only together with AudioBuffer, so this check also protects the
            // stop call.
            if (AudioBuffer != null) {
                AudioBuffer.ClearAll();
                audioPlayer.AudioPlayStop();
            }
            LogTools.info("play_camera", "model ：sendListen PPPPStopAudio");
            NativeCaller.PPPPStopAudio(uid);
        }
    }

    /**
     * 开启/关闭 音频采集（对该摄像机进行说话）
     */
    @Override
    public synchronized void sendSpeak(boolean zRecordFlag, int type) {
        tempIsSpeak = zRecordFlag;

        // The recorder is created only when talking is switched on, so a stop before any start
        // hits the early return below and sends no native stop.
        if (customAudioRecorder == null && zRecordFlag) {
            customAudioRecorder = new CustomAudioRecorder(this, mContext);

        }

        // The requested state is already stored above, even when this call returns early.
        if (uid.equals("") || customAudioRecorder == null) {
            return;
        }

        if (zRecordFlag) {
            customAudioRecorder.StartRecord();
            LogTools.info("play_camera", "model ：sendSpeak PPPPStartTalk2 type=" + type);
            NativeCaller.PPPPStartTalk2(uid, type);
        } else {
            customAudioRecorder.StopRecord();
            LogTools.info("play_camera", "model ：sendSpeak PPPPStopTalk");
            NativeCaller.PPPPStopTalk(uid);
        }
    }

    @Override
    public void release() {
        // Saves 1 when listening was on and 0 otherwise, for initOtherCameraList to read next
        // time.
        if (tempIsListen) {
            saveTalkOrListener(1);
        } else {
            saveTalkOrListener(0);
        }
        if (speedTimer != null)
            speedTimer.cancel();

        // Stops recording, audio and talk before the stream, so no native session stays open on a
        // camera being closed.
        sendTakeVideo(false);
        LogTools.info("play_camera", "model ：release");
        sendListen(false);
        sendSpeak(false, 0);
        if (customAudioRecorder != null) {
            customAudioRecorder.releaseRecord();
        }

        // Also ends a running preset cruise; sendBabyCMD(false) then clears the poller's flag
        // before shutdownNow interrupts its sleep, so the loop exits.
        closePanCruise();
        sendBabyCMD(false);

        // Pending start and stop messages are removed first; the stop posted below comes after
        // this, so it is not removed.
        startPPPPLiveHandler.removeCallbacksAndMessages(null);

        // The view callback is cleared early, so background tasks still finishing and late native
        // callbacks no longer reach the view.
        setICameraPlayModelCallBack(null);

        // The final stop is sent only when a stream is open and this camera is the one recorded in
        // synchronPlayinguid.
        if (isOpening && uid.equals(synchronPlayinguid)) {
            Message msg = startPPPPLiveHandler.obtainMessage();
            msg.what = 3;
            msg.obj = uid;
            msg.sendToTarget();
            isOpening = false;
        }

        executor.shutdownNow();
        // Converts bytes to megabytes: 5,242,880 bytes give 5.0, which is added to both the total
        // and the monthly stored values.
        float currentFlowM = (float) (currentFlow / 1024.0 / 1024.0);
        if (netType == 1) {
            SharedFlowData.setSharedPreferencewifiFlowData(countFlow + currentFlowM, mContext);
            SharedFlowData.setSharedPreferencewifiMonthFlowData(monthFlow + currentFlowM, mContext);

        } else {
            SharedFlowData.setSharedPreference3gFlowData(countFlow + currentFlowM, mContext);
            SharedFlowData.setSharedPreference3gMonthFlowData(monthFlow + currentFlowM, mContext);

        }
    }

    @Override
    public void changeFullRelease() {
        // Same teardown as release but without touching the stream, timer, executor or saved
        // state, so the model stays usable.
        sendTakeVideo(false);
        sendListen(false);
        sendSpeak(false, 0);
        if (customAudioRecorder != null) {
            customAudioRecorder.releaseRecord();
        }
        closePanCruise();
    }

    @Override
    public synchronized void sendChangeToOther(int index) {
        // The close request is posted with the old uid before the fields below change, so the old
        // camera's stream is the one stopped.
        closeLiveSteam();
        // index must be a valid position in allCameraDataList as filled by initOtherCameraList.
        Map<String, Object> map = allCameraDataList.get(index);
        name = (String) map.get("camera_name");
        setPwd((String) map.get("camera_pwd"));
        setCUser((String) map.get("camera_user"));
        // setUID runs after the password and user are set, because it uses pwd in CGI requests.
        setUID((String) map.get("cameraid"));
        // Status 2 here opens the new camera's stream through openLiveStream.
        setStatus((Integer) map.get("pppp_status"));
    }

    /**
     * 视频数据回调
     */
    @Override
    public void setVideoData(final String cuid, final byte[] videobuf, final int h264Data, final int len, final int width, final int height, int fps, final int flow, int isChange) {
        // Traffic from every camera is counted for the saved totals, before frames from other uids
        // are dropped.
        currentFlow += flow;

        if (!cuid.equals(uid))
            return;

        // The first frame from the current uid proves the stream is live, so isOpening is set even
        // without a start message.
        if (isfristCamera) {
            isfristCamera = false;
            isOpening = true;
        }
        sunVideoSpeed += flow;

        if (mModelCallBack != null) {
            mModelCallBack.videoData(videobuf, h264Data, len, width, height);
        }

        // The flag is cleared before the task is queued, so exactly one frame is captured per
        // request.
        if (needPhoto) {
            needPhoto = false;
            // Runs on the executor and uses the frame buffer reference from this callback.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    Bitmap bt = createVideoImg(videobuf, h264Data, width, height, len);
                    if (mModelCallBack != null) {
                        // Both flags can be set together, and then one bitmap goes to the gallery
                        // and is also stored as the preset image.
                        if (needTakePhoto) {
                            mModelCallBack.savePhtoSucess();
                            Tools.savePicToSDcard(mContext, uid, bt);
                            needTakePhoto = false;
                        }

                        // The pending index is reset to -1 after saving, ready for the next
                        // setResetCruise.
                        if (needSavePreserPhoto) {
                            mPresetImDataRepository.savePresetIm(uid, savePresetPhotoIndex, bt);
                            mModelCallBack.savePresetPhtoSucess();
                            savePresetPhotoIndex = -1;
                            needSavePreserPhoto = false;
                        }
                    }
                }
            });
        }

        // saveUidImg makes the first-frame thumbnail save only once for each uid; it runs again
        // after a switch to a different camera.
        if (!saveUidImg.equals(cuid)) {
            new Thread() {
                @Override
                public void run() {
                    super.run();
                    // Uses the same frame test as createVideoImg: decoded video with valid size
                    // goes through RGB conversion, anything else is decoded as an image file.
                    if (h264Data >= 1 && width > 0 && height > 0) {
                        Bitmap bt = createVideoImg(videobuf, h264Data, width, height, len);
                        Tools.saveFirstVideoPicToSDcard(uid, bt);
                    } else {
                        Bitmap bt = BitmapFactory.decodeByteArray(videobuf, 0, len);
                        Tools.saveFirstVideoPicToSDcard(uid, bt);
                    }
                }
            }.start();
            saveUidImg = cuid;
        }
    }

    /**
     * 音频数据回调
     */
    @Override
    public void setAudioData(byte[] audiobuf, int pcmDataSize) {
        try {

            // Wraps the PCM chunk with its length and the start code so the buffer can frame it
            // for the player.
            CustomBufferHead head = new CustomBufferHead();
            CustomBufferData data = new CustomBufferData();
            head.length = pcmDataSize;
            head.startcode = audio_buffer_start_code;
            data.head = head;
            data.data = audiobuf;
            // Any exception here, such as AudioBuffer still being null before the first
            // sendListen(true), is caught and printed, and the chunk is dropped.
            AudioBuffer.addData(data);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 关闭老的连接，准备接收新的视频数据
     */
    @Override
    public void closeOldCameraPlayDao() {
        // The native layer calls this when it drops the old connection; the view clears its
        // display for new frames.
        if (mModelCallBack != null) {
            mModelCallBack.pushResetView();
        }
    }

    /**
     * 开启/关闭 云台上下
     */
    @Override
    public void sendPanVerticalCruise(final boolean flag) {
        // Pan and tilt commands are sent on the executor, so the native call does not block the
        // caller.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    NativeCaller.PPPPPTZControl(uid, 26);
                } else {
                    NativeCaller.PPPPPTZControl(uid, 27);
                }
            }
        });
    }

    /**
     * 开启/关闭 云台左右
     */
    @Override
    public void sendPanHorizontalCruise(final boolean flag) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (flag) {
                    NativeCaller.PPPPPTZControl(uid, 28);
                } else {
                    NativeCaller.PPPPPTZControl(uid, 29);
                }
            }
        });
    }

    /**
     * 开启/关闭 预置巡航
     */
    @Override
    public void sendPanRresetCruise(boolean flag) {
        // The flag argument is ignored: each call flips the cruise state, so closePanCruise calls
        // this only while a cruise is running.
        isRresetCruise = !isRresetCruise;
        if (isRresetCruise) {
            mresetCruiseRun = new resetCruiseRun();
            executor.execute(mresetCruiseRun);
        } else {
            if (mresetCruiseRun != null)
                mresetCruiseRun.closeRun();
        }
    }

    @Override
    public void AudioRecordData(byte[] data, int len) {
        // Receives microphone chunks from customAudioRecorder and sends them straight to the
        // camera's talk channel.
        NativeCaller.PPPPTalkAudioData(uid, data, len);
    }

    @Override
    public void AudioNoData() {
    }

    //点击按钮方向移动
    @Override
    public void sendMove2(int address) {
        // The address is passed through unchanged as the PTZ command code.
        NativeCaller.PPPPPTZControl(uid, address);
    }

    @Override
    public String getPresetBitmapFilePath(int codeIndex) {

        // Preset indices are one-based and the list is zero-based: index 3 reads entry 2, and null
        // means no image is stored for that slot.
        return mPresetImDataRepository.getPresetImList(uid).get(codeIndex - 1);
    }

    //callBackH264Data 录像回放 h264数据回调
    @Override
    public void callBackH264Data(final String cuid, final byte[] h264Frame, final int type, final int size, final int offset, final int remain, final int timestamp, final int videoFPS) {
    }

    /**
     * Playback, TF card and date callbacks from the native layer are not used by this model.
     */
    @Override
    public void tfCardPlay(String paramString, byte[] paramArrayOfByte, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, float paramFloat1, float paramFloat2) {

    }

    //callBack_RecordSchParams   获取回放时间回调
    @Override
    public void callBack_RecordSchParams(String cuid, int alldays, int zYMDhms, int alarmLen) {
    }

    @Override
    public void CallBack_DatetimeParams(String did, int nYear, int nMonth, int nDay, String strDatetime) {

    }

    @Override
    public void remoteRequsetFail(String uid, String msg) {
        // Passed from the preset repository to the view as a forced logout.
        if (mModelCallBack != null) {
            mModelCallBack.forceLoginOut(uid, msg);
        }
    }

    @Override
    public void downLoadCompelete() {
        // The preset repository has finished downloading images, so the view refreshes presets
        // through the same callback used after a local save.
        if (mModelCallBack != null) {
            mModelCallBack.savePresetPhtoSucess();
        }
    }

    /**
     * 设置成 预置位
     */
    @Override
    public void setResetCruise(final int index) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A slot with no image is new: the camera is told to store the position and the
                // next frame becomes its image; a slot with an image makes the camera move there.
                if (getPresetBitmapFilePath(index) == null) {
                    savePresetPhotoIndex = index;
                    needPhoto = true;
                    needSavePreserPhoto = true;
                    // Store codes go up in steps of two: index 1 gives 30 and index 3 gives 34;
                    // the matching move code is one higher, 31 and 35.
                    NativeCaller.PPPPPTZControl(uid, 30 + (index - 1) * 2);
                } else {
                    NativeCaller.PPPPPTZControl(uid, 31 + (index - 1) * 2);
                }
            }
        });

    }

    /**
     * 删除预置位
     */
    @Override
    public void deletePresetCruise(int index) {
        // The local image is deleted first and the view refreshed, then the camera is told to
        // clear the slot.
        mPresetImDataRepository.deletePresetIm(uid, index);
        if (mModelCallBack != null) {
            mModelCallBack.savePresetPhtoSucess();
        }
        // Index 1 gives 62 and index 3 gives 66.
        NativeCaller.PPPPPTZControl(uid, 62 + (index - 1) * 2);
    }

    @Override
    public String getUid() {
        return this.uid;
    }

    @Override
    public String getPwd() {
        return this.pwd;
    }

    /**
     * === 抽取出来封装的方法 ===
     */
    private void closePanCruise() {
        // Both axis cruises are stopped unconditionally, but the preset cruise is toggled only
        // when it is running, because that call flips its state.
        sendPanVerticalCruise(false);
        sendPanHorizontalCruise(false);
        if (isRresetCruise)
            sendPanRresetCruise(false);
    }

    @Override
    public void sendC34Cmd(int id, int param) {
        // Only ids 16 to 20 are handled: 16, 19 and 20 go out as PTZ commands, 17 and 18 as camera
        // control with param, and any other id is ignored.
        if (id == 19 || id == 20) {
            NativeCaller.PPPPPTZControl(uid, id);
        }

        if (id == 16)
            NativeCaller.PPPPPTZControl(uid, 16);

        if (id == 18 || id == 17) {
            NativeCaller.PPPPCameraControl(uid, id, param);
        }
    }

    @Override
    public void babyCallInterface(String did, String content) {
        // content holds key=value pairs; charge must parse as an integer because Integer.valueOf
        // is applied to it.
        String tmp = MyStringUtils.spitValue(content, "current_temp=");
        String hum = MyStringUtils.spitValue(content, "current_rh=");
        String power = MyStringUtils.spitValue(content, "current_power=");
        String charge = MyStringUtils.spitValue(content, "current_charge=");
        if (mModelCallBack != null) {
            mModelCallBack.updatebaby(tmp, hum, power, Integer.valueOf(charge));
        }
    }


    protected void sendBabyCMD(boolean open) {
        // Any earlier poller is stopped before a new one starts, so at most one polling loop runs
        // at a time.
        if (open) {
            if (mGetBabyThread != null)
                mGetBabyThread.closeRun();
            mGetBabyThread = new GetBabyThread();
            executor.execute(mGetBabyThread);
        } else {
            if (mGetBabyThread != null)
                mGetBabyThread.closeRun();
        }
    }

    @Override
    public void lowpowerDevMag(String did, int nState) {
        // Each state, 21, 22 or any other, triggers a wake request; only 21 also forces a
        // reconnect.
        if (did.equals(uid)) {
            LogTools.info("play_camera", "model ：lowpowerDevMag db1 nState=" + nState + ", did=" + did);
            if (nState == 21) {
                LogTools.info("play_camera", "model ：lowpowerDevMag MagLowpowerAwakenDevice（1）");
                NativeCaller.MagLowpowerAwakenDevice(uid);
                // connectByService runs before the retry check, so up to six connection attempts
                // are made: after the fifth failure retry is 5, one more call runs, and then 5 < 5
                // ends the loop.
                int retry = 0;
                // 最多重连5次
                while (DisplayStatusUtil.connectByService(uid, pwd, mContext) != 1 && retry < 5) {
                    retry++;
                    LogTools.info("play_camera", "model ：lowpowerDevMag db1 restart PPP " + uid);
                }
            } else if (nState == 22) {
                LogTools.info("play_camera", "model ：lowpowerDevMag MagLowpowerAwakenDevice（2）");
                NativeCaller.MagLowpowerAwakenDevice(uid);
            } else {
                LogTools.info("play_camera", "model ：lowpowerDevMag MagLowpowerAwakenDevice（3）");
                NativeCaller.MagLowpowerAwakenDevice(uid);
            }
        }
    }

    /**
     * Created with the default constructor, so it is bound to the Looper of the thread that builds
     * the model, and every start and stop runs there one after another.
     */
    protected Handler startPPPPLiveHandler = new Handler() {
        public void handleMessage(Message msg) {

            // Each message carries the uid it was posted with, not the current field value.
            String tuid = (String) msg.obj;
            switch (msg.what) {
                // Stop is sent only while a stream is open, and isOpening is cleared only when the
                // native call returns a positive value.
                case 0:
                    LogTools.info("play_camera", "model ：startPPPPLiveHandler isOpening=" + isOpening + ", StopPPPPLivestream uid=" + tuid);
                    if (isOpening) {
                        int ret = NativeCaller.StopPPPPLivestream(tuid);

                        if (ret > 0) {
                            isOpening = false;
                        }
                    }
                    break;
                // Start is skipped when a stream is already open; getMultiStreamValue also sends
                // the chosen quality to the view as a side effect.
                case 1:
                    LogTools.info("play_camera", "model ：startPPPPLiveHandler isOpening=" + isOpening + ", StartPPPPLivestream uid=" + tuid);
                    if (!isOpening) {
                        int ret = NativeCaller.StartPPPPLivestream(tuid, 10, getMultiStreamValue());
                        if (ret > 0) {
                            LogTools.info("play_camera", "model ：startPPPPLiveHandler !!!!!!success!!! isOpening=" + isOpening);
                            isOpening = true;
                        }
                    }
                    break;
                // Used only by release: stops without checking isOpening, which release clears
                // itself.
                case 3:
                    LogTools.info("play_camera", "model ：startPPPPLiveHandler StopPPPPLivestream uid=" + tuid);
                    NativeCaller.StopPPPPLivestream(tuid);
                    break;
            }
        }

    };

    @Override
    public void CallPresetBackMessages(String did, String content, int cmd) {
        // Only this command code from the current uid is handled; presetid is one-based and is
        // sent to the view zero-based, so presetid=2 becomes 1.
        if (cmd == 0x60B9) {
            if (mModelCallBack != null) {
                if (did.equals(uid)) {
                    String index = MyStringUtils.spitValue(content, "presetid=");
                    mModelCallBack.updateC46sWatchPosition(Integer.valueOf(index) - 1);
                }
            }
        }
    }

    @Override
    public void setCallBackTransCMDString(String did, String content) {
        if (mModelCallBack != null) {
            // The two exact strings set the lock state; any other content is parsed for cmd and
            // command values.
            if (content.equals("2121:0")) {
                LogTools.print("页面回调：ControlLock=0");
                mModelCallBack.updateLockState(false);

            } else if (content.equals("2121:1")) {
                LogTools.print("页面回调：ControlLock=1");
                mModelCallBack.updateLockState(true);

            } else {
                String cmd = MyStringUtils.spitValue(content, "cmd=");
                String command = MyStringUtils.spitValue(content, "command=");

                // Only cmd 2013 with command 2 is handled; privacyflag "1" means on, and the state
                // is kept in isPrivacy so sendPrivacyPosition toggles from the device's real
                // value.
                if (cmd.equals("2013") && command.equals("2")) {
                    String show = MyStringUtils.spitValue(content, "privacyflag=");
                    isPrivacy = show.equals("1");
                    mModelCallBack.updateC46s(isPrivacy);
                    MySharedPreferenceUtil.savePrivacySupport(mContext, uid, isPrivacy);
                }
            }
        }

    }

    @Override
    public void LowPwerCallBack(String did, String type, String name, String extra) {
        if (did.equals(uid)) {
            if (mModelCallBack != null) {
                // Light and siren reports use "1" for on; other types are handled below,
                // batteryRate is ignored, and an empty type sets the lock to locked.
                if (type.equals("o10_light")) {
                    mModelCallBack.updateLightState(extra.equals("1"));

                } else if (type.equals("o10_siren")) {
                    mModelCallBack.updateSirenState(extra.equals("1"));

                } else if (type.equals("2109")) {
                    // Type 2109 with name "2" packs both states into extra: character 0 is the
                    // light and character 1 the siren, so "10" means light on and siren off; extra
                    // needs at least two characters.
                    if (name.equals("2")) {
                        String light = extra.toString().substring(0, 1);
                        String siren = extra.toString().substring(1, 2);

                        mModelCallBack.updateLightState(!light.equals("0"));
                        mModelCallBack.updateSirenState(!siren.equals("0"));

                    }
                } else if (type.equals("batteryRate")) {

                } else if (type.equals("")) {
                    mModelCallBack.updateLockState(true);
                }
            }
        }
    }

    @Override
    public void forceOpenLiveStream() {
        // Goes around the handler and the isOpening check and leaves isOpening unchanged.
        LogTools.info("play_camera", "model ：forceOpenLiveStream StartPPPPLivestream uid=" + uid);
        NativeCaller.StartPPPPLivestream(uid, 10, getMultiStreamValue());
    }

    private void initOtherCameraList() {

        // Nothing is queued after release has shut the executor down.
        if (!executor.isShutdown()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    int index = 0;
                    // A saved value of 1 makes the view start in status mode 1.
                    if (getTalkOrListener() == 1) {
                        if (mModelCallBack != null) {
                            mModelCallBack.initStutsView(1);
                        }
                    }

                    // The list is rebuilt on each call.
                    allCameraDataList.clear();

                    if (LocalCameraData.listItems != null && LocalCameraData.listItems.size() > 0) {
                        for (int i = 0; i < LocalCameraData.listItems.size(); i++) {
                            Map<String, Object> map = LocalCameraData.listItems.get(i);
                            int status = (Integer) map.get("pppp_status");
                            // Cameras whose pppp_status is 3, 4, 5, 6, 7 or 20 are left out of the
                            // switch list.
                            if (status != 4 && status != 3 && status != 7 && status != 5 && status != 6 && status != 20) {
                                allCameraDataList.add(map);
                                String id = (String) map.get("cameraid");

                                // index is the position of the current uid in the filtered list
                                // and stays 0 when it is not there.
                                if (id.equals(uid)) {
                                    index = allCameraDataList.size() - 1;
                                }

                            }
                        }
                    }

                    index = index >= 0 ? index : 0;

                    if (mModelCallBack != null) {
                        mModelCallBack.getOtherCameraList(allCameraDataList, index);
                    }
                }
            });
        }


    }


    @Override
    public void sendLight(boolean open) {
        Native_CGI.setLightState(uid, pwd, open);
    }

    @Override
    public void sendSiren(boolean open) {
        Native_CGI.setSireState(uid, pwd, open);
    }

    @Override
    public void sendLockOpen(boolean isBound) {
        LogTools.print("设置门锁点击:" + isBound);
        Native_CGI.setLockDevice(uid, pwd, isBound);
    }

    @Override
    public void sendPrivacyPosition(boolean isChange) {
        // The isChange argument is ignored; the stored privacy state is flipped and sent to the
        // device, and the view and preferences are updated only when a callback is set.
        isPrivacy = !isPrivacy;
        Native_CGI.setPrivacy(uid, pwd, isPrivacy);
        if (mModelCallBack != null) {
            mModelCallBack.updateC46s(isPrivacy);
            MySharedPreferenceUtil.savePrivacySupport(mContext, uid, isPrivacy);
        }
    }

    @Override
    public void setC46sWatchPosition(int index) {
        Native_CGI.setC64WatchPosition(uid, pwd, index);
    }

    @Override
    public void initOtherList() {
        initOtherCameraList();
    }

    @Override
    public void setMultiStreamValue(int selectValue) {
        // Quality is stored per user in a preference file and per camera under uid as a string,
        // then sent to the camera at once.
        final String SHAREDPREFERENCES_DEVICE_MULTISTREAM = userId + "_Device_MultiStream";
        mContext.getSharedPreferences(SHAREDPREFERENCES_DEVICE_MULTISTREAM, Context.MODE_PRIVATE).edit().putString(uid, String.valueOf(selectValue)).commit();
        NativeCaller.PPPPCameraControl(uid, 16, selectValue);
    }

    @Override
    public int getMultiStreamValue() {
        final String SHAREDPREFERENCES_DEVICE_MULTISTREAM = userId + "_Device_MultiStream";
        int value;
        // A missing entry reads as "-1", which selects the firmware default: 1 when isDefaultQ is
        // true, 2 otherwise.
        value = Integer.valueOf(mContext.getSharedPreferences(SHAREDPREFERENCES_DEVICE_MULTISTREAM, Context.MODE_PRIVATE).getString(uid, "-1"));
        if (value == -1) {
            if (SystemVer.isDefaultQ(getSystemVer(uid))) {
                value = 1;
            } else {
                value = 2;
            }
        }

        // On H.265 cameras a phone with at least 2.8 of total memory, in whatever unit
        // getPhoneTotalMemory returns, and API level 23 or higher never uses value 1; it is raised
        // to 2.
        if (SystemVer.support265(uid, getSystemVer(uid))) {
            if (Tools.getPhoneTotalMemory() >= 2.8 && Integer.parseInt(Build.VERSION.SDK) >= 23) {
                if (value == 1) {
                    value = 2;
                }
            }
        }

        // The view is told the result each time this is read, including when the handler starts a
        // stream.
        if (mModelCallBack != null) {
            mModelCallBack.updateQlity(value);
        }

        return value;
    }

    protected String getSystemVer(String uid) {
        // Firmware strings are stored per uid in the "system_firm" preferences; "0" is returned
        // when the camera has no entry.
        return mContext.getSharedPreferences("system_firm", Context.MODE_PRIVATE).getString(uid, "0");
    }

    @Override
    public void setPPPPMsgNotifyData(String cuid, int type, int param) {
        // Only notifications for the current uid are handled; type 0 carries the connection status
        // in param.
        if (cuid.equals(uid)) {
            LogTools.info("play_camera", "model ：setPPPPMsgNotifyData db1 uid=" + uid + ", did" + cuid + "==> msgType=" + type + ", param=" + param);
            if (type == 0) {
                // Status 2 reopens the stream and restarts native listening and talking if they
                // were on before; any other status closes the stream.
                if (param == 2) {
                    openLiveStream();
                    if (tempIsListen) {
                        LogTools.info("play_camera", "model ：setPPPPMsgNotifyData PPPPStartAudio");
                        NativeCaller.PPPPStartAudio(uid);
                    }
                    if (tempIsSpeak) {

                        String echocancel_lationVer = MySharedPreferenceUtil.getDeviceInformation(mContext, uid, "camera_echocancel_lationVer");
                        // Talk type is 1 only when the saved echo-cancel value is exactly "1";
                        // empty, "-1" and other values give 0.
                        int cateType = 0;
                        if (!echocancel_lationVer.equals("") && !echocancel_lationVer.equals("-1")) {
                            if (echocancel_lationVer.equals("1")) {
                                cateType = 1;
                            }

                        } else {
                            cateType = 0;
                        }

                        LogTools.info("play_camera", "model ：setPPPPMsgNotifyData PPPPStartTalk2");
                        NativeCaller.PPPPStartTalk2(uid, cateType);
                    }
                } else {
                    closeLiveSteam();
                }
                // The list entry's status is updated only while this model's last status from
                // setStatus was 2.
                if (status == 2) {
                    for (int i = 0; i < allCameraDataList.size(); i++) {
                        Map<String, Object> map = allCameraDataList.get(i);
                        String id = (String) map.get("cameraid");
                        if (uid.equals(id)) {
                            allCameraDataList.get(i).put("pppp_status", param);
                        }
                    }
                }
            }
        }

        // A status of 8 also reports a wrong password, separate from the close above.
        if (cuid.equals(uid)) {
            if (type == 0 && param == 8) {
                if (mModelCallBack != null)
                    mModelCallBack.worngPwd();
            }
        }

    }

    /**
     * Marker written into each audio chunk header by setAudioData.
     */
    int audio_buffer_start_code = 0xff00ff;

    @Override
    public void setCameraParamNotify(String paramString, int paramInt1, int paramInt2, int paramInt3, int paramInt4, int paramInt5, int paramInt6, int paramInt7, int paramInt8) {

    }


    /**
     * Turns one video callback frame into a bitmap for snapshots, preset images and thumbnails.
     */
    private Bitmap createVideoImg(byte[] videobuf, int h264Data, int width, int height, int len) {
        Bitmap bit = null;
        // A non-positive frame type or size means the buffer holds an encoded image, which
        // BitmapFactory decodes using len bytes.
        if (h264Data < 1 || width < 1 || height < 1) {
            bit = BitmapFactory.decodeByteArray(videobuf, 0, len);
        } else {
            PPPManager.VideoFrame mVideoFrame = new PPPManager.VideoFrame();
            mVideoFrame.videoBuffer = videobuf;
            mVideoFrame.width = width;
            mVideoFrame.height = height;
            mVideoFrame.h264Data = h264Data;
            // Otherwise the native manager converts the frame to RGB565 pixels, which are copied
            // into a width by height bitmap of the same format.
            ByteBuffer bmBuffere = PPPManager.shareInstance().getRgb565(mVideoFrame);
            bit = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bit.copyPixelsFromBuffer(bmBuffere);
        }
        return bit;
    }


    /**
     * Visits preset slots 1 to 5 in order, moves to each slot that has a stored image, and waits
     * five seconds at each one.
     */
    class resetCruiseRun implements Runnable {
        private int curIndex = 1;
        private boolean isRun = true;

        @Override
        public void run() {
            // Empty slots are skipped without waiting: with images in slots 2 and 4 only, codes 33
            // and 37 are sent, about five seconds apart.
            while (isRun) {
                if (getPresetBitmapFilePath(curIndex) == null) {
                    curIndex += 1;
                } else {
                    NativeCaller.PPPPPTZControl(uid, 31 + (curIndex - 1) * 2);
                    curIndex += 1;
                    try {
                        Thread.sleep(5000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // After slot 5 the loop ends and clears the shared cruise flag, so the next
                // sendPanRresetCruise call starts a new cruise.
                if (curIndex > 5) {
                    isRun = false;
                    isRresetCruise = false;
                }
            }
        }

        /**
         * Takes effect at the next loop check, which can come after a five-second wait is over.
         */
        public void closeRun() {
            isRun = false;
        }
    }

    /**
     * Requests baby sensor data every ten seconds until closeRun; replies arrive in
     * babyCallInterface.
     */
    class GetBabyThread implements Runnable {
        /**
         * volatile so that closeRun, called from another thread, is seen by the polling loop.
         */
        private volatile boolean isRun = true;

        @Override
        public void run() {


            // An interrupted sleep is only printed, so the loop stops only once isRun is false.
            while (isRun) {
                NativeCaller.TransferMessage(uid, "trans_cmd_string.cgi?cmd=2001&command=0&loginuse=" + cuser + "&loginpas=" + pwd, 1);
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        public void closeRun() {
            isRun = false;
        }
    }

    /**
     * Turns the bytes counted over each five-second period into a speed for the view.
     */
    class MKSpeedTimerTask extends TimerTask {

        @Override
        public void run() {
            // Bytes are divided by 1024 and by the five-second period: 51,200 bytes give 10, shown
            // as "10"; values of 1 or less are not reported.
            double flowSize = sunVideoSpeed / 1024 / 5;
            DecimalFormat df = new DecimalFormat("0.##");
            String speed = df.format(flowSize);
            if (mModelCallBack != null) {
                if (flowSize > 1) {
                    mModelCallBack.videoSpeed(speed);
                }
            }

            // The counter is reset on every tick, whether or not a speed was reported.
            sunVideoSpeed = 0;

        }


    }


    /**
     * 保存对讲/监听状态
     */
    private void saveTalkOrListener(int mark) {
        // Each camera gets its own preference file named after the uid, with the uid as the key.
        String shareTalkerListener = uid + "TalkOrListener";
        mContext.getSharedPreferences(shareTalkerListener, Context.MODE_PRIVATE).edit().putInt(uid, mark).commit();

    }

    /**
     * 获取对讲/监听状态
     */
    private int getTalkOrListener() {
        // Returns 0 when nothing has been saved for this camera.
        String shareTalkerListener = uid + "TalkOrListener";
        return mContext.getSharedPreferences(shareTalkerListener, Context.MODE_PRIVATE).getInt(uid, 0);
    }


    /**
     * Returns 1 for wifi, 3 for a mobile network whose extra info is "cmnet" in any letter case, 2
     * for any other mobile network, and -1 for no network, mobile without extra info, or other
     * network types.
     */
    public int getAPNType(Context context) {
        int netType = -1;
        ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
        // No active network returns -1.
        if (networkInfo == null) {
            return netType;
        }

        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            // Mobile networks without extra info also return -1, before the name comparison.
            if (networkInfo.getExtraInfo() == null) {
                return netType;
            }
            if (networkInfo.getExtraInfo().toLowerCase().equals("cmnet")) {
                netType = 3;
            } else {
                netType = 2;
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
        }

        return netType;
    }

}
