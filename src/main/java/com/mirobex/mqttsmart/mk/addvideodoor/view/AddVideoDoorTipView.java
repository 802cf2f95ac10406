/*
 * Shows the tip screen before a video doorbell or lock is added. The user must tick a checkbox
 * before the next button becomes clickable and turns blue. Back, the state text and next each call
 * one IAddVideoDoorTipViewCallBack method, and nothing happens while no callback is set. setV3Icon
 * and setDeviceLock swap the hint image, and setDeviceLock also sets the lock title.
 */
package com.mirobex.mqttsmart.mk.addvideodoor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.mk.AbsBaseView;

/**
 * AddVideoDoorTip
 */
public class AddVideoDoorTipView extends AbsBaseView implements IAddVideoDoorTipView, View.OnClickListener {

    private IAddVideoDoorTipView.IAddVideoDoorTipViewCallBack mCallBack;

    private CheckBox mCheckBox;

    private View nextBtn;

    public AddVideoDoorTipView(Context context) {
        super(context);
    }

    public AddVideoDoorTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AddVideoDoorTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onInitializeView() {

        // The title is set to the doorbell text first. setDeviceLock may later replace it with the
        // lock title.
        findViewById(R.id.tv_back).setOnClickListener(this);
        ((TextView)findViewById(R.id.title_tv)).setText(R.string.add_takepi_doorbell);

        findViewById(R.id.aatd_state_tv).setOnClickListener(this);
        findViewById(R.id.aatd_next_btn).setOnClickListener(this);
        nextBtn = findViewById(R.id.aatd_next_btn);

        mCheckBox = (CheckBox) findViewById(R.id.aatd_cb_next);

        // Keeps the next button's clickable state and background in step with the checkbox.
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                nextBtn.setClickable(b);
                if(b){
                    nextBtn.setBackgroundResource(R.drawable.z_bg_btn_blue);
                }else{
                    nextBtn.setBackgroundResource(R.drawable.z_bg_btn_gray);
                }
            }
        });

        // Must run after setOnClickListener, because setting a click listener makes a View
        // clickable. Without this line, next would work before the box is ticked.
        nextBtn.setClickable(false);
    }

    @Override
    public void onClick(View v) {
        if(mCallBack == null){
            return;
        }
        switch (v.getId()) {
            case R.id.tv_back:
                mCallBack.backActivity();
                break;

            case R.id.aatd_state_tv:
                mCallBack.skipTips();
                break;

            case R.id.aatd_next_btn:
                mCallBack.skipNext();
                break;
        }
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_add_adb1_tip;
    }

    @Override
    public void setV3Icon() {
        ((ImageView)findViewById(R.id.aatd_hint_iv)).setBackgroundResource(R.drawable.icon_m8_bg);
    }

    @Override
    public void setDeviceLock() {
        ((ImageView)findViewById(R.id.aatd_hint_iv)).setBackgroundResource(R.drawable.add_video_lock_icon);
        ((TextView)findViewById(R.id.title_tv)).setText(R.string.add_takepi_doorlock);
    }

    @Override
    public void setIAddVideoDoorTipViewCallBack(IAddVideoDoorTipView.IAddVideoDoorTipViewCallBack iAddVideoDoorTipViewCallBack) {
        mCallBack = iAddVideoDoorTipViewCallBack;
    }
}
