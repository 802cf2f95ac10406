/*
 * Sets out the contract between a live-view host and its camera model. The host registers one
 * ICameraPlayModelCallBack and sets the camera's uid, user, password and name. It then opens the
 * stream and sends commands: audio, recording, PTZ moves and cruises, presets, light, siren, lock,
 * privacy position, switching cameras. The model reports frames, camera kind, feature flags and
 * switch states through the callback. updateRziDev has an empty default, so hosts such as
 * PushPlayAcitvity need not implement it. IPushPlayModel builds on this interface for push
 * playback.
 */
package com.mirobex.mqttsmart.mk.cameraplay.model;

import android.graphics.Bitmap;

import com.mirobex.mqttsmart.bean.RziInfraredDevice;

import java.util.List;
import java.util.Map;

/**
 * Live-view model of one camera: stream, audio, PTZ, presets and switches, reported back through
 * ICameraPlayModelCallBack.
 */
public interface ICameraPlayModel {

    enum CameraType {NORMAL, MP3, BABY}

    interface ICameraPlayModelCallBack {
        void videoSpeed(String speed);

        /**
         * As CameraPlayView.toBitmap reads a frame, an h264Flag of 1 or more with a positive width
         * and height marks a YUV frame to convert. Anything else is decoded as an image from the
         * first len bytes of data.
         */
        void videoData(byte[] data, int h264Flag, int len, int width, int height);

        void cameraType(CameraType cameraType);

        void savePhtoSucess();

        void isVrCamera(boolean isVr);

        void isPicturesCamera(boolean isPic);

        void is54Camera(int type);

        void is265Camera(boolean isH265);

        void savePresetPhtoSucess();

        void initStutsView(int status);

        void updatebaby(String temp, String rh, String power, int charge);

        void updateQlity(int qulity);

        void worngPwd();

        void isDBCamera(boolean isDBCamera);

        void isLockCamera(boolean isLockCamera);

        /**
         * Hosts in this code change nothing for status 2, show wrong password for 8, and otherwise
         * choose between connecting and offline texts.
         */
        void updateCameraState(int status);

        void updateLightState(boolean state);

        void updateLockState(boolean state);

        void updateSirenState(boolean state);

        void pushResetView();

        void toRestPwd(String did);

        void cancelEcho(boolean isCancel);

        void isC46s(boolean is);

        void updateC46s(boolean is);

        void updateC46sWatchPosition(int position);

        void isPowerDevice(boolean isPower);

        void isPowerInfo(String isPower, String powerNum);

        void forceLoginOut(String client, String time);

        void isAlarmDevice(boolean enable);

        void isCameraEnlarge(boolean enable);

        void isCameraFocus(boolean enable);

        void haveMic(boolean enable);

        void haveHron(boolean enable);

        /**
         * Each map carries the keys cameraid, camera_user, camera_pwd and camera_name, and
         * selectPosition indexes the camera now shown. CameraPlayView reads these keys.
         */
        void getOtherCameraList(List<Map<String, Object>> cameras, int selectPosition);

        /** Infrared/Zigbee devices bound to the camera; hosts without such a list ignore it. */
        default void updateRziDev(List<RziInfraredDevice> devices) {
        }
    }

    void setICameraPlayModelCallBack(ICameraPlayModelCallBack callBack);

    void openLiveStream();

    void closeLiveSteam();

    void forceOpenLiveStream();

    void setUID(String uid);

    void setPwd(String pwd);

    void resetPwd(String pwd);

    void setCUser(String user);

    void setCName(String name);

    String getName();

    String getUser();

    String getUid();

    String getPwd();

    void setStatus(int status);

    void sendTakePhoto();

    void sendTakeVideo(boolean on);

    void savePhoto(Bitmap bitmap);

    void sendListen(boolean on);

    /**
     * CameraPlayView passes an echoType of 1 when echo cancellation is on and 0 otherwise.
     */
    void sendSpeak(boolean on, int echoType);

    void release();

    void changeFullRelease();

    /**
     * index is a position in the list sent through getOtherCameraList.
     */
    void sendChangeToOther(int index);

    void sendPanVerticalCruise(boolean on);

    void sendPanHorizontalCruise(boolean on);

    void sendPanRresetCruise(boolean on);

    void sendMove2(int cmd);

    String getPresetBitmapFilePath(int index);

    void setResetCruise(int index);

    void deletePresetCruise(int index);

    void sendC34Cmd(int id, int param);

    void sendLight(boolean on);

    void sendSiren(boolean on);

    void sendLockOpen(boolean on);

    void sendPrivacyPosition(boolean on);

    void setC46sWatchPosition(int index);

    void initOtherList();

    void setMultiStreamValue(int value);

    int getMultiStreamValue();
}
