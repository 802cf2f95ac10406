/*
 * Add-camera view contract: show the guide tip and register the callbacks for back, search and
 * help.
 */
package com.mirobex.mqttsmart.mk.addcamera.view;

public interface INetAddCameraView {


    void showGuideTip();

    void setINetAddCameViewCallBack(INetAddCameViewCallBack iNetAddCameraViewCallBack);


    interface INetAddCameViewCallBack {
        void backActivity();

        void toSearchCamera();

        void toQuestion();
    }
}
