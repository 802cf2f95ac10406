/*
 * Declares the callbacks the account screens receive from the bridge service: status parameters,
 * answers to transferred commands, connection notices and video frames.
 */
package vstc2.nativecaller.dao;

/** Callbacks of the account screens, registered with BridgeService.setCameraMainDao. */
public interface CameraMainDao {
    /** Answer to NativeCaller.PPPPGetSystemParams(did, 13); sysVer is the camera's firmware version. */
    void CallBack_CameraStatusParams(String did, String sysVer, String type, String switchs);

    /**
     * Delivers the fields of one transferred command answer as strings.
     */
    void setCallBackTransCMDString(String did, String cmd, String result, String channel, String value1, String value2,
                                   String value3, String value4, String value5, String value6, String tips);

    void setPPPPMsgNotifyData(String did, int type, int param);

    void setVideoData(String did, byte[] videobuf, int h264Data, int len, int width, int height, int fps, int flow, int isChange);
}
