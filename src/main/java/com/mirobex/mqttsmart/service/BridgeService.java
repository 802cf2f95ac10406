/*
 * Routes camera-library callbacks to the screens and DAOs that registered for them. Most listener
 * kinds sit in static fields set by static setters, or by direct assignment to the public ones.
 * The play, settings and main DAOs, the baby-call listener and the TF-play and home screens sit in
 * volatile instance fields. Each entry point reads its field into a local once and calls it only
 * if that local is non-null, so a concurrent unbind cannot turn the call into a null call.
 * onCreate hands this service to NativeCaller.SetCallbackContext, and onDestroy hands it null.
 */
package com.mirobex.mqttsmart.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.mirobex.mqttsmart.activity.IHomeMainActivity;
import com.mirobex.mqttsmart.activity.ITFPlayActivity;
import com.mirobex.mqttsmart.data.LANCamera;
import com.mirobex.mqttsmart.utils.LogOutUtils;

import java.util.HashMap;
import java.util.Map;

import vstc2.nativecaller.NativeCaller;
import vstc2.nativecaller.dao.CameraMainDao;
import vstc2.nativecaller.dao.CameraPlayDao;
import vstc2.nativecaller.dao.CameraSettingStatusDao;

/**
 * Holds the screens' camera listeners. The camera library (NativeCaller) calls the entry points at the end of this
 * class on its own thread while the service runs; each one reaches only the listener registered for it.
 */
public class BridgeService extends Service {

    /**
     * Set through setPlayBackTFInterface; RecordFileSearchResult passes each file through with its
     * arguments in the same order.
     */
    public interface PlayBackTFInterface {
        /** One TF-card file of the requested page; isLast is 1 on the page's last file. */
        void callBackRecordFileSearchResult(String did, String filename, int size, int totalCount, int pageCount,
                                            int pageIndex, int countInPage, int isLast);
    }

    /**
     * Kept in an instance field, so it reaches only callbacks of the service instance it was set
     * on.
     */
    public interface BabyCallInterface {
        void babyCallInterface(String did, String content);
    }

    /**
     * Set by assigning the public static db1NotifyInterface directly; TransCMDString delivers to
     * setCallBackTransCMDString.
     */
    public interface DB1NotifyInterface {
        void lowpowerDevMag(String did, int nState);

        void setCallBackTransCMDString(String did, String content);
    }

    /**
     * Set by assigning the public static mLowPwerInterface; LowPwer passes its four strings
     * through unchanged.
     */
    public interface LowPwerInterface {
        void LowPwerCallBack(String did, String type, String name, String extra);
    }

    /**
     * presetInter is public and also has a setter, so both routes replace the same single
     * listener.
     */
    public interface CameraPresetInterface {
        void CallPresetBackMessages(String did, String content, int cmd);
    }

    public interface PwerInterface {
        void PwerCallBack(String did, String type, String extra, String value);
    }

    /**
     * Receives DevicePlan's array unpacked: plan1 is p[0] and plan21 is p[20].
     */
    public interface DevicePlanInterface {
        void DevicePlanInterfaceCallback(String did, String channel, String planType, String plan1, String plan2,
                                         String plan3, String plan4, String plan5, String plan6, String plan7, String plan8,
                                         String plan9, String plan10, String plan11, String plan12, String plan13,
                                         String plan14, String plan15, String plan16, String plan17, String plan18,
                                         String plan19, String plan20, String plan21, String enable);
    }

    /**
     * RTMPVideo passes every argument through unchanged, in the same order.
     */
    public interface RTMPVideoCallback {
        void call(String path, byte[] data, int offset, int speed, int width, int height, int length, int timestamp,
                  int result, int type);
    }

    public interface AudioRTMPCallback {
        void call(byte[] data, int length);
    }

    public interface CloudAudioInterface {
        void CloudAudioCallback(String json, byte[] data, int len, int index, int ts, int status, int type, int codec,
                                int samplerate, int bit);
    }

    /**
     * Gets only the type, id and ip; the port and version are kept only in
     * LANCamera.localCameraIp.
     */
    public interface SearchResultface {
        void CallBackSearchResult(String cameraType, String contactId, String contactIp);
    }

    public interface StopP2pLockAlarmInterface {
        void stopP2pAlarm();
    }

    /**
     * Returned by onBind; a bound client calls getBridgeService to reach the instance-level
     * register and unbind methods.
     */
    public class ControllerBinder extends Binder {
        public BridgeService getBridgeService() {
            return BridgeService.this;
        }
    }

    /**
     * Public static fields: one listener per kind for the whole process. The last assignment wins,
     * and the value outlives any one service instance.
     */
    public static DB1NotifyInterface db1NotifyInterface;
    public static LowPwerInterface mLowPwerInterface;
    public static CameraPresetInterface presetInter;
    /**
     * Private statics set by static setters, so a screen can register without binding the service;
     * a later registration replaces an earlier one.
     */
    private static PlayBackTFInterface playBackTFInterface;
    private static PwerInterface pwerInterface;
    private static DevicePlanInterface devicePlanInterface;
    private static SearchResultface searchResultface;
    private static StopP2pLockAlarmInterface stopP2pLockAlarmInterface;
    private static RTMPVideoCallback rtmpVideoCallback;
    private static AudioRTMPCallback audioRTMPCallback;
    private static CloudAudioInterface cloudAudioInterface;
    private static ZigbeeInterface zigbeeInterface;
    private static NVSCameraListInterface nvsCameraListInterface;
    private static SensorListActivityAllDataInterface sensorListInterface;
    private static DoorBellCallBackInterface doorBellInterface;
    /**
     * A single binder for all clients, so every bind gets the same instance.
     */
    private final ControllerBinder binder = new ControllerBinder();
    /**
     * Volatile so that a registration made on one thread is seen by the library thread running the
     * entry points.
     */
    private volatile CameraPlayDao cameraPlayDao;
    private volatile BabyCallInterface babyCallInterface;
    private volatile CameraSettingStatusDao cameraSettingStatusDao;
    private volatile CameraMainDao cameraMainDao;
    private volatile ITFPlayActivity tfPlayActivity;
    private volatile IHomeMainActivity homeActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        // From here on the library has this instance to call the entry points on.
        NativeCaller.SetCallbackContext(this);
    }

    @Override
    public void onDestroy() {
        // Only the context is withdrawn; the static listeners keep their values for the next
        // service instance.
        NativeCaller.SetCallbackContext(null);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** toLogin: leave for the login screen; false on the login screen itself, which only forgets the user. */
    public static void SignOut(Context context, boolean toLogin) {
        // Static, so it can be called without a bound service.
        if (toLogin) LogOutUtils.getIns().logout(context);
        else LogOutUtils.getIns().clearLocationUserinfo(context);
    }

    /** The home screen gets the cameras' status and answers, and its door-bell pictures; it connects its cameras now. */
    public void CamerGridActivityInitNativeCaller(IHomeMainActivity activity) {
        homeActivity = activity;
        doorBellInterface = activity;
        activity.ConnectionServiceSuccess();
    }

    public static void setDoorBellToNull() {
        doorBellInterface = null;
    }

    /** Nothing binds DownLoadService here, so there is nothing to unbind. */
    public void setUnBindDownloadService() {
    }

    /**
     * Registers the TF playback screen for PPPPMsgNotify, PlaybackData and TFCardRecord;
     * unbindSetNull("ITFPlayActivity") removes it.
     */
    public void getPlayBackVideo(ITFPlayActivity activity) {
        tfPlayActivity = activity;
    }

    /** who: the simple name of the screen leaving. */
    public void unbindSetNull(String who) {
        if ("ITFPlayActivity".equals(who)) tfPlayActivity = null;
        if ("IHomeMainActivity".equals(who)) homeActivity = null;
    }

    /**
     * The new DAO is swapped in before the replaced one is closed, so entry points that read the
     * field after the swap reach only the new DAO. Setting the same DAO again, or setting one when
     * none was held, closes nothing.
     */
    public void setCameraPlayActivity(CameraPlayDao dao) {
        CameraPlayDao old = cameraPlayDao;
        cameraPlayDao = dao;
        if (old != null && old != dao) old.closeOldCameraPlayDao();
    }

    /**
     * Clears the field only if dao is still the registered one, so a screen leaving after a newer
     * one has registered does not remove the newer one.
     */
    public void unBindCameraPlayActivity(CameraPlayDao dao) {
        if (cameraPlayDao == dao) cameraPlayDao = null;
    }

    public void setBabyCallInterface(BabyCallInterface babyCall) {
        babyCallInterface = babyCall;
    }

    public void unBindBabyCallInterface(BabyCallInterface babyCall) {
        if (babyCallInterface == babyCall) babyCallInterface = null;
    }

    /**
     * Compares against the static field, so only the listener that is currently set can clear it.
     */
    public void unBindDB1NotifyInterface(DB1NotifyInterface db1) {
        if (db1NotifyInterface == db1) db1NotifyInterface = null;
    }

    /**
     * No matching unbind exists for this DAO or the main DAO; passing null is what clears them.
     */
    public void setCameraSettingStatusDao(CameraSettingStatusDao dao) {
        cameraSettingStatusDao = dao;
    }

    public void setCameraMainDao(CameraMainDao dao) {
        cameraMainDao = dao;
    }

    public static void setPlayBackTFInterface(PlayBackTFInterface playBackTF) {
        playBackTFInterface = playBackTF;
    }

    public static void setCameraPresetInterface(CameraPresetInterface preset) {
        presetInter = preset;
    }

    public static void setPowerInterface(PwerInterface power) {
        pwerInterface = power;
    }

    public static void setDevicePlanInterface(DevicePlanInterface devicePlan) {
        devicePlanInterface = devicePlan;
    }

    public static void setsearchResultInterface(SearchResultface searchResult) {
        searchResultface = searchResult;
    }

    public static void setStopP2pLockAlarmInterface(StopP2pLockAlarmInterface stopAlarm) {
        stopP2pLockAlarmInterface = stopAlarm;
    }

    public static void setStopP2pLockAlarmInterfaceToNull() {
        stopP2pLockAlarmInterface = null;
    }

    public static void setRtmpVideoCallback(RTMPVideoCallback callback) {
        rtmpVideoCallback = callback;
    }

    public static void setAudioRTMPCallback(AudioRTMPCallback callback) {
        audioRTMPCallback = callback;
    }

    public static void setCloudAudioInterface(CloudAudioInterface cloudAudio) {
        cloudAudioInterface = cloudAudio;
    }

    public static void setZigbeeInterface(ZigbeeInterface zigbee) {
        zigbeeInterface = zigbee;
    }

    public static void setNVSCameraListInterface(NVSCameraListInterface nvsCameraList) {
        nvsCameraListInterface = nvsCameraList;
    }

    public static void setSensorListInterface(SensorListActivityAllDataInterface sensorList) {
        sensorListInterface = sensorList;
    }

    // ---- entry points called by the camera library ----

    public void PPPPMsgNotify(String did, int type, int param) {
        CameraPlayDao play = cameraPlayDao;
        CameraSettingStatusDao setting = cameraSettingStatusDao;
        CameraMainDao main = cameraMainDao;
        ITFPlayActivity tf = tfPlayActivity;
        IHomeMainActivity home = homeActivity;
        if (play != null) play.setPPPPMsgNotifyData(did, type, param);
        if (home != null) home.setPPPPMsgNotifyData(did, type, param);
        if (tf != null) tf.setPPPPMsgNotifyData(did, type, param);
        if (setting != null) setting.setPPPPMsgNotifyData(did, type, param);
        if (main != null) main.setPPPPMsgNotifyData(did, type, param);
    }

    /**
     * Only the play DAO receives video. The extra last argument is always 0 here, and h264Data,
     * fps and flow go through unchanged.
     */
    public void VideoData(String did, byte[] buf, int h264Data, int len, int width, int height, int fps, int flow) {
        CameraPlayDao play = cameraPlayDao;
        if (play != null) play.setVideoData(did, buf, h264Data, len, width, height, fps, flow, 0);
    }

    /**
     * The did is not passed on, so the play DAO cannot tell which camera the audio came from.
     */
    public void AudioData(String did, byte[] pcm, int len) {
        CameraPlayDao play = cameraPlayDao;
        if (play != null) play.setAudioData(pcm, len);
    }

    /** get_status.cgi answer ("key=value;" text); cmd 24577. */
    public void GetStatus(String did, String text, int cmd) {
        IHomeMainActivity home = homeActivity;
        if (home != null) home.CallBackGetStatus(did, text, cmd);
    }

    /** get_factory_param.cgi answer. */
    public void GetCameraPam(String did, String text, int cmd) {
        IHomeMainActivity home = homeActivity;
        if (home != null) home.CallBackGetCameraPam(did, text, cmd);
    }

    /**
     * Home screen only; the JPEG bytes and their length are passed on as received.
     */
    public void SnapshotNotify(String did, byte[] jpeg, int len) {
        IHomeMainActivity home = homeActivity;
        if (home != null) home.setPPPPSnapshotNotify(did, jpeg, len);
    }

    /**
     * Goes to the play DAO first, then the home screen, when each is registered.
     */
    public void DatetimeParams(String did, int now, int tz, int ntpEnable, String ntpServer) {
        CameraPlayDao play = cameraPlayDao;
        IHomeMainActivity home = homeActivity;
        if (play != null) play.CallBack_DatetimeParams(did, now, tz, ntpEnable, ntpServer);
        if (home != null) home.CallBack_DatetimeParams(did, now, tz, ntpEnable, ntpServer);
    }

    public void CameraStatusParams(String did, String sysVer, String type, String switchs) {
        CameraMainDao main = cameraMainDao;
        if (main != null) main.CallBack_CameraStatusParams(did, sysVer, type, switchs);
    }

    public void TransCMDString(String did, String content) {
        DB1NotifyInterface db1 = db1NotifyInterface;
        if (db1 != null) db1.setCallBackTransCMDString(did, content);
    }

    public void LowPwer(String did, String type, String name, String extra) {
        LowPwerInterface lowPwer = mLowPwerInterface;
        if (lowPwer != null) lowPwer.LowPwerCallBack(did, type, name, extra);
    }

    /** plan holds the 21 slots of plan type 5 (light) or 6 (motion alarm light); -1 is an empty slot. */
    public void DevicePlan(String did, String channel, String planType, String[] p, String enable) {
        DevicePlanInterface plan = devicePlanInterface;
        if (plan != null) plan.DevicePlanInterfaceCallback(did, channel, planType, p[0], p[1], p[2], p[3], p[4], p[5],
                p[6], p[7], p[8], p[9], p[10], p[11], p[12], p[13], p[14], p[15], p[16], p[17], p[18], p[19], p[20], enable);
    }

    public void PresetMessage(String did, String content, int cmd) {
        CameraPresetInterface preset = presetInter;
        if (preset != null) preset.CallPresetBackMessages(did, content, cmd);
    }

    public void BabyCall(String did, String content) {
        BabyCallInterface babyCall = babyCallInterface;
        if (babyCall != null) babyCall.babyCallInterface(did, content);
    }

    public void Pwer(String did, String type, String extra, String value) {
        PwerInterface power = pwerInterface;
        if (power != null) power.PwerCallBack(did, type, extra, value);
    }

    /**
     * The library's name becomes the listener's filename; every paging field passes through
     * unchanged.
     */
    public void RecordFileSearchResult(String did, String name, int size, int totalCount, int pageCount, int pageIndex,
                                       int countInPage, int isLast) {
        PlayBackTFInterface playBack = playBackTFInterface;
        if (playBack != null) playBack.callBackRecordFileSearchResult(did, name, size, totalCount, pageCount, pageIndex,
                countInPage, isLast);
    }

    /** TF-card playback: type -2 failed, 100 end, 1 a YUV frame at time (seconds) and pos (0..1) of the file. */
    public void PlaybackData(String did, byte[] data, int type, int len, int width, int height, int time, float pos,
                             float cachePos) {
        CameraPlayDao play = cameraPlayDao;
        ITFPlayActivity tf = tfPlayActivity;
        if (play != null) play.tfCardPlay(did, data, type, len, width, height, time, pos, cachePos);
        if (tf != null) tf.CallBack_Activity_TFCardPlayback(did, data, type, len, width, height, time, pos, cachePos);
    }

    /** Download of the playing TF file (StrarRecordPlayBack); ratio reaches 1.0f when done. */
    public void TFCardRecord(String did, float ratio, int value) {
        ITFPlayActivity tf = tfPlayActivity;
        if (tf != null) tf.CallBack_Activity_TFCardRecord(did, ratio, value);
    }

    /**
     * The listener is told about every answer, repeats included. Storage in LANCamera happens only
     * for the first answer of each did.
     */
    public void SearchResult(String cameraType, String did, String ip, int port, String version) {
        // add returns false for a did already in the set, so a camera is stored once with its
        // first ip, port and version. For example, a second answer from the same did at a new ip
        // is passed to the listener but does not update localCameraIp.
        if (LANCamera.localCameraset.add(did)) {
            // The "cameraid" key is the one CardSonicActivity reads back from these maps.
            Map<String, Object> camera = new HashMap<String, Object>();
            camera.put("cameraid", did);
            camera.put("camera_addr", ip);
            camera.put("camera_port", port);
            camera.put("camera_version", version);
            LANCamera.localCameraIp.add(camera);
        }
        SearchResultface search = searchResultface;
        if (search != null) search.CallBackSearchResult(cameraType, did, ip);
    }

    /**
     * Forwards to the single static RTMP video listener, if one is set.
     */
    public void RTMPVideo(String path, byte[] data, int offset, int speed, int width, int height, int length,
                          int timestamp, int result, int type) {
        RTMPVideoCallback video = rtmpVideoCallback;
        if (video != null) video.call(path, data, offset, speed, width, height, length, timestamp, result, type);
    }

    /**
     * Forwards the buffer and its length to the RTMP audio listener, if one is set.
     */
    public void RTMPAudio(byte[] data, int length) {
        AudioRTMPCallback audio = audioRTMPCallback;
        if (audio != null) audio.call(data, length);
    }

    /**
     * All ten values pass through unchanged to the one static cloud-audio listener.
     */
    public void CloudAudio(String json, byte[] data, int len, int index, int ts, int status, int type, int codec,
                           int samplerate, int bit) {
        CloudAudioInterface audio = cloudAudioInterface;
        if (audio != null) audio.CloudAudioCallback(json, data, len, index, ts, status, type, codec, samplerate, bit);
    }
}
