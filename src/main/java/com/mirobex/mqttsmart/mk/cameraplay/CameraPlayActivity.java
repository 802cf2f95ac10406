/*
 * An Android camera playback screen that connects a view object and a model object. Taps and
 * gestures from the view become model commands, and model callbacks (video frames, capabilities,
 * device states) are pushed back into the view. Setup creates both objects, sets this activity as
 * their callback, and binds BridgeService. Only when that service connects is the model registered
 * with the service and several static BridgeService fields, then loaded with camera identity from
 * the launching intent. onResume can re-register the model, and onDestroy unregisters it and
 * unbinds. A shake in portrait switches to the next camera after a short delay.
 */
package com.mirobex.mqttsmart.mk.cameraplay;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.tencent.mm.sdk.platformtools.Log;
import com.mirobex.mqttsmart.activity.CDeviceWeakPwdSettingActivity;
import com.mirobex.mqttsmart.activity.EnvironmentDetailsActivity;
import com.mirobex.mqttsmart.bean.RziInfraredDevice;
import com.mirobex.mqttsmart.content.Custom;
import com.mirobex.mqttsmart.data.LocalCameraData;
import com.mirobex.mqttsmart.mk.AbsBaseActivity;
import com.mirobex.mqttsmart.mk.cameraplay.model.CameraPlayModel;
import com.mirobex.mqttsmart.mk.cameraplay.model.ICameraPlayModel;
import com.mirobex.mqttsmart.mk.cameraplay.view.CameraPlayView;
import com.mirobex.mqttsmart.mk.cameraplay.view.ICameraPlayView;
import com.mirobex.mqttsmart.mk.cameraplay.view.TakePanViewCallBack;
import com.mirobex.mqttsmart.rzi.DeviceControlDetailsActivity;
import com.mirobex.mqttsmart.service.BridgeService;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;
import com.mirobex.mqttsmart.utilss.LanguageUtil;
import com.mirobex.mqttsmart.utilss.LogTools;
import com.mirobex.mqttsmart.utilss.ShakeListener;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import vstc2.nativecaller.dao.CameraPlayDao;

public class CameraPlayActivity extends AbsBaseActivity implements ICameraPlayModel.ICameraPlayModelCallBack,
        ICameraPlayView.ICameraPlayViewCallBack,TakePanViewCallBack {
    /**
     * Built in initActivity; every view callback below is routed through this field.
     */
    protected ICameraPlayView view;
    /**
     * Built in initActivity and used as the registration target for BridgeService. The casts in
     * onResume, onDestroy and mConn need it to implement CameraPlayDao and the BridgeService
     * callback interfaces, or they throw ClassCastException.
     */
    protected ICameraPlayModel model;
    /**
     * Created lazily on the first onStart and reused afterwards; onStart starts it and onPause
     * stops it.
     */
    protected ShakeListener mShakeListener = null;
    /**
     * 上次摇一摇触发的时间
     */
    private long shakeTime = 0;
    /**
     * Back-key guard used only by onKeyDown. It is separate from Activity.isFinishing(), which
     * worngPwd calls.
     */
    private boolean isFinishing = false;
    protected BridgeService mBridgeService;
    /**
     * Set only in onServiceConnected, so onDestroy calls unbindService only if the connection was
     * actually made.
     */
    private boolean isBindServer = false;

    /**
     * bindService is asynchronous, so the model has no camera identity when this returns;
     * onServiceConnected fills it in later.
     */
    @Override
    protected View initActivity() {
        LogTools.info("play_camera","camera play");

        //保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //取消透明导航栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        view = new CameraPlayView(this);
        model = new CameraPlayModel(this);
        model.setICameraPlayModelCallBack(this);
        view.setICameraPlayViewCallBack(this);
        // A missing "orientation" extra defaults to false.
        view.setOrientation(getIntent().getBooleanExtra("orientation", false));
        Intent intent = new Intent();
        intent.setClass(this, BridgeService.class);
        bindService(intent, mConn, Context.BIND_AUTO_CREATE);
        return (View) view;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if(mShakeListener == null){
            mShakeListener = new ShakeListener(this);   //摇一摇监听
            mShakeListener.setOnShakeListener(new ShakeListener.OnShakeListener() {
                @Override
                public void onShake() {
                    // Throttles shakes to one per 3000 ms. Example: an accepted shake at t=10000
                    // is followed by a shake at 12500 (difference 2500), which is ignored, while
                    // one at 13001 is accepted. shakeTime is updated before the landscape check,
                    // so a shake ignored in landscape still starts a new 3-second window.
                    if (System.currentTimeMillis() - shakeTime > 3000) {
                        shakeTime = System.currentTimeMillis();
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE){
                            return;
                        }
                        //延时切换到下一个摄像机
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                view.sharkeChange2next();
                            }

                        }, 2000);

                    }
                }
            });
        }
        mShakeListener.start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mShakeListener.stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // mBridgeService is null until the service connects, so the first onResume does nothing.
        // onServiceConnected does the initial registration instead.
        if (mBridgeService != null) {
            // Re-registers only when the static DB1 slot is set and holds an object that is not
            // equal to this activity. It then reinstalls the model in each slot and forces the
            // live stream to reopen.
            if (BridgeService.db1NotifyInterface != null && !BridgeService.db1NotifyInterface.equals(this)){
                mBridgeService.setCameraPlayActivity((CameraPlayDao) model);
                mBridgeService.setBabyCallInterface((BridgeService.BabyCallInterface) model);
                BridgeService.db1NotifyInterface = (BridgeService.DB1NotifyInterface) model;
                BridgeService.mLowPwerInterface = (BridgeService.LowPwerInterface) model;
                BridgeService.presetInter = (BridgeService.CameraPresetInterface) model;
                model.forceOpenLiveStream();//强制刷新
            }
        }
    }

    /**
     * Left empty, so the base class's title bar color step does nothing for this screen.
     */
    @Override
    protected void setTileBarColor() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is detached from the service only if the connection was ever made.
        if (mBridgeService != null) {
            mBridgeService.unBindCameraPlayActivity((CameraPlayDao) model);
            mBridgeService.unBindDB1NotifyInterface((BridgeService.DB1NotifyInterface) model);
            mBridgeService.unBindBabyCallInterface((BridgeService.BabyCallInterface) model);
        }
        if (isBindServer) {
            unbindService(mConn);
        }
    }

    /**
     * Forwarded on the caller's thread. Unlike the runOnUiThread-wrapped callbacks further down,
     * this one does not switch threads.
     */
    @Override
    public void videoSpeed(String speed) {
        view.setCameraSpeed(speed);
    }

    @Override
    public void videoData(byte[] data, int offset, int length, int width, int height) {
        view.setVideoData(data, offset, length, width, height);
    }

    /**
     * NORMAL and MP3 both hide the baby view and only BABY shows it. Any other enum value leaves
     * the view unchanged.
     */
    @Override
    public void cameraType(ICameraPlayModel.CameraType cameraType) {
        switch (cameraType) {
            case NORMAL:
                view.showBabyView(false);
                break;
            case MP3:
                view.showBabyView(false);
                break;
            case BABY:
                view.showBabyView(true);
                break;
        }

    }

    @Override
    public void savePhtoSucess() {

    }

    @Override
    public void isVrCamera(boolean isVr) {
        view.updateVrVideoView(isVr);
    }

    @Override
    public void isPicturesCamera(boolean isPic) {
        view.updatePictureCameraView(isPic);
    }

    @Override
    public void is54Camera(int type) {
        view.update54CameraView(type);
    }

    @Override
    public void is265Camera(boolean isH265) {
        view.showHeiTVSelect(isH265);
    }

    @Override
    public void savePresetPhtoSucess() {
        view.updatePanPopwindow();
    }

    @Override
    public void initStutsView(int status) {
        view.setStutaView(status);
    }

    @Override
    public void updatebaby(String showText, String imagePaht, String browser, int stutas) {
        view.setBaby(showText, imagePaht, browser, stutas);
    }

    @Override
    public void updateQlity(int qulity) {
        view.setQuilityText(qulity);
    }

    @Override
    public void worngPwd() {
        // Activity.isFinishing() keeps the password dialog from being shown on a window that is
        // being torn down.
        if (!isFinishing()) {
            view.showPwdDialog();
        }
    }

    @Override
    public void isDBCamera(boolean isDBCamera) {
        // Posted to the UI thread because the model may call this from another thread. The same
        // pattern is used by the other runOnUiThread callbacks.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.isDB1View(isDBCamera);
            }
        });
    }

    @Override
    public void isLockCamera(boolean isLockCamera) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.isLockView(isLockCamera);
            }
        });
    }

    @Override
    public void updateCameraState(final int status) {
        view.setStateView(status);
    }

    @Override
    public void updateLightState(final boolean state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setLightState(state);
            }
        });
    }

    @Override
    public void updateLockState(final boolean state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setLockState(state);
            }
        });
    }


    @Override
    public void updateSirenState(final boolean state) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setSirenState(state);
            }
        });
    }

    @Override
    public void pushResetView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.resetPushView();
            }
        });
    }

    /**
     * Opens the password setting screen with the stored password and name looked up by did, and
     * pppp_status fixed at 2. It then releases and closes this screen.
     */
    @Override
    public void toRestPwd(String did) {
        Intent intent = new Intent(this, CDeviceWeakPwdSettingActivity.class);
        intent.putExtra("camera_pwd", LocalCameraData.getCameraPwd(did));
        intent.putExtra("cameraid", did);
        intent.putExtra("camera_name", LocalCameraData.getCameraName(did));
        intent.putExtra("pppp_status", 2);
        startActivity(intent);
        backFinish();
    }

    @Override
    public void cancelEcho(boolean isCancel) {
        view.setCancelEcho(isCancel);
    }

    @Override
    public void isC46s(boolean is) {
        view.isC64SView(is);
    }

    @Override
    public void updateC46s(boolean is) {
        view.showC64View(is);
    }

    @Override
    public void updateC46sWatchPosition(int c46sWatchPosition) {
        view.updateC46sWatchPosition(c46sWatchPosition);
    }

    @Override
    public void isPowerDevice(boolean isPower) {
        view.isPowerDevice(isPower);
    }

    @Override
    public void isPowerInfo(String isPower, String powerNum) {
        view.isPowerInfo(isPower, powerNum);
    }

    /**
     * Shared exit path for the back key, password reset and forced logout. It releases the model
     * first, then the view, then finishes.
     */
    @Override
    public void backFinish() {
        model.release();
        view.relase();
        finish();
    }

    @Override
    public void takePhoto() {
        model.sendTakePhoto();
    }

    @Override
    public void takePhoto(Bitmap bitmap) {
        model.savePhoto(bitmap);
    }

    @Override
    public void takeVideo(boolean isTakeVideo) {
        model.sendTakeVideo(isTakeVideo);
    }

    @Override
    public void takeListen(boolean isTalk) {
        model.sendListen(isTalk);
    }

    @Override
    public boolean checkPermission() {
       // Delegates to the base class's reqPermission for microphone access, which talk needs.
       return reqPermission(Manifest.permission.RECORD_AUDIO);
    }

    @Override
    public void takeSpeak(boolean isTalk, int volume) {
        model.sendSpeak(isTalk, volume);
    }

    @Override
    public void takeLight(boolean on) {
        model.sendLight(on);
    }

    @Override
    public void takeSiren(boolean on) {
        model.sendSiren(on);
    }

    @Override
    public void takeLockOpen(boolean on) {
        LogTools.print("门锁开关点击：" + on);
        model.sendLockOpen(on);
    }

    @Override
    public void changeToOther(int uid) {
        model.sendChangeToOther(uid);
    }

    @Override
    public void saveQulity(int qulity) {
        model.setMultiStreamValue(qulity);
    }

    @Override
    public void move2(int move) {
        model.sendMove2(move);
    }

    /**
     * Requests a new orientation only when it differs from the target: portrait with true becomes
     * landscape, and landscape with false becomes portrait. Any other combination keeps the
     * current orientation and only toggles the fullscreen flag.
     */
    @Override
    public void changeFullSecreen(boolean isFullSecreen) {
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT && isFullSecreen) {
            Log.i("info", "竖屏切换");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && !isFullSecreen) {
            Log.i("info", "横屏切换");
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        if (isFullSecreen) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);// 隐藏状态栏，设置全屏
        } else {
            WindowManager.LayoutParams attrs = getWindow().getAttributes();
            // Clears just the FLAG_FULLSCREEN bit and keeps the others, such as the keep-screen-on
            // flag set in initActivity.
            attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attrs);
        }
    }

    @Override
    public void selectDev(RziInfraredDevice rziInfraredDevice) {
        // "Zigbee_Environment" devices go to the environment screen with the MAC from
        // getdeviceMac(). Every other type goes to the control screen with type, the mac field and
        // name. A null type throws NullPointerException.
        if (rziInfraredDevice.type.equals("Zigbee_Environment")) {
            Intent intent = new Intent(CameraPlayActivity.this, EnvironmentDetailsActivity.class);
            intent.putExtra("did", model.getUid());
            intent.putExtra("pwd", model.getPwd());
            intent.putExtra("mac", rziInfraredDevice.getdeviceMac());
            startActivity(intent);
        } else {
            Intent intent = new Intent(CameraPlayActivity.this, DeviceControlDetailsActivity.class);
            intent.putExtra("did", model.getUid());
            intent.putExtra("pwd", model.getPwd());
            intent.putExtra("type", rziInfraredDevice.type);
            intent.putExtra("mac", rziInfraredDevice.mac);
            intent.putExtra("name", rziInfraredDevice.name);
            startActivity(intent);
        }
    }

    @Override
    public void updatePwd(String pwd) {
        // An empty password closes the screen without changing anything. A null one throws
        // NullPointerException.
        if (pwd.equals("")) {
            finish();
            return;
        }
        model.resetPwd(pwd);
        // The broadcast carries camera_option 5 and uses the same uid for both cameraid and
        // camera_old_id. setPackage limits delivery to receivers in this app.
        Intent intent = new Intent("object.ipcam.client.camerainforeceiver");
        intent.putExtra("camera_name", model.getName());
        intent.putExtra("cameraid", model.getUid());
        intent.putExtra("camera_user", model.getUser());
        intent.putExtra("camera_pwd", pwd);
        intent.putExtra("camera_old_id", model.getUid());
        intent.putExtra("camera_option", 5);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    @Override
    public void controlC34(int type, int data) {
        model.sendC34Cmd(type, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // When LanguageUtil.isRueeLanguage() is true and the Custom.firstUID preference is set,
        // the locale is forced to English again on every configuration change.
        if (LanguageUtil.isRueeLanguage() && MySharedPreferenceUtil.getBoolean(this, Custom.firstUID, false)){
            Configuration _Configuration = getResources().getConfiguration();
            DisplayMetrics _DisplayMetrics = getResources().getDisplayMetrics();
            _Configuration.locale = Locale.ENGLISH;
            getResources().updateConfiguration(_Configuration, _DisplayMetrics);
        }
        // Orientations other than landscape or portrait are ignored by the view.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            view.ConfigurationOrientation(true);

        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            view.ConfigurationOrientation(false);
        }
    }

    @Override
    public void panVerticalCruise(boolean on) {
        model.sendPanVerticalCruise(on);
    }

    @Override
    public void panHorizontalCruise(boolean on) {
        model.sendPanHorizontalCruise(on);
    }

    @Override
    public void panRresetCruise(boolean on) {
        model.sendPanRresetCruise(on);
    }

    @Override
    public String getPresetBitmapFilePath(int index) {
        return model.getPresetBitmapFilePath(index);
    }

    @Override
    public void panSetResetCruise(int index) {
        model.setResetCruise(index);
    }

    @Override
    public void panDeletResetCruise(int index) {
        model.deletePresetCruise(index);
    }

    @Override
    public void privacy(boolean on) {
        model.sendPrivacyPosition(on);
    }

    @Override
    public void setWatchPosition(int position) {
        // The view gets the position as given, while the model gets it shifted by one. For
        // example, a view position of 0 is stored as 1.
        updateC46sWatchPosition(position);
        model.setC46sWatchPosition(position + 1);
    }

    @Override
    public void cancelDismiss() {
        view.cancelPanView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only acts on the first back press. The isFinishing field stops a repeated press from
        // running backFinish twice while the screen closes.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode && !this.isFinishing) {// 按下返回键且尚未在退出中
            // If the view reports the press as handled in fullscreen, the screen stays open.
            // super.onKeyDown is not called on this path.
            if (view.backIsFullSecreen()) {
                return false;
            }
            this.isFinishing = true;
            this.backFinish();
            return false;
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    public void forceLoginOut(String client,String time) {
        Intent intent = new Intent();
        intent.putExtra("client_name",client);
        intent.putExtra("last_time",time);
        // Returns result code 200 with the client name and time to the caller before closing.
        setResult(200,intent);
        backFinish();
    }

    @Override
    public void isAlarmDevice(boolean enable) {
        view.isAlarmDevice(enable);
    }

    @Override
    public void isCameraEnlarge(boolean enable) {
        view.showCameraEnlarge(enable);
    }

    @Override
    public void isCameraFocus(boolean enable) {
        view.showCameraFocus(enable);
    }

    @Override
    public void haveMic(boolean enable) {
        view.showMic(enable);
    }

    @Override
    public void haveHron(boolean enable) {
        view.showHorn(enable);
    }

    /**
     * Bridges the asynchronous bind to the model. onServiceDisconnected is empty, so isBindServer
     * and mBridgeService keep their values after a disconnect.
     */
    private ServiceConnection mConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            //获得绑定的服务
            isBindServer = true;
            BridgeService.ControllerBinder binder = (BridgeService.ControllerBinder) service;
            LogTools.info("play_camera","CameraPlayAcitvity---mConn---onServiceConnected");
            mBridgeService = binder.getBridgeService();

            // The model is registered with the service before its identity is set. Callbacks that
            // arrive in between see a model with no uid yet.
            mBridgeService.setCameraPlayActivity((CameraPlayDao) model);
            mBridgeService.setBabyCallInterface((BridgeService.BabyCallInterface) model);
            BridgeService.mLowPwerInterface = (BridgeService.LowPwerInterface) model;
            BridgeService.db1NotifyInterface = (BridgeService.DB1NotifyInterface) model;
            BridgeService.presetInter = (BridgeService.CameraPresetInterface) model;
            view.setCameraName(getIntent().getStringExtra("camera_name"));
            model.setPwd(getIntent().getStringExtra("camera_pwd"));
            model.setCUser(getIntent().getStringExtra("camera_user"));
            model.setUID(getIntent().getStringExtra("cameraid"));
            model.setCName(getIntent().getStringExtra("camera_name"));
            // Missing string extras arrive as null, and a missing pppp_status becomes -1.
            model.setStatus(getIntent().getIntExtra("pppp_status", -1));
            // Runs last so the camera list is built after the uid and the other fields are set.
            model.initOtherList();
        }
    };

    /**
     * The parameters are final so the UI-thread Runnable can capture them.
     */
    @Override
    public void getOtherCameraList(final List<Map<String, Object>> cameras, final int selsectPosition) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                view.setOtherCameraList(cameras, selsectPosition);
            }
        });
    }

}
