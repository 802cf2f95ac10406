/*
 * Add-camera view that inflates its layout through AbsBaseView and listens for clicks on the back,
 * add and guide controls. Each click becomes a call on the registered callback. The guide dialog
 * is created on the first showGuideTip and reused after that.
 */
package com.mirobex.mqttsmart.mk.addcamera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.activity.addcamera.LannetGuideDialog;
import com.mirobex.mqttsmart.mk.AbsBaseView;

public class NetAddCameraView extends AbsBaseView implements INetAddCameraView, View.OnClickListener {


    private INetAddCameViewCallBack mINetAddCameViewCallBack;
    private LannetGuideDialog lannetGuideDialog;


    public NetAddCameraView(Context context) {
        super(context);
    }

    public NetAddCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetAddCameraView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    @Override
    public void onInitializeView() {
        // This runs from the AbsBaseView constructor, so listeners exist before
        // setINetAddCameViewCallBack is called. The null check in onClick covers that gap.
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.btn_add_camera_main_lan_buttom).setOnClickListener(this);
        findViewById(R.id.guide_h5_tv).setOnClickListener(this);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_lannetsearch_camera;
    }

    @Override
    public void onClick(View v) {
        // Clicks that arrive before a callback is registered are ignored.
        if (mINetAddCameViewCallBack != null) {
            switch (v.getId()) {
                case R.id.back:
                    mINetAddCameViewCallBack.backActivity();
                    break;
                case R.id.btn_add_camera_main_lan_buttom:
                    mINetAddCameViewCallBack.toSearchCamera();
                    break;
                case R.id.guide_h5_tv:
                    // This is the last case, so it needs no break. Ids other than these three fall
                    // through the switch with no effect.
                    mINetAddCameViewCallBack.toQuestion();
            }

        }
    }

    @Override
    public void setINetAddCameViewCallBack(INetAddCameViewCallBack iNetAddCameraViewCallBack) {
        this.mINetAddCameViewCallBack = iNetAddCameraViewCallBack;

    }


    @Override
    public void showGuideTip() {
        if (lannetGuideDialog == null) {
            lannetGuideDialog = new LannetGuideDialog(getContext());
        }
        lannetGuideDialog.show();
    }




}
