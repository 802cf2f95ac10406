/*
 * Screen for adding a camera over the network. On creation it builds the view and a model whose
 * constructor starts a voice guide, shows the guide dialog when the model allows, and registers
 * itself as the view's callback. The search action stops the guide, then opens a Wi-Fi prompt when
 * Wi-Fi is not connected or the camera search screen otherwise.
 */
package com.mirobex.mqttsmart.mk.addcamera;

import android.content.Intent;
import android.view.View;

import com.mirobex.mqttsmart.activity.addcamera.LannetInstructionActivity;
import com.mirobex.mqttsmart.activity.wirelessConfiguration.NoConnectWifiActivity;
import com.mirobex.mqttsmart.mk.AbsBaseActivity;
import com.mirobex.mqttsmart.mk.addcamera.model.INetAddCameraModel;
import com.mirobex.mqttsmart.mk.addcamera.model.NetAddCameraModel;
import com.mirobex.mqttsmart.mk.addcamera.view.INetAddCameraView;
import com.mirobex.mqttsmart.mk.addcamera.view.NetAddCameraView;
import com.mirobex.mqttsmart.mk.addcamerasearch.NetSearchCameraAcivity;
import com.mirobex.mqttsmart.mk.utils.MKNetStateTools;

/**
 * Network added cameras
 */
public class NetAddCameraActivity extends AbsBaseActivity implements INetAddCameraView.INetAddCameViewCallBack {

    private INetAddCameraView view;
    private INetAddCameraModel model;

    @Override
    protected View initActivity() {
        view = new NetAddCameraView(this);
        model = new NetAddCameraModel(this);
        view.setINetAddCameViewCallBack(this);
        // The guide dialog is shown only while the "lannet_guide" preference is false or absent.
        if (model.cheackGuideTip()) {
            view.showGuideTip();
        }
        return (View) view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the shared player so the guide audio does not keep playing after the screen is
        // gone.
        model.cancelSpeakGuide();

    }

    @Override
    public void backActivity() {
        finish();

    }

    @Override
    public void toSearchCamera() {
        model.cancelSpeakGuide();
        if (!MKNetStateTools.isWifiConnected(this)) {
            startActivity(new Intent(this, NoConnectWifiActivity.class));
        } else {
            Intent in = new Intent(NetAddCameraActivity.this, NetSearchCameraAcivity.class);
            // The incoming "jsonUid" extra is passed on unchanged; if it is absent, a null value
            // is put.
            in.putExtra("jsonUid", getIntent().getStringExtra("jsonUid"));
            startActivity(in);
        }

    }

    @Override
    public void toQuestion() {
        startActivity(new Intent(this, LannetInstructionActivity.class));
    }
}
