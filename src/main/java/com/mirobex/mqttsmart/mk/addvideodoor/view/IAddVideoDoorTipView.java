/*
 * Contract for the tip screen: user actions go out through the callback, and the icon and title
 * setters switch the device variant.
 */
package com.mirobex.mqttsmart.mk.addvideodoor.view;

/**
 * AddVideoDoorTip Interface
 */
public interface IAddVideoDoorTipView{

    interface IAddVideoDoorTipViewCallBack{
        void backActivity();

        void skipTips();

        void skipNext();
    }

    void setIAddVideoDoorTipViewCallBack(IAddVideoDoorTipViewCallBack callBack);

    void setV3Icon();

    void setDeviceLock();
}
