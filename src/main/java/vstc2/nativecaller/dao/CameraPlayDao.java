/*
 * Declares the callbacks of the live-view screens for decoded and raw video, audio, TF-card
 * playback, record schedules, clock settings and connection notices.
 */
package vstc2.nativecaller.dao;

/**
 * Live-view callbacks, registered with BridgeService.setCameraPlayActivity. Video buffers are YUV 4:2:0 when
 * h264Data is 1 or more, otherwise a JPEG picture.
 */
public interface CameraPlayDao {
    /**
     * The same frame callback as in CameraMainDao, here for the play screens.
     */
    void setVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height, int fps, int flow, int isChange);

    void setAudioData(byte[] pcm, int size);

    /** The service has handed the video stream to another listener. */
    void closeOldCameraPlayDao();

    /**
     * Delivers raw H.264 data together with the sizes and timestamp given alongside it.
     */
    void callBackH264Data(String did, byte[] h264Frame, int type, int size, int offset, int remain, int timestamp, int fps);

    /** TF-card playback: type 100 end, 1000 low configuration, 6 PCM audio, others a frame at pos of the file. */
    void tfCardPlay(String did, byte[] data, int type, int len, int width, int height, int time, float pos, float cachePos);

    void callBack_RecordSchParams(String did, int alldays, int ymdhms, int alarmLen);

    /**
     * The time, zone and NTP flag arrive as ints and the NTP server as text.
     */
    void CallBack_DatetimeParams(String did, int now, int tz, int ntpEnable, String ntpServer);

    /** type 0: connection status (2 online, 8 wrong password); type 1: link mode. */
    void setPPPPMsgNotifyData(String did, int type, int param);

    void setCameraParamNotify(String did, int p1, int p2, int p3, int p4, int p5, int p6, int p7, int p8);
}
