/*
 * Draws one camera's live stream and turns taps into calls on ICameraPlayViewCallBack. Frames
 * arrive through setVideoData, are converted by toBitmap, and are posted to the image view; most
 * state calls from the model are posted the same way through show, select and text. listen and
 * record flip on tap. Light, siren, lock, privacy and full screen instead ask for the opposite of
 * their field and change only when the model reports back. A horizontal swipe or the next button
 * moves through the list from setOtherCameraList, wrapping at both ends.
 */
package com.mirobex.mqttsmart.mk.cameraplay.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.ITFPlayActivity;
import com.mirobex.mqttsmart.mk.AbsBaseView;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vstc2.nativecaller.PPPManager;

/**
 * The live view of one camera: the picture drawn from the stream's frames, speed and state, and
 * the controls (listen, talk, snapshot, record, quality, PTZ, presets, light, siren, lock, privacy,
 * next camera, full screen, the camera's TF card). Model callbacks may arrive on any thread, so view changes are posted.
 */
public class CameraPlayView extends AbsBaseView implements ICameraPlayView, View.OnClickListener,
        TakeSpeakDialog.TakeSpeakDialogCallBack {

    /** PTZ commands of the camera library: move while pressed, stop on release. */
    private static final int[][] PTZ = {{0, 1}, {2, 3}, {4, 5}, {6, 7}};
    /**
     * PTZ_IDS[i] uses PTZ[i], in the order up, down, left, right, so both arrays must keep the
     * same length and order.
     */
    private static final int[] PTZ_IDS = {R.id.cp_up, R.id.cp_down, R.id.cp_left, R.id.cp_right};
    /**
     * The quality choices in dialog order. qualityName maps 1 and 2 to their own strings and every
     * other value to the third.
     */
    private static final int[] QUALITIES = {1, 2, 3};

    private ICameraPlayViewCallBack mCallBack;
    private ImageView videoView;
    private TextView nameTv, speedTv, stateTv, babyTv, batteryTv, qualityTv;
    private TakePanView panView;
    private TakePanDialog panDialog;
    private TakeSpeakDialog speakDialog;
    private AlertDialog pwdDialog;
    /**
     * listen and record flip on tap. light, siren, lock, privacyOn and fullScreen follow what the
     * model reports. db1 is passed on to the TF screen.
     */
    private boolean listen, record, light, siren, lock, fullScreen, isC46s, privacyOn, db1;
    /**
     * echoType is 1 when echo cancelling is on and 0 otherwise, and it is sent with each talk
     * press. selectPosition indexes cameras. watchPosition goes to the pan views.
     */
    private int echoType, watchPosition, selectPosition;
    /**
     * Replaced by reference in setOtherCameraList. While it is empty, swiping and the TF button do
     * nothing.
     */
    private List<Map<String, Object>> cameras = new ArrayList<>();

    public CameraPlayView(Context context) {
        super(context);
    }

    public CameraPlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.cameraplay_view;
    }

    @Override
    public void onInitializeView() {
        // VERTICAL is an int, so this call resolves to the inherited int overload, not to
        // setOrientation(boolean) below, which can request full screen.
        setOrientation(VERTICAL);
        videoView = findViewById(R.id.cp_video);
        nameTv = findViewById(R.id.cp_name);
        speedTv = findViewById(R.id.cp_speed);
        stateTv = findViewById(R.id.cp_state);
        babyTv = findViewById(R.id.cp_baby);
        batteryTv = findViewById(R.id.cp_battery);
        qualityTv = findViewById(R.id.cp_quality);
        panView = findViewById(R.id.cp_pan_view);
        for (int id : new int[]{R.id.cp_back, R.id.cp_listen, R.id.cp_talk, R.id.cp_photo, R.id.cp_record,
                R.id.cp_quality, R.id.cp_preset, R.id.cp_light, R.id.cp_siren, R.id.cp_lock, R.id.cp_privacy,
                R.id.cp_next, R.id.cp_full, R.id.cp_tf}) {
            findViewById(id).setOnClickListener(this);
        }
        for (int i = 0; i < PTZ_IDS.length; i++) {
            // Each button sends the first command of its pair on press and the second on release.
            final int[] cmd = PTZ[i];
            findViewById(PTZ_IDS[i]).setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Other actions such as MOVE or CANCEL send nothing; returning true keeps the
                    // gesture coming to this listener.
                    if (mCallBack != null && event.getAction() == MotionEvent.ACTION_DOWN) {
                        mCallBack.move2(cmd[0]);
                    } else if (mCallBack != null && event.getAction() == MotionEvent.ACTION_UP) {
                        mCallBack.move2(cmd[1]);
                    }
                    return true;
                }
            });
        }
        videoView.setOnTouchListener(new OnTouchListener() {
            private float downX;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    downX = event.getX();
                } else if (event.getAction() == MotionEvent.ACTION_UP && Math.abs(event.getX() - downX) > getWidth() / 3f) {
                    changeBy(event.getX() < downX ? 1 : -1);
                }
                return true;
            }
        });
    }

    /** Draws a frame: decoded YUV (h264Flag ≥ 1 with a size) or a JPEG picture. */
    public static Bitmap toBitmap(byte[] data, int h264Flag, int len, int width, int height) {
        // Example: h264Flag 0, or a width of 0, decodes the first len bytes as an image file; this
        // may return null.
        if (h264Flag < 1 || width < 1 || height < 1) {
            return BitmapFactory.decodeByteArray(data, 0, len);
        }
        PPPManager.VideoFrame frame = new PPPManager.VideoFrame();
        frame.videoBuffer = data;
        frame.width = width;
        frame.height = height;
        frame.h264Data = h264Flag;
        // The library converts the frame to RGB565. copyPixelsFromBuffer throws if the buffer
        // holds fewer than width × height × 2 bytes.
        ByteBuffer rgb = PPPManager.shareInstance().getRgb565(frame);
        Bitmap bmp = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        bmp.copyPixelsFromBuffer(rgb);
        return bmp;
    }

    @Override
    public void onClick(View v) {
        // Without a callback, every button is ignored.
        if (mCallBack == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.cp_back) {
            mCallBack.backFinish();
        } else if (id == R.id.cp_listen) {
            listen = !listen;
            v.setSelected(listen);
            mCallBack.takeListen(listen);
        } else if (id == R.id.cp_talk) {
            // true: the microphone permission was not held and has just been asked for.
            if (!mCallBack.checkPermission()) {
                // Created once and reused, with this view as its callback.
                if (speakDialog == null) {
                    speakDialog = new TakeSpeakDialog(getContext(), this);
                }
                // Placed using the height of cp_top.
                speakDialog.showAtLocation(findViewById(R.id.cp_top).getHeight(), this, Gravity.BOTTOM, 0, 0);
            }
        } else if (id == R.id.cp_photo) {
            mCallBack.takePhoto();
        } else if (id == R.id.cp_record) {
            // Recording also shows the cp_rec marker.
            record = !record;
            v.setSelected(record);
            findViewById(R.id.cp_rec).setVisibility(record ? VISIBLE : GONE);
            mCallBack.takeVideo(record);
        } else if (id == R.id.cp_quality) {
            String[] names = new String[QUALITIES.length];
            for (int i = 0; i < names.length; i++) {
                names[i] = qualityName(QUALITIES[i]);
            }
            new AlertDialog.Builder(getContext()).setTitle(R.string.live_quality_title)
                    .setItems(names, (d, which) -> {
                        setQuilityText(QUALITIES[which]);
                        mCallBack.saveQulity(QUALITIES[which]);
                    }).show();
        } else if (id == R.id.cp_preset) {
            // Full screen uses the popup dialog. Otherwise the inline panView is closed and opened
            // again with the current C46s flag, watch position and privacy state.
            if (fullScreen) {
                if (panDialog == null) {
                    panDialog = new TakePanDialog(getContext(), mCallBack);
                }
                panDialog.showAtLocation(isC46s, this, watchPosition, privacyOn);
            } else {
                panView.setmTakePanDialogCallBackCallBackCallBack(mCallBack);
                panView.dismiss();
                panView.show(isC46s, watchPosition, privacyOn);
            }
        } else if (id == R.id.cp_light) {
            // Asks for the opposite state; light itself changes only in setLightState. siren and
            // lock work the same way.
            mCallBack.takeLight(!light);
        } else if (id == R.id.cp_siren) {
            mCallBack.takeSiren(!siren);
        } else if (id == R.id.cp_lock) {
            mCallBack.takeLockOpen(!lock);
        } else if (id == R.id.cp_privacy) {
            mCallBack.privacy(!privacyOn);
        } else if (id == R.id.cp_next) {
            sharkeChange2next();
        } else if (id == R.id.cp_full) {
            // fullScreen itself changes only in ConfigurationOrientation.
            mCallBack.changeFullSecreen(!fullScreen);
        } else if (id == R.id.cp_tf && selectPosition < cameras.size()) {
            // The card of the camera shown.
            Map<String, Object> c = cameras.get(selectPosition);
            // The bound check above also covers an empty list. The extras come straight from the
            // shown camera's map.
            getContext().startActivity(new Intent(getContext(), ITFPlayActivity.class).putExtra("did", (String) c.get("cameraid"))
                    .putExtra("user", (String) c.get("camera_user")).putExtra("pwd", (String) c.get("camera_pwd"))
                    .putExtra("name", (String) c.get("camera_name")).putExtra("DB1", db1));
        }
    }

    private String qualityName(int quality) {
        return getContext().getString(quality == 1 ? R.string.live_quality_1 : quality == 2 ? R.string.live_quality_2 : R.string.live_quality_3);
    }

    private void changeBy(int step) {
        // Needs at least two cameras; with one or none, a swipe or next does nothing.
        if (mCallBack == null || cameras.size() < 2) {
            return;
        }
        // Adding the size before the modulo keeps a step of -1 from going negative. Example: with
        // 3 cameras, position 0 and step -1, (0 - 1 + 3) % 3 gives 2.
        selectPosition = (selectPosition + step + cameras.size()) % cameras.size();
        setCameraName((String) cameras.get(selectPosition).get("camera_name"));
        // Clears the old picture so it is not shown under the new name.
        videoView.setImageBitmap(null);
        mCallBack.changeToOther(selectPosition);
    }

    private void show(final int id, final boolean visible) {
        // Posting puts the change on the view's thread, so show, select and text can be called
        // from any thread.
        post(new Runnable() {
            @Override
            public void run() {
                findViewById(id).setVisibility(visible ? VISIBLE : GONE);
            }
        });
    }

    private void select(final int id, final boolean on) {
        post(new Runnable() {
            @Override
            public void run() {
                findViewById(id).setSelected(on);
            }
        });
    }

    private void text(final TextView tv, final String text) {
        post(new Runnable() {
            @Override
            public void run() {
                tv.setText(text);
            }
        });
    }

    @Override
    public void setICameraPlayViewCallBack(ICameraPlayViewCallBack callBack) {
        mCallBack = callBack;
    }

    @Override
    public void setOrientation(boolean landscape) {
        // Only landscape requests full screen. Leaving full screen goes through backIsFullSecreen
        // or the full button.
        if (landscape && mCallBack != null) {
            mCallBack.changeFullSecreen(true);
        }
    }

    @Override
    public void sharkeChange2next() {
        changeBy(1);
    }

    @Override
    public void setCameraSpeed(String speed) {
        text(speedTv, getContext().getString(R.string.live_speed, speed));
    }

    @Override
    public void setVideoData(byte[] data, int h264Flag, int len, int width, int height) {
        // Decoding runs on the caller's thread, and only the drawing is posted; a null bitmap is
        // dropped.
        final Bitmap bmp = toBitmap(data, h264Flag, len, width, height);
        if (bmp == null) {
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                stateTv.setVisibility(GONE);
                videoView.setImageBitmap(bmp);
            }
        });
    }

    @Override
    public void showBabyView(boolean show) {
        show(R.id.cp_baby, show);
    }

    @Override
    public void updateVrVideoView(boolean isVr) {
    }

    @Override
    public void updatePictureCameraView(boolean isPic) {
    }

    /** 5: no presets; 6/7: light and siren camera; other types move and keep presets. */
    @Override
    public void update54CameraView(int type) {
        show(R.id.cp_preset, type != 5);
        show(R.id.cp_light, type == 6 || type == 7);
        show(R.id.cp_siren, type == 6 || type == 7);
    }

    @Override
    public void showHeiTVSelect(boolean isH265) {
    }

    @Override
    public void updatePanPopwindow() {
        post(new Runnable() {
            @Override
            public void run() {
                panView.notifyDataSetChanged();
                if (panDialog != null) {
                    panDialog.notifyDataSetChanged();
                }
            }
        });
    }

    /** 1: listening was on when this camera was last left, so it is turned on again. */
    @Override
    public void setStutaView(final int status) {
        post(new Runnable() {
            @Override
            public void run() {
                // listen is checked when the post runs, so a repeated call does not switch
                // listening off again. Going through onClick keeps the button and the model in
                // step.
                if (status == 1 && !listen && mCallBack != null) {
                    onClick(findViewById(R.id.cp_listen));
                }
            }
        });
    }

    @Override
    public void setBaby(String temp, String rh, String power, int charge) {
        text(babyTv, getContext().getString(R.string.live_baby, temp, rh, power, charge));
    }

    @Override
    public void setQuilityText(int qulity) {
        text(qualityTv, qualityName(qulity));
    }

    @Override
    public void showPwdDialog() {
        post(new Runnable() {
            @Override
            public void run() {
                // The state text is set on every call, but the dialog opens only once while it is
                // showing.
                stateTv.setVisibility(VISIBLE);
                stateTv.setText(R.string.live_state_wrong_pwd);
                if (pwdDialog != null && pwdDialog.isShowing()) {
                    return;
                }
                final EditText pwd = new EditText(getContext());
                pwd.setId(R.id.cp_pwd_edit);
                pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                pwdDialog = new AlertDialog.Builder(getContext()).setTitle(R.string.live_state_wrong_pwd)
                        .setMessage(R.string.live_pwd_title).setView(pwd)
                        .setPositiveButton(R.string.live_ok, (d, w) -> {
                            if (mCallBack != null) {
                                // The text is sent as typed and may be empty.
                                mCallBack.updatePwd(pwd.getText().toString());
                            }
                        }).setNegativeButton(R.string.live_cancel, null).show();
            }
        });
    }

    @Override
    public void isDB1View(boolean isDB1) {
        db1 = isDB1;
        // For DB1 the PTZ row is hidden.
        show(R.id.cp_ptz_row, !isDB1);
    }

    @Override
    public void isLockView(boolean isLock) {
        show(R.id.cp_lock, isLock);
    }

    @Override
    public void setStateView(final int status) {
        post(new Runnable() {
            @Override
            public void run() {
                // 2 leaves the text as it is; 8 shows wrong password; 0, 1 or -1 shows connecting;
                // any other value shows offline.
                if (status == 2) {
                    return;
                }
                stateTv.setVisibility(VISIBLE);
                stateTv.setText(status == 8 ? R.string.live_state_wrong_pwd
                        : status == 0 || status == 1 || status == -1 ? R.string.live_state_connecting : R.string.live_state_offline);
            }
        });
    }

    @Override
    public void setLightState(boolean on) {
        // The field is set on the caller's thread, and only the button change is posted. The lock
        // and siren setters below work the same way.
        light = on;
        select(R.id.cp_light, on);
    }

    @Override
    public void setLockState(boolean on) {
        lock = on;
        select(R.id.cp_lock, on);
    }

    @Override
    public void setSirenState(boolean on) {
        siren = on;
        select(R.id.cp_siren, on);
    }

    @Override
    public void resetPushView() {
        post(new Runnable() {
            @Override
            public void run() {
                videoView.setImageBitmap(null);
            }
        });
    }

    @Override
    public void setCancelEcho(boolean cancel) {
        echoType = cancel ? 1 : 0;
    }

    @Override
    public void isC64SView(boolean is) {
        // The flag also goes to the pan views when they open; only these cameras show the privacy
        // button.
        isC46s = is;
        show(R.id.cp_privacy, is);
    }

    @Override
    public void showC64View(boolean on) {
        privacyOn = on;
        select(R.id.cp_privacy, on);
    }

    @Override
    public void updateC46sWatchPosition(final int position) {
        // Stored so that pan views opened later start at this position.
        watchPosition = position;
        post(new Runnable() {
            @Override
            public void run() {
                panView.notifyDataSetChanged(position);
                if (panDialog != null) {
                    panDialog.notifyDataSetChanged(position);
                }
            }
        });
    }

    @Override
    public void isPowerDevice(boolean isPower) {
        show(R.id.cp_battery, isPower);
    }

    @Override
    public void isPowerInfo(String isPower, String powerNum) {
        // Only powerNum is shown; isPower is not used here.
        text(batteryTv, getContext().getString(R.string.live_battery, powerNum));
    }

    @Override
    public void relase() {
        // Each dialog exists only if it was opened once, hence the null checks.
        if (speakDialog != null) {
            speakDialog.setmTakeSpeakDialogCallBackCallBack(null);
            speakDialog.dismiss();
        }
        if (panDialog != null) {
            panDialog.dismiss();
        }
        if (pwdDialog != null) {
            pwdDialog.dismiss();
        }
    }

    @Override
    public void ConfigurationOrientation(boolean landscape) {
        // The only place fullScreen changes. Landscape hides cp_top and closes the inline pan
        // view.
        fullScreen = landscape;
        findViewById(R.id.cp_top).setVisibility(landscape ? GONE : VISIBLE);
        if (landscape) {
            cancelPanView();
        }
    }

    @Override
    public void cancelPanView() {
        panView.dismiss();
        panView.setVisibility(GONE);
    }

    @Override
    public boolean backIsFullSecreen() {
        // In full screen, back asks to leave it and returns true so the caller stays on this
        // screen; otherwise it returns false.
        if (fullScreen && mCallBack != null) {
            mCallBack.changeFullSecreen(false);
            return true;
        }
        return false;
    }

    @Override
    public void isAlarmDevice(boolean enable) {
    }

    @Override
    public void showCameraEnlarge(boolean enable) {
    }

    @Override
    public void showCameraFocus(boolean enable) {
    }

    /** A camera without a microphone has nothing to listen to. */
    @Override
    public void showMic(boolean enable) {
        show(R.id.cp_listen, enable);
    }

    /** A camera without a horn cannot play what the phone says. */
    @Override
    public void showHorn(boolean enable) {
        show(R.id.cp_talk, enable);
    }

    @Override
    public void setCameraName(String name) {
        text(nameTv, name);
    }

    @Override
    public void setOtherCameraList(List<Map<String, Object>> cameras, int selectPosition) {
        // The list is kept by reference, and its order defines what next and a swipe move through.
        this.cameras = cameras;
        this.selectPosition = selectPosition;
    }

    @Override
    public void startSpeakTouch() {
        if (mCallBack != null) {
            // echoType is read at each press, so the latest setCancelEcho applies.
            mCallBack.takeSpeak(true, echoType);
        }
    }

    @Override
    public void stopSpeakTouch() {
        if (mCallBack != null) {
            mCallBack.takeSpeak(false, echoType);
        }
    }

    @Override
    public void speakDialogcancel() {
        // Cancelling the speak dialog is handled like releasing the talk button.
        stopSpeakTouch();
    }
}
