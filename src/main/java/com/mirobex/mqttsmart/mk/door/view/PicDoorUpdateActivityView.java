/*
 * Firmware update screen that shows the device's current and server versions and hands user
 * actions to the callback. On initialization it binds the views and shows the base view's
 * cProgressDialog until setServerVersion dismisses it or its timeout fires. An update click either
 * toasts that the version is current or calls update() and reuses the same dialog, whose timeout
 * then opens a TipDialog; confirming that tip calls updateSucess(). setCurrentVersion should run
 * before setServerVersion, because the latter compares against the text already shown.
 */
package com.mirobex.mqttsmart.mk.door.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.mk.AbsBaseView;
import com.mirobex.mqttsmart.mk.widgts.TipDialog;
import com.mirobex.mqttsmart.utils.ToastUtils;

/**
 * 图传门铃 固件升级
 */
public class PicDoorUpdateActivityView extends AbsBaseView implements IPicDoorUpdateActivityView, View.OnClickListener {
    /**
     * Timeout given to the progress dialog, both for the initial wait for versions and for the
     * wait after an update starts.
     */
    final private int TIMEOUT = 5000;

    private IPicDoorUpdateActivityViewCallBack mCallBack;

    private TextView currentVersionTV;
    private TextView serviceVersionTv;
    private View backBtn;
    private View updateBtn;
    private TextView titleTv;

    /**
     * 升级成功的页面
     */
    private TipDialog tipDialog;

    public PicDoorUpdateActivityView(Context context) {
        super(context);
    }
    public PicDoorUpdateActivityView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PicDoorUpdateActivityView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getViewLayoutId() {
        return R.layout.activity_firmware_upgrade;
    }

    @Override
    public void onInitializeView() {
        currentVersionTV = (TextView) findViewById(R.id.sysver);
        serviceVersionTv = (TextView) findViewById(R.id.service_sysver_text);
        backBtn = findViewById(R.id.back_btn);
        updateBtn = findViewById(R.id.update_btn);
        titleTv = (TextView) findViewById(R.id.title_tv);
        titleTv.setText(getResources().getString(R.string.cameraset_camera_fir_update));
        backBtn.setOnClickListener(this);
        updateBtn.setOnClickListener(this);

        // The dialog dismisses itself when the timeout fires, so the screen never stays blocked if
        // no server version arrives.
        cProgressDialog = CustomProgressDialog.createDialog(getContext(), TIMEOUT, new CustomProgressDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(Dialog dialog) {
                cProgressDialog.dismiss();
            }
        });
        cProgressDialog.show();
        // btn_update is a second update button, made visible by setServerVersion when the versions
        // differ; both buttons go through the same click branch.
        findViewById(R.id.btn_update).setOnClickListener(this);
    }

    @Override
    public void setIPicDoorUpdateActivityViewCallBack(IPicDoorUpdateActivityViewCallBack iPicDoorUpdateActivityViewCallBack) {
        this.mCallBack = iPicDoorUpdateActivityViewCallBack;
    }

    @Override
    public void setCurrentVersion(String version) {
        currentVersionTV.setText(version);
    }

    @Override
    public void setServerVersion(String serverVersion) {
        serviceVersionTv.setText(serverVersion);
        // Shows btn_update only when the server string differs from the current text, e.g. "1.0.3"
        // against "1.0.2"; serverVersion must not be null.
        if(!serverVersion.equals(currentVersionTV.getText().toString())){
            findViewById(R.id.btn_update).setVisibility(View.VISIBLE);
        }
        // Arriving version data ends the initial wait before the timeout does.
        cProgressDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Clicks are ignored until a callback has been set.
        if(mCallBack!=null){
            switch (v.getId()) {
                case R.id.back_btn:
                    mCallBack.backActivity();
                    break;
                case R.id.btn_update:
                case R.id.update_btn:
                    // Equal, non-empty texts mean the device is current and only a toast is shown;
                    // if both texts are still empty the update path runs.
                    if(currentVersionTV.getText().equals(serviceVersionTv.getText())&&!serviceVersionTv.getText().equals("")){
                        ToastUtils.showToast(getContext(),R.string.others_sysverisnew, Toast.LENGTH_LONG);
                    }else {
                        mCallBack.update();
                        // The dialog's timeout listener is replaced, so the success tip appears
                        // once the timeout elapses after update() is called, not on any reply.
                        cProgressDialog.setTimeOut(TIMEOUT, new CustomProgressDialog.OnTimeOutListener() {
                            @Override
                            public void onTimeOut(Dialog dialog) {
                                // The tip and its callback are built once and reused; submit reads
                                // the mCallBack field when pressed, so a callback set later is the
                                // one called.
                                if(tipDialog==null){
                                    tipDialog = new TipDialog(getContext());
                                    tipDialog.setTipDialogCallBack(new TipDialog.TipDialogCallBack() {
                                        @Override
                                        public void submit() {
                                            mCallBack.updateSucess();
                                        }
                                        @Override
                                        public void cancel() {
                                        }
                                    });
                                }
                                tipDialog.showDialog(getResources().getString(R.string.door_update_hind), getResources().getString(R.string.str_ok));
                            }
                        });
                        cProgressDialog.show();
                    }
                    break;
            }
        }
    }
}
