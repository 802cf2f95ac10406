/*
 * Screen for adding a camera through the camera's own access point. It builds the search view and
 * an APCameraSearchModel, makes each the callback of the other, and passes the Wi-Fi name,
 * password and numWifi from the launching intent into the model. The view calls back here to leave
 * the flow or to open the system Wi-Fi picker. Coming back from that picker restarts the view's
 * progress, and destroying the screen releases the model, then the view.
 */
package com.mirobex.mqttsmart.mk.addvideodoor;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;

import com.mirobex.mqttsmart.activity.addcamera.ScanAddInstructionActivity;
import com.mirobex.mqttsmart.mk.AbsBaseActivity;
import com.mirobex.mqttsmart.mk.addvideodoor.model.APCameraSearchModel;
import com.mirobex.mqttsmart.mk.addvideodoor.model.IAddVideoDoorSearchModel;
import com.mirobex.mqttsmart.mk.addvideodoor.view.AddVideoDoorSearchView;
import com.mirobex.mqttsmart.mk.addvideodoor.view.IAddVideoDoorSearchView;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;

public class APCameraConnectActivity extends AbsBaseActivity implements IAddVideoDoorSearchView.IAddVideoDoorSearchViewCallBack {
    private IAddVideoDoorSearchView view;
    private APCameraSearchModel model;

    @Override
    protected View initActivity() {
        view = new AddVideoDoorSearchView(this);
        view.setIAddVideoDoorSearchViewCallBack(this);
        model = new APCameraSearchModel(this);
        // The view object is cast to the model's callback interface, so the model reports its
        // results straight to the view.
        model.setIAddVideoDoorSearchModelCallBackView((IAddVideoDoorSearchModel.IAddVideoDoorSearchModelCallBackView) view);
        // A missing name or password extra becomes an empty string, while numWifi is passed on as
        // received and may be null.
        String wifiName = getIntent().getStringExtra("wifiName") != null ? getIntent().getStringExtra("wifiName") : "";
        String wifiPwd = getIntent().getStringExtra("wifiPwd") != null ? getIntent().getStringExtra("wifiPwd") : "";
        model.setWifi(wifiName, wifiPwd, getIntent().getStringExtra("numWifi"));
        view.setIAddVideoDoorSearchViewCallBackModel(model);
        // Type 4 is the same view type that AddVideoDoorSearch selects for its softAP case.
        view.viewType(4);
        return (View) view;
    }


    @Override
    public void backActivity() {
        // Going back returns to ScanAddInstructionActivity with startTask 1, and CLEAR_TOP removes
        // any screens above it if it is already in the task.
        Intent intent = new Intent(this, ScanAddInstructionActivity.class);
        intent.putExtra("startTask", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        finish();
    }

    @Override
    public void openSet() {
        // Phones whose stored type is MEIZU get the general Wi-Fi settings screen, and all others
        // get the Wi-Fi picker. Both use request code 0, which onActivityResult handles.
        if ("MEIZU".equals(MySharedPreferenceUtil.getMobileTypen(this))) {
            startActivityForResult(new Intent(
                    android.provider.Settings.ACTION_WIFI_SETTINGS), 0);
        } else {
            Intent intent = new Intent();
            intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                view.restartProgress();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.release();
        view.release();
    }

    @Override
    protected void keyBack() {
        backActivity();
    }
}
