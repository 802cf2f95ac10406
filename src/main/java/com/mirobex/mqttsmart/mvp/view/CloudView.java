/*
 * Callbacks a presenter uses on the cloud recording screen for loading indicators, service choice
 * and payment prompts, recording lists, time bar and playback errors, plus decoded frames
 * delivered as RenderBean.
 */
package com.mirobex.mqttsmart.mvp.view;

import com.mirobex.mqttsmart.bean.results.CloudStatus;
import com.mirobex.mqttsmart.bean.results.OfflineBean;
import com.mirobex.mqttsmart.bean.results.RenderBean;
import com.mirobex.mqttsmart.bean.results.RsD004Info;
import com.mirobex.mqttsmart.mvp.base.BaseMvpView;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.VideoDbBean;

public interface CloudView extends BaseMvpView {
    //隐藏加载loading
    void hideProgressDialog();

    void showPlayType(CloudStatus status);

    void showMenu(boolean isAlarm);

    void selectCloudServiceType();

    void payCloudService();

    void getFreeCloudService(boolean IsDevice);

    void showNoVideoView();

    void loginOtherPalce(OfflineBean bean);

    void getD004Info(RsD004Info rsD004Info, boolean isAlarm);

    void showSelectVideo(VideoDbBean bean, int day, long number);

    void onVideoFinish(VideoDbBean bean);

    void getMoreMap(long time, long start_time);

    void notRecordArea();

    void getVideoMapFailed();

    //开始转圈
    void showProgressDialog(int i);

    /**
     * Receives RenderBean values like those VideoPlayer builds from decoded frames: a picture
     * buffer with width, height, frame length and a millisecond timestamp.
     */
    void playVideo(RenderBean renderBean);

    void playVideoRTMP(RenderBean renderBean);

    void showTimeBar(long thumpTime);

    void onTimeRefresh(long alreadyPlayTime);

    void loadVideoError(long rawPlayID);

    void onVideoError();
}
