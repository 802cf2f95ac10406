/*
 * Plays back one push event and lets the user switch between live, TF-card and cloud video.
 * initActivity builds the view, creates PushPlayModel with this activity as both of its callbacks,
 * and binds BridgeService. Only when the service connects is the model registered with it and
 * given the push and the cloud URLs from the intent. The model then reports state, frames,
 * progress and text through the callback methods, each of which changes views through
 * runOnUiThread. A static instance lets a new push either close this screen or send a PushBean to
 * updateHandler, and onDestroy undoes the registrations.
 */
package com.mirobex.mqttsmart.mk.cameraplay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.mk.AbsBaseActivity;
import com.mirobex.mqttsmart.mk.cameraplay.model.ICameraPlayModel;
import com.mirobex.mqttsmart.mk.cameraplay.model.IPushPlayModel;
import com.mirobex.mqttsmart.mk.cameraplay.model.PushBean;
import com.mirobex.mqttsmart.mk.cameraplay.model.PushPlayModel;
import com.mirobex.mqttsmart.mk.cameraplay.view.CameraPlayView;
import com.mirobex.mqttsmart.mk.utils.ConstantString;
import com.mirobex.mqttsmart.service.BridgeService;

import java.util.List;
import java.util.Map;

/**
 * Playback of one push (doorbell or alarm): the camera's name, event and date, and its picture
 * live, from the TF-card file of that time or from the cloud, through PushPlayModel. A newer push
 * arrives through getUpdateHandlerIntance().
 */
public class PushPlayAcitvity extends AbsBaseActivity implements ICameraPlayModel.ICameraPlayModelCallBack,
        IPushPlayModel.IPushModelCallBack, View.OnClickListener {

    /**
     * One screen at a time: set in initActivity, and cleared by clearOldActivity or by this same
     * activity's onDestroy.
     */
    private static PushPlayAcitvity instance;
    private PushPlayModel model;
    private BridgeService mBridgeService;
    private ImageView videoView;
    private TextView stateTv;
    private SeekBar progress;
    private boolean paused;
    /**
     * Bound to the main looper, so setDate runs on the UI thread whoever sends the message.
     */
    private final Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // msg.obj must be a PushBean, or the cast throws.
            model.setDate((PushBean) msg.obj);
        }
    };

    /** Closes the playback screen that is open, so a new push starts a fresh one. */
    public static void clearOldActivity() {
        if (instance != null) {
            // Nulled right after finish, so getUpdateHandlerIntance returns null at once; the
            // later onDestroy then skips its own clearing.
            instance.finish();
            instance = null;
        }
    }

    /** The handler of the open playback screen (Message.obj = PushBean), or null. */
    public static Handler getUpdateHandlerIntance() {
        return instance == null ? null : instance.updateHandler;
    }

    @Override
    protected View initActivity() {
        // Set before anything else, so the handler can be reached as soon as this screen is built.
        instance = this;
        View view = getLayoutInflater().inflate(R.layout.push_play, null);
        videoView = view.findViewById(R.id.pp_video);
        stateTv = view.findViewById(R.id.pp_state);
        progress = view.findViewById(R.id.pp_progress);
        for (int id : new int[]{R.id.pp_live, R.id.pp_tf, R.id.pp_cloud, R.id.pp_pause, R.id.pp_replay}) {
            view.findViewById(id).setOnClickListener(this);
        }
        progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int p, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The bar runs 0 to 100 and the model takes a fraction, so 25 is sent as 0.25.
                model.setplayBackVideoProgress(seekBar.getProgress() / 100f);
            }
        });
        model = new PushPlayModel(this);
        model.setICameraPlayModelCallBack(this);
        model.setIPushModelCallBack(this);
        // Binding is asynchronous; the push itself is loaded in onServiceConnected.
        bindService(new Intent(this, BridgeService.class), conn, Context.BIND_AUTO_CREATE);
        return view;
    }

    private final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mBridgeService = ((BridgeService.ControllerBinder) service).getBridgeService();
            // Registers the model with the service as the receiver of camera and TF playback data;
            // onDestroy removes both registrations.
            mBridgeService.setCameraPlayActivity(model);
            BridgeService.setPlayBackTFInterface(model);
            // May be null; setDate then gets null, and the cloud URLs are skipped.
            PushBean pushBean = getIntent().getParcelableExtra(ConstantString.PUSH_CONTENT);
            model.setDate(pushBean);
            String[] urls = getIntent().getStringArrayExtra(ConstantString.PUSH_MESSSAGE_URL);
            if (urls != null && pushBean != null) {
                // Both the URLs and the push are needed, because the push gives the uid for the
                // list.
                model.setYunUrlList(urls, pushBean.getUid());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.pp_live) {
            model.switchVideo(ConstantString.VIDEO_PLAY_TYPE.VIDEO);
        } else if (id == R.id.pp_tf) {
            model.switchVideo(ConstantString.VIDEO_PLAY_TYPE.TF);
        } else if (id == R.id.pp_cloud) {
            // Fetches the cloud video before switching the model to that type.
            model.getYunVideo();
            model.switchVideo(ConstantString.VIDEO_PLAY_TYPE.YUN);
        } else if (id == R.id.pp_pause) {
            // Toggles locally, and the button's selected state follows.
            paused = !paused;
            v.setSelected(paused);
            model.playBackPause(paused);
        } else if (id == R.id.pp_replay) {
            model.rePlayVideo();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The model is released whether or not the service ever connected.
        model.release();
        // Null means the service never connected, so nothing was registered and unbindService is
        // not called.
        if (mBridgeService != null) {
            mBridgeService.unBindCameraPlayActivity(model);
            BridgeService.setPlayBackTFInterface(null);
            unbindService(conn);
        }
        // A newer screen may already own instance; the field is cleared only while it still points
        // here.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * text is a string resource id.
     */
    private void state(final int text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                stateTv.setVisibility(View.VISIBLE);
                stateTv.setText(text);
            }
        });
    }

    @Override
    public void videoData(byte[] data, int h264Flag, int len, int width, int height) {
        // toBitmap returns null when a JPEG does not decode; that frame is dropped and the state
        // text stays.
        final Bitmap bmp = CameraPlayView.toBitmap(data, h264Flag, len, width, height);
        if (bmp != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The first frame that draws hides the state text.
                    stateTv.setVisibility(View.GONE);
                    videoView.setImageBitmap(bmp);
                }
            });
        }
    }

    @Override
    public void updateCameraState(int status) {
        if (status != 2) {
            // 2 leaves the text as it is; 8 shows wrong password; 0 or 1 shows connecting; any
            // other value shows offline.
            state(status == 8 ? R.string.live_state_wrong_pwd : status == 0 || status == 1 ? R.string.live_state_connecting : R.string.live_state_offline);
        }
    }

    @Override
    public void worngPwd() {
        state(R.string.live_state_wrong_pwd);
    }

    @Override
    public void noLogin() {
        state(R.string.live_push_no_login);
    }

    @Override
    public void setContent(final String name, final String event, final String date) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((TextView) findViewById(R.id.pp_name)).setText(name);
                ((TextView) findViewById(R.id.pp_event)).setText(event);
                ((TextView) findViewById(R.id.pp_date)).setText(date);
            }
        });
    }

    /** false: the model started the TF-card file of the push on its own. */
    @Override
    public void isInOneMin(final boolean inOneMin) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // true selects live, and false selects TF.
                findViewById(R.id.pp_live).setSelected(inOneMin);
                findViewById(R.id.pp_tf).setSelected(!inOneMin);
            }
        });
    }

    @Override
    public void canSelectVideoType(final ConstantString.VIDEO_PLAY_TYPE type) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Any type other than TF or YUN enables the live button.
                findViewById(type == ConstantString.VIDEO_PLAY_TYPE.TF ? R.id.pp_tf
                        : type == ConstantString.VIDEO_PLAY_TYPE.YUN ? R.id.pp_cloud : R.id.pp_live).setEnabled(true);
            }
        });
    }

    @Override
    public void conectFial() {
        state(R.string.live_push_connect_failed);
    }

    @Override
    public void hasYunVideo(boolean has) {
        // true changes nothing on screen.
        if (!has) {
            state(R.string.live_push_no_cloud);
        }
    }

    @Override
    public void resetLoadingYunView() {
        state(R.string.live_push_no_cloud);
    }

    @Override
    public void updateVideoProgress(final float p, final float total) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: p 3 and total 12 give 25. When total is 0 or less, p is taken as a
                // fraction, so 0.4 gives 40.
                progress.setProgress((int) (100 * (total > 0 ? p / total : p)));
            }
        });
    }

    @Override
    public void resetView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                videoView.setImageBitmap(null);
                progress.setProgress(0);
            }
        });
    }

    /**
     * This and the callbacks below it have empty bodies; the push screen ignores them.
     */
    @Override
    public void videoSpeed(String speed) {
    }

    @Override
    public void cameraType(ICameraPlayModel.CameraType cameraType) {
    }

    @Override
    public void savePhtoSucess() {
    }

    @Override
    public void isVrCamera(boolean isVr) {
    }

    @Override
    public void isPicturesCamera(boolean isPic) {
    }

    @Override
    public void is54Camera(int type) {
    }

    @Override
    public void is265Camera(boolean isH265) {
    }

    @Override
    public void savePresetPhtoSucess() {
    }

    @Override
    public void initStutsView(int status) {
    }

    @Override
    public void updatebaby(String temp, String rh, String power, int charge) {
    }

    @Override
    public void updateQlity(int qulity) {
    }

    @Override
    public void isDBCamera(boolean isDBCamera) {
    }

    @Override
    public void isLockCamera(boolean isLockCamera) {
    }

    @Override
    public void updateLightState(boolean state) {
    }

    @Override
    public void updateLockState(boolean state) {
    }

    @Override
    public void updateSirenState(boolean state) {
    }

    @Override
    public void pushResetView() {
    }

    @Override
    public void toRestPwd(String did) {
    }

    @Override
    public void cancelEcho(boolean isCancel) {
    }

    @Override
    public void isC46s(boolean is) {
    }

    @Override
    public void updateC46s(boolean is) {
    }

    @Override
    public void updateC46sWatchPosition(int position) {
    }

    @Override
    public void isPowerDevice(boolean isPower) {
    }

    @Override
    public void isPowerInfo(String isPower, String powerNum) {
    }

    @Override
    public void forceLoginOut(String client, String time) {
    }

    @Override
    public void isAlarmDevice(boolean enable) {
    }

    @Override
    public void isCameraEnlarge(boolean enable) {
    }

    @Override
    public void isCameraFocus(boolean enable) {
    }

    @Override
    public void haveMic(boolean enable) {
    }

    @Override
    public void haveHron(boolean enable) {
    }

    @Override
    public void getOtherCameraList(List<Map<String, Object>> cameras, int selectPosition) {
    }
}
