/*
 * Instruction screen shown before a doorbell is added. It reads numWifi and the V3, Q8 and LOCK
 * flags from the launching intent and sets the view's icon or lock layout to match. Moving on
 * first checks the fine location permission, then opens TSelectWiFiActivity with door type 3 and
 * those values forwarded. The tips link opens the indicator-light status screen instead.
 */
package com.mirobex.mqttsmart.mk.addvideodoor;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.mirobex.mqttsmart.mk.AbsBaseActivity;
import com.mirobex.mqttsmart.mk.addvideodoor.view.AddVideoDoorTipView;
import com.mirobex.mqttsmart.mk.addvideodoor.view.IAddVideoDoorTipView;
import com.mirobex.mqttsmart.smart.TIndicatorLightStatusActivity;
import com.mirobex.mqttsmart.smart.TSelectWiFiActivity;
import com.mirobex.mqttsmart.smart.TakePicDoorAddSelectTypeActivity;
import com.mirobex.mqttsmart.utilss.LogTools;

public class AddVideoDoorTip extends AbsBaseActivity implements IAddVideoDoorTipView.IAddVideoDoorTipViewCallBack {
    private IAddVideoDoorTipView view;
    private String numWifi;
    private boolean isV3 = false;
    private boolean isQ8 = false;
    private boolean isLock = false;

    @Override
    protected View initActivity() {
        numWifi = this.getIntent().getStringExtra("numWifi");
        LogTools.info("camera_add", "add tip ：numWifi=" + numWifi);
        view = new AddVideoDoorTipView(this);
        view.setIAddVideoDoorTipViewCallBack(this);
        isV3 = getIntent().getBooleanExtra("V3", false);
        isQ8 = getIntent().getBooleanExtra("Q8", false);
        isLock = getIntent().getBooleanExtra("LOCK", false);
        // Q8 devices share the V3 icon.
        if (isV3 || isQ8) {
            view.setV3Icon();
        }
        if (isLock) {
            view.setDeviceLock();
        }
        return (View) view;
    }

    @Override
    public void backActivity() {
        finish();
    }

    @Override
    public void skipNext() {
        // When reqPermission reports true nothing opens, so the Wi-Fi screen starts only when it
        // returns false.
        if (reqPermission(Manifest.permission.ACCESS_FINE_LOCATION))
            return;
        {
            Intent intent = new Intent(this, TSelectWiFiActivity.class);
            // Wi-Fi selection is turned off and door type 3 is set for the next screen. Each
            // device flag is added only when true and otherwise left out.
            intent.putExtra(TSelectWiFiActivity.CAN_SELECT_WIFI, false);
            intent.putExtra(TakePicDoorAddSelectTypeActivity.DOORTYPE, 3);
            if (isQ8) {
                intent.putExtra("Q8", true);
            }
            if (isV3) {
                intent.putExtra("V3", true);
            }
            if (isLock) {
                intent.putExtra("LOCK", true);
            }
            // numWifi is forwarded even when it is null.
            intent.putExtra("numWifi", numWifi);
            startActivity(intent);
        }

    }

    @Override
    public void skipTips() {
        // Only the door type goes along, without numWifi or the device flags.
        Intent intent = new Intent(this, TIndicatorLightStatusActivity.class);
        intent.putExtra(TakePicDoorAddSelectTypeActivity.DOORTYPE, 3);
        startActivity(intent);
    }

    @Override
    protected void keyBack() {
        backActivity();
    }

}
