/*
 * Defines the two-way contract of a live camera screen: the code driving it pushes frames, labels,
 * toggle states and readings into the view through this interface, and the view reports user
 * actions back through the callback handed to setICameraPlayViewCallBack. Many controls come in
 * pairs: a callback that asks for a change and a view setter that shows the resulting state.
 */
package com.mirobex.mqttsmart.mk.cameraplay.view;

import android.graphics.Bitmap;

import com.mirobex.mqttsmart.bean.RziInfraredDevice;

import java.util.List;
import java.util.Map;

/**
 * Live-view screen of one camera; user actions go out through ICameraPlayViewCallBack, whose
 * preset-panel part is TakePanViewCallBack.
 */
public interface ICameraPlayView {

    interface ICameraPlayViewCallBack extends TakePanViewCallBack {
        void backFinish();

        void takePhoto();

        /**
         * The Bitmap overload passes an image along with the request, while the plain takePhoto
         * carries nothing.
         */
        void takePhoto(Bitmap bitmap);

        void takeVideo(boolean on);

        void takeListen(boolean on);

        /**
         * This is the only callback that returns a value, so the view can act on the answer at
         * once.
         */
        boolean checkPermission();

        void takeSpeak(boolean on, int echoType);

        void takeLight(boolean on);

        void takeSiren(boolean on);

        void takeLockOpen(boolean on);

        void changeToOther(int index);

        void saveQulity(int qulity);

        void move2(int cmd);

        void changeFullSecreen(boolean full);

        void selectDev(RziInfraredDevice device);

        void updatePwd(String pwd);

        void controlC34(int type, int data);
    }

    void setICameraPlayViewCallBack(ICameraPlayViewCallBack callBack);

    void setOrientation(boolean landscape);

    void sharkeChange2next();

    void setCameraSpeed(String speed);

    void setVideoData(byte[] data, int h264Flag, int len, int width, int height);

    void showBabyView(boolean show);

    void updateVrVideoView(boolean isVr);

    void updatePictureCameraView(boolean isPic);

    void update54CameraView(int type);

    void showHeiTVSelect(boolean isH265);

    void updatePanPopwindow();

    void setStutaView(int status);

    void setBaby(String temp, String rh, String power, int charge);

    void setQuilityText(int qulity);

    void showPwdDialog();

    void isDB1View(boolean isDB1);

    void isLockView(boolean isLock);

    void setStateView(int status);

    /**
     * setLightState, setLockState and setSirenState show the states whose changes the view
     * requests through takeLight, takeLockOpen and takeSiren.
     */
    void setLightState(boolean on);

    void setLockState(boolean on);

    void setSirenState(boolean on);

    void resetPushView();

    void setCancelEcho(boolean cancel);

    void isC64SView(boolean is);

    void showC64View(boolean privacyOn);

    void updateC46sWatchPosition(int position);

    void isPowerDevice(boolean isPower);

    void isPowerInfo(String isPower, String powerNum);

    void relase();

    void ConfigurationOrientation(boolean landscape);

    void cancelPanView();

    boolean backIsFullSecreen();

    void isAlarmDevice(boolean enable);

    void showCameraEnlarge(boolean enable);

    void showCameraFocus(boolean enable);

    void showMic(boolean enable);

    void showHorn(boolean enable);

    void setCameraName(String name);

    void setOtherCameraList(List<Map<String, Object>> cameras, int selectPosition);
}
