/*
 * Model for the network add-camera screen. It reads the guide preference and drives the shared
 * LinkCameraMediaplay player, and playback starts as soon as the model is constructed.
 */
package com.mirobex.mqttsmart.mk.addcamera.model;

import android.content.Context;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utils.LinkCameraMediaplay;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LanguageUtil;

public class NetAddCameraModel implements INetAddCameraModel {

    private Context mContext;

    public NetAddCameraModel(Context context) {
        this.mContext = context;
        playSpeakGuide();
    }

    @Override
    public boolean cheackGuideTip() {
        // True until LannetGuideDialog stores "lannet_guide" as true.
        return !MySharedPreferenceUtil.getBoolean(mContext, "lannet_guide", false);
    }

    @Override
    public void playSpeakGuide() {
        // Picks one raw audio clip through language checks made in this order, where the first
        // match wins. When no check matches, it falls back to the _en clip.
        if (LanguageUtil.isLunarSetting()) {
            LinkCameraMediaplay.getInstance().startPlayerMedia(mContext, R.raw.conect_cable);
        } else if (LanguageUtil.isRueeLanguage()) {
            LinkCameraMediaplay.getInstance().startPlayerMedia(mContext, R.raw.conect_cable_ru);
        } else if (LanguageUtil.isKRLanguage()) {
            LinkCameraMediaplay.getInstance().startPlayerMedia(mContext, R.raw.conect_cable_kr);
        } else {
            LinkCameraMediaplay.getInstance().startPlayerMedia(mContext, R.raw.conect_cable_en);
        }
    }

    @Override
    public void cancelSpeakGuide() {
        // stopPlayerMedia takes no argument, so it acts on the singleton player as a whole.
        LinkCameraMediaplay.getInstance().stopPlayerMedia();
    }
}
