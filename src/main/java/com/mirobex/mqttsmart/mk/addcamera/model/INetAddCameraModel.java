/*
 * Model contract: whether to show the guide tip, plus voice-guide playback control.
 */
package com.mirobex.mqttsmart.mk.addcamera.model;

public interface INetAddCameraModel {

    boolean cheackGuideTip();

    void playSpeakGuide();

    void cancelSpeakGuide();
}
