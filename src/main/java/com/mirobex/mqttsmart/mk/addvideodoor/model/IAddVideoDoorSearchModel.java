/*
 * Contract between the door search model and its view. The model reports progress and outcomes
 * through the nested callback interface. The outer methods let a screen give the model its Wi-Fi
 * details, camera mode and MAC, forward onResume to it, and release it.
 */
package com.mirobex.mqttsmart.mk.addvideodoor.model;

import com.mirobex.mqttsmart.bean.BindSmartBean;

import java.util.ArrayList;

public interface IAddVideoDoorSearchModel {
    interface IAddVideoDoorSearchModelCallBackView{
        /**
         * In APCameraSearchModel this receives the raw camera status reply when the device id is
         * invalid.
         */
        void connectWifiFail(String cgi);
        void connectWifiFailOther(String cgi);
        /** 搜索到双向门铃*/
        void showDoorList(ArrayList<BindSmartBean> list);
        /** 双向门铃超时*/
        void connectTimeOut(int actualTime, int searchTime);
        /** 重置，重新开始计时*/
        void resetConnectTimeOutView();
        /** 配网成功*/
        void setWIFISuccess();
        /** 设备已经添加*/
        void alreadyHaveDevice();
    }

    /**
     * numWifi may be null, because the screens pass the extra as received.
     */
    void setWifi(String doorName, String doorPwd, String numWifi);
    void onResume();
    void setIAddVideoDoorSearchModelCallBackView(IAddVideoDoorSearchModelCallBackView view);
    void setCameraModel(boolean isCamera);
    void release();
    void setWifiMac(String wifimac);
}
