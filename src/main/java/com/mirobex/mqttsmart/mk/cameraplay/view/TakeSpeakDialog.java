/*
 * A full-screen, dimmed popup with a hold-to-talk button. Pressing it restarts a chronometer from
 * zero, swaps the button image, shows the animation view and calls startSpeakTouch. Lifting or
 * cancelling the touch stops the timer, restores the views and calls stopSpeakTouch. Any
 * dismissal, including the cancel button, reports speakDialogcancel when a callback is set. The
 * height of the top spacer view can be set at construction or at show time.
 */
package com.mirobex.mqttsmart.mk.cameraplay.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.PopupWindow;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utilss.LogTools;

public class TakeSpeakDialog extends PopupWindow implements View.OnClickListener {

    private TakeSpeakDialogCallBack mCallBack;
    private View speakBtn;
    private Chronometer timer;
    private View topView;
    private View speakTip;
    private View speakAnimaView;

    /**
     * The constructor chain inflates first, so topView exists before its height is set.
     */
    public TakeSpeakDialog(Context context, TakeSpeakDialogCallBack callBack, int topHeight) {
        this(context, callBack);
        topView.getLayoutParams().height = topHeight;
    }

    /**
     * The callback arrives after inflation, which still works because the listeners read it only
     * when events fire.
     */
    public TakeSpeakDialog(Context context, TakeSpeakDialogCallBack callBack) {
        this(context);
        mCallBack = callBack;
        LogTools.info("TakeSpeakDialog","TakeSpeakDialog---2");
    }

    public TakeSpeakDialog(Context context) {
        super();
        setContentView(initView(context));
        LogTools.info("TakeSpeakDialog","TakeSpeakDialog---1");
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);// 可获得焦点
        setOutsideTouchable(false);
        // A translucent black background dims the screen behind the popup.
        setBackgroundDrawable(new ColorDrawable(0x66000000));
        update();
        // Runs however the popup is closed, so the callback learns of every dismissal.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(mCallBack != null){
                    LogTools.info("TakeSpeakDialog","onDismiss");
                    mCallBack.speakDialogcancel();
                }
            }
        });
        setAnimationStyle(R.style.AnimationPreview);
    }

    View initView(Context context) {
        LayoutInflater mInflater = LayoutInflater.from(context);
        View view = mInflater.inflate(R.layout.cameraplay_control_speak_dialog, null);
        view.findViewById(R.id.cancel_btn).setOnClickListener(this);
        speakBtn = view.findViewById(R.id.speak_btn);
        speakBtn.setOnTouchListener(new mySpeakTouchListenner());
        timer = (Chronometer) view.findViewById(R.id.timer);
        topView = view.findViewById(R.id.top_view);
        speakTip = view.findViewById(R.id.speak_tip);
        speakAnimaView = view.findViewById(R.id.speak_anima_view);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel_btn:
                LogTools.info("TakeSpeakDialog","onClick---cancel");
                dismiss();
                break;


        }
    }

    public void setmTakeSpeakDialogCallBackCallBack(TakeSpeakDialogCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Sets the spacer height before showing so the first layout pass uses it.
     */
    public void showAtLocation(int topHeight, View parent, int gravity, int x, int y) {
        topView.getLayoutParams().height = topHeight;
        this.showAtLocation(parent, gravity, x, y);
    }

    class mySpeakTouchListenner implements View.OnTouchListener {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Resetting the base to now makes the timer count from zero on each press.
                    timer.setBase(SystemClock.elapsedRealtime());
                    timer.start();
                    speakBtn.setBackgroundResource(R.drawable.cameraplay_speak_stats_1);
                    if (mCallBack != null) {
                        LogTools.info("TakeSpeakDialog","mySpeakTouchListenner---onTouch---startSpeakTouch");
                        mCallBack.startSpeakTouch();
                    }

                    speakTip.setVisibility(View.INVISIBLE);
                    speakAnimaView.setVisibility(View.VISIBLE);
                    timer.setVisibility(View.VISIBLE);
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled gesture is handled like a release, so speaking stops even when the
                // touch is taken away.
                case MotionEvent.ACTION_CANCEL:
                    timer.stop();
                    speakBtn.setBackgroundResource(R.drawable.cameraplay_speak_stats_0);
                    if (mCallBack != null) {
                        LogTools.info("TakeSpeakDialog","mySpeakTouchListenner---onTouch---stopSpeakTouch");
                        mCallBack.stopSpeakTouch();
                    }

                    speakAnimaView.setVisibility(View.GONE);
                    speakTip.setVisibility(View.VISIBLE);
                    timer.setVisibility(View.INVISIBLE);
                    break;
            }
            // Returning false leaves the event unconsumed, so the button's own touch handling
            // still runs.
            return false;
        }

    }

    public interface TakeSpeakDialogCallBack {
        void startSpeakTouch();

        void stopSpeakTouch();

        void speakDialogcancel();


    }
}
