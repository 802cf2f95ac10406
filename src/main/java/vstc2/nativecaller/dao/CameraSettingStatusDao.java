/*
 * Declares the one connection-status callback the settings screens listen to.
 */
package vstc2.nativecaller.dao;

/** Connection status for the settings screens, registered with BridgeService.setCameraSettingStatusDao. */
public interface CameraSettingStatusDao {
    void setPPPPMsgNotifyData(String did, int type, int param);
}
