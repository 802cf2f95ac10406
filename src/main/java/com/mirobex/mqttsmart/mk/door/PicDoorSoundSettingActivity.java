/*
 * Lets the user pick a door chime from a list. Each selection plays the tone on the phone and
 * sends it to the door device through a bound SmartHomeService, and leaving returns the chosen
 * index to the caller. The device address, remote flag and port come from the launching Intent and
 * are passed to the model, which queues its packets on the binder that onServiceConnected
 * supplies. Back and the save button both return RESULT_OK with the selection, but only save also
 * sets SOUND_SAVE_FINISH.
 */
package com.mirobex.mqttsmart.mk.door;

import android.app.Activity;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.mk.ItemSeletActivity;
import com.mirobex.mqttsmart.mk.door.model.IPicDoorSoundSettingModel;
import com.mirobex.mqttsmart.mk.door.model.PicDoorSoundSettingModel;

import elle.home.hal.sdk.SmartHomeService;

public class PicDoorSoundSettingActivity extends ItemSeletActivity {

    private IPicDoorSoundSettingModel model;

    /**
     * Result extra set to true only by subContent, so the caller can tell a save from a plain
     * back.
     */
    public static final String SOUND_SAVE_FINISH = "saveFinish";
    /**
     * Read as the starting selection on the way in and written as the selected index on the way
     * out.
     */
    public static final String SOUND_STRING_ID   = "soundId";


    @Override protected View initActivity() {
        // The model is built first because initItemData and selectItem both call into it.
        model = new PicDoorSoundSettingModel(this);
        Intent intent = new Intent(this,SmartHomeService.class);
        bindService(intent,connection, Service.BIND_AUTO_CREATE);


        model.setMac(getIntent().getByteArrayExtra("mac"));
        model.setIsRemote(getIntent().getBooleanExtra("isRemote",false));
        model.setPort(getIntent().getIntExtra("port",0));

        return super.initActivity();
    }

    @Override protected String[] initItemData() {
        // Loads the seven tones in list order; the labels shown in the list come from the
        // sound_type extra instead.
        model.initSoundData(new int[]{
                R.raw.door_sound_0,
                R.raw.door_sound_1,
                R.raw.door_sound_2,
                R.raw.door_sound_3,
                R.raw.door_sound_4,
                R.raw.door_sound_5,
                R.raw.door_sound_6
        });
        return getIntent().getStringArrayExtra("sound_type");
    }

    @Override protected void onStart() {
        super.onStart();
        view.setTitle(getResources().getString(R.string.door_tone_type) );
        view.setSubBtn(getResources().getString(R.string.camera_defense_addsave));
    }

    @Override public void backAcitity() {
        Intent intent = new Intent();
        intent.putExtra(SOUND_STRING_ID,view.getSelectItem());
        setResult(Activity.RESULT_OK,intent);
        super.backAcitity();
    }

    @Override protected int initSelectPosition() {
        return getIntent().getIntExtra(SOUND_STRING_ID,0);
    }

    @Override public void selectItem(int position) {
        // Position 0 plays sound 1, and playSound sends index-1 to the device, so the device
        // receives the list position itself.
        model.playSound(position+1);
    }

    @Override public void subContent() {
        Intent intent = new Intent();
        intent.putExtra(SOUND_STRING_ID,view.getSelectItem());
        intent.putExtra(SOUND_SAVE_FINISH,true);
        setResult(Activity.RESULT_OK,intent);
        super.backAcitity();
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes through backAcitity so the current selection is still returned as a result
        // before the activity finishes.
        if( event.getAction() == KeyEvent.ACTION_DOWN ) {
            if( KeyEvent.KEYCODE_BACK == keyCode ){
                backAcitity();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        unbindService(connection);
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
