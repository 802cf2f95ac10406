/*
 * Screen that runs the doorbell or camera Wi-Fi search, using an AddVideoDoorSearchModel and the
 * shared search view wired to each other in initActivity. Launch extras choose the mode. softAP
 * sets the model's camera mode and view type 4, V3, Q8 and LOCK adjust the view, and the Wi-Fi
 * name, password, numWifi and MAC go to the model. onResume is forwarded to the model, and
 * returning from the Wi-Fi settings with request code 0 restarts the view's progress. Destroying
 * the screen releases the model, then the view, and the latest instance is kept in a static field.
 */
package com.mirobex.mqttsmart.mk.addvideodoor;

import android.content.Intent;
import android.net.wifi.WifiManager;
import android.view.View;

import com.mirobex.mqttsmart.activity.addcamera.ScanAddInstructionActivity;
import com.mirobex.mqttsmart.mk.AbsBaseActivity;
import com.mirobex.mqttsmart.mk.addvideodoor.model.AddVideoDoorSearchModel;
import com.mirobex.mqttsmart.mk.addvideodoor.model.IAddVideoDoorSearchModel;
import com.mirobex.mqttsmart.mk.addvideodoor.view.AddVideoDoorSearchView;
import com.mirobex.mqttsmart.mk.addvideodoor.view.IAddVideoDoorSearchView;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;

public class AddVideoDoorSearch extends AbsBaseActivity implements IAddVideoDoorSearchView.IAddVideoDoorSearchViewCallBack {
    private IAddVideoDoorSearchView view;
    private IAddVideoDoorSearchModel model;

    @Override
    protected View initActivity() {
        // Publishes this screen through the static field before the view and model are built.
        instance = this;
        view = new AddVideoDoorSearchView(this);
        view.setIAddVideoDoorSearchViewCallBack(this);
        model = new AddVideoDoorSearchModel(this);
        // The softAP flag is read twice, here for the model and below for the view type, and it
        // defaults to false when absent.
        model.setCameraModel(this.getIntent().getBooleanExtra("softAP", false));
        model.setIAddVideoDoorSearchModelCallBackView((IAddVideoDoorSearchModel.IAddVideoDoorSearchModelCallBackView) view);
        // The model field is typed by the model's own interface, so it is cast to the view's
        // model-callback type before being handed over.
        view.setIAddVideoDoorSearchViewCallBackModel((IAddVideoDoorSearchView.IAddVideoDoorSearchViewCallBackModel) model);
        // Unlike the access-point screen, null extras are passed to the model unchanged.
        model.setWifi(getIntent().getStringExtra("wifiName"), getIntent().getStringExtra("wifiPwd"), getIntent().getStringExtra("numWifi"));
        model.setWifiMac(getIntent().getStringExtra("wifimac"));
        // Without softAP the view keeps its default type.
        if (this.getIntent().getBooleanExtra("softAP", false)) {
            view.viewType(4);
        }
        view.setIsV3(this.getIntent().getBooleanExtra("V3", false));
        view.setIsQ8(this.getIntent().getBooleanExtra("Q8",false));
        view.setIsLockDevice(this.getIntent().getBooleanExtra("LOCK", false));

        return (View) view;
    }

    @Override
    public void backActivity() {
        Intent intent = new Intent(this, ScanAddInstructionActivity.class);
        intent.putExtra("startTask", 1);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        finish();
    }

    @Override
    public void openSet() {
        if ("MEIZU".equals(MySharedPreferenceUtil.getMobileTypen(this))) {
            startActivityForResult(new Intent(
                    android.provider.Settings.ACTION_WIFI_SETTINGS), 0);
        } else {
            Intent intent = new Intent();
            intent.setAction(WifiManager.ACTION_PICK_WIFI_NETWORK);
            startActivityForResult(intent, 0);
        }
    }

    /**
     * Public static handle to the most recently created search screen, reachable without a
     * reference to it.
     */
    public static AddVideoDoorSearch instance;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        model.release();
        view.release();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Lets the model react each time the screen comes back to the foreground, such as after
        // the Wi-Fi settings screen closes.
        model.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 0, set by openSet, is handled, and the result code and data are
        // ignored.
        switch (requestCode) {
            case 0:
                view.restartProgress();
                break;
        }
    }

    @Override
    protected void keyBack() {
        backActivity();
    }
}
