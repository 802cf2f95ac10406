/*
 * Adds to the live-view contract the push side: the push to play, switching between live, TF and
 * cloud sources, pause, seek, replay and cloud urls. Reports go through IPushModelCallBack.
 */
package com.mirobex.mqttsmart.mk.cameraplay.model;

import com.mirobex.mqttsmart.mk.utils.ConstantString;

/**
 * Model of the push playback screen: the camera of a push shown live, from its TF card or from
 * the cloud.
 */
public interface IPushPlayModel extends ICameraPlayModel {

    interface IPushModelCallBack {
        void noLogin();

        void setContent(String name, String event, String date);

        void isInOneMin(boolean inOneMin);

        void canSelectVideoType(ConstantString.VIDEO_PLAY_TYPE type);

        void conectFial();

        void hasYunVideo(boolean has);

        void resetLoadingYunView();

        /**
         * PushPlayAcitvity fills its bar with 100 × progress / total, or 100 × progress when total
         * is 0.
         */
        void updateVideoProgress(float progress, float total);

        void resetView();
    }

    void setIPushModelCallBack(IPushModelCallBack callBack);

    void setDate(PushBean pushBean);

    String getUrgentPhone();

    void saveUrgentPhone(String phone);

    void switchVideo(ConstantString.VIDEO_PLAY_TYPE type);

    void playBackPause(boolean pause);

    /**
     * The value is a fraction of the recording. PushPlayAcitvity sends the seek bar position
     * divided by 100.
     */
    void setplayBackVideoProgress(float progress);

    void rePlayVideo();

    void getYunVideo();

    void setYunUrl(String url);

    void setYunUrlList(String[] urls, String uid);
}
