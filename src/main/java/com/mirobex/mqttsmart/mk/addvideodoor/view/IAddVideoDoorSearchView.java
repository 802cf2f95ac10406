/*
 * Declares the contract between the search screen and its owner. Two callback interfaces carry
 * user actions out: one to the screen or activity, one to the model. The setters configure device
 * variant, dialog type and progress.
 */
package com.mirobex.mqttsmart.mk.addvideodoor.view;

/**
 * AddVideoDoorSearch Interface
 */
public interface IAddVideoDoorSearchView {

    interface IAddVideoDoorSearchViewCallBack{

        void backActivity();

        void openSet();
    }

    interface IAddVideoDoorSearchViewCallBackModel{
        void connectDoorWifi(String softAPId,String pwd,String uid);

        void cancelConnectDialog();
    }
    void setIsV3(boolean isV3);
    void setIsQ8(boolean isQ8);
    void setIsLockDevice(boolean isLock);
    void setIAddVideoDoorSearchViewCallBack(IAddVideoDoorSearchViewCallBack callBack);

    void setIAddVideoDoorSearchViewCallBackModel(IAddVideoDoorSearchViewCallBackModel callBackModel);

    void release();

    void viewType(int type);

    void restartProgress();
}
