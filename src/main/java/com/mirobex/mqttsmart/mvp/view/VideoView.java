/*
 * Callbacks a presenter uses on the video screen for loading indicators, cloud service choice,
 * payment, renewal and activation, recording time segments for a day, and time-bar moves. Each
 * decoded frame arrives as a RenderBean through playVideo, and selecting or finishing a recording
 * passes a VideoDbBean.
 */
package com.mirobex.mqttsmart.mvp.view;

import com.mirobex.mqttsmart.bean.results.CloudStateBean;
import com.mirobex.mqttsmart.bean.results.OfflineBean;
import com.mirobex.mqttsmart.bean.results.RenderBean;
import com.mirobex.mqttsmart.mvp.base.BaseMvpView;
import com.mirobex.mqttsmart.widgets.recordsliderview.RecordAlarmTimeSegment;
import com.mirobex.mqttsmart.widgets.recordsliderview.bean.VideoDbBean;

import java.util.List;

public interface VideoView extends BaseMvpView {
    //隐藏加载loading
    void hideProgressDialog();

    void selectCloudServiceType();

    void payCloudService();

    void getFreeCloudService(boolean IsDevice);

    void loginOtherPalce(OfflineBean bean);

    void showSummary();

    void showSelectVideo(VideoDbBean bean);

    void onVideoFinish(VideoDbBean videoDbBean);

    void showTimeBar(List<RecordAlarmTimeSegment> recordTimeArray, int size, int day);

    void showNoVideoView();

    void getVideoMapFailed();

    void onMoving(long time);

    void onMoveFinish(long time);

    //开始转圈
    void showProgressDialog(int i);

    //开始播放
    void playVideo(RenderBean renderBean);

    void showRenewDialog(CloudStateBean data);

    void toRenew();

    void activateDevice();

}
