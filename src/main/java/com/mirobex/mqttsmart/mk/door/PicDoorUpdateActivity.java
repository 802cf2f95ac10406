/*
 * Shows the door device's current firmware version next to the latest one the server offers, and
 * asks the device to update itself when the user requests it. The current version arrives in the
 * UPDATE_CURRENT_VERSION extra, and handing it to the model starts the server lookup, which
 * reports back through updateServerVersion. Update packets are queued through the SmartHomeService
 * binder that the service connection delivers.
 */
package com.mirobex.mqttsmart.mk.door;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.View;

import com.mirobex.mqttsmart.mk.AbsBaseActivity;
import com.mirobex.mqttsmart.mk.door.model.IPicDoorUpdateActivityModel;
import com.mirobex.mqttsmart.mk.door.model.PicDoorUpdateActivityModel;
import com.mirobex.mqttsmart.mk.door.view.IPicDoorUpdateActivityView;
import com.mirobex.mqttsmart.mk.door.view.PicDoorUpdateActivityView;

import elle.home.hal.sdk.SmartHomeService;

public class PicDoorUpdateActivity extends AbsBaseActivity implements IPicDoorUpdateActivityView.IPicDoorUpdateActivityViewCallBack, IPicDoorUpdateActivityModel.IPicDoorUpdateActivityModelCallBack {


    public static final String UPDATE_CURRENT_VERSION = "current_version";

    private IPicDoorUpdateActivityView  view;
    private IPicDoorUpdateActivityModel model;


    @Override protected View initActivity() {
        view = new PicDoorUpdateActivityView(this);
        view.setIPicDoorUpdateActivityViewCallBack(this);

        // The activity registers as the model's callback before setLocationVersion, which starts
        // the lookup that will call it back.
        model = new PicDoorUpdateActivityModel(this);
        model.setIPicDoorUpdateActivityModelCallBack(this);

        String localSysver = getIntent().getStringExtra(UPDATE_CURRENT_VERSION);
        model.setLocationVersion(localSysver);
        model.setMac(getIntent().getByteArrayExtra("mac"));
        model.setIsRemote(getIntent().getBooleanExtra("isRemote",false));
        model.setPort(getIntent().getIntExtra("port",0));

        view.setCurrentVersion(localSysver);

        Intent intent = new Intent(this,SmartHomeService.class);
        bindService(intent,connection, Service.BIND_AUTO_CREATE);

        return (View)view;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the service bound in initActivity.
        unbindService(connection);
    }

    @Override public void backActivity() {
        finish();
    }

    /**
     * Setting RESULT_OK here lets the caller tell a successful update from backActivity, which
     * finishes with no result set.
     */
    @Override public void updateSucess() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override public void update() {
        model.updateFirmware();
    }

    @Override public void updateServerVersion(final String version) {
        // The model calls this from a pool thread, so the view is touched only on the UI thread.
        runOnUiThread(new Runnable() {
            @Override public void run() {
                view.setServerVersion(version);
            }
        });
    }


    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
             model.setSmartHomeServiceAutoBinder((SmartHomeService.AutoBinder)iBinder);
        }

        @Override public void onServiceDisconnected(ComponentName componentName) {
            model.setSmartHomeServiceAutoBinder(null);
        }
    };


}
