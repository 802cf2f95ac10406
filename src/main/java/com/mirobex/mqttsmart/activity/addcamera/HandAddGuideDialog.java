/*
 * Full-screen guide dialog for the manual add flow. Construction inflates the layout, sizes the
 * window to the screen, picks a hint text by camera type and wires two click targets. The check
 * row records a "handadd_guide" flag in shared preferences, and the acknowledge text closes the
 * dialog. Callers show it with showDialog and may close it with cancelDialog.
 */
package com.mirobex.mqttsmart.activity.addcamera;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.utils.MySharedPreferenceUtil;

public class HandAddGuideDialog extends Dialog implements View.OnClickListener {
    private static final String TAG = "HandAddGuideDialog";
    private Context mContext;
    private int cameraType;

    private TextView dhg_konw_tv;
    private LinearLayout dhg_check_linear;
    private ImageView dhg_check_iv;
    private TextView dhg_check_desctiption;

    public HandAddGuideDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        init();
    }

    /**
     * cameraType must be assigned before init, because init reads it to choose the hint. The
     * one-argument constructor leaves it at 0 and so gets the camera hint.
     */
    public HandAddGuideDialog(Context context, int type){
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        cameraType = type;
        mContext = context;
        init();
    }

    private void init() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.dialog_handadd_guide);
        // The context must be an Activity, or this cast throws ClassCastException during
        // construction.
        Activity a = (Activity) mContext;
        Display display = a.getWindowManager().getDefaultDisplay();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Height is the full display height in pixels, so with a MATCH_PARENT width the dialog
        // covers the whole screen.
        lp.height = display.getHeight();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS);
        this.setCanceledOnTouchOutside(true);

        dhg_konw_tv = (TextView) findViewById(R.id.dhg_konw_tv);
        dhg_check_linear = (LinearLayout) findViewById(R.id.dhg_check_linear);
        dhg_check_iv = (ImageView) findViewById(R.id.dhg_check_iv);
        dhg_check_desctiption = (TextView)findViewById(R.id.dhg_check_desctiption);

        // Any type other than 0 or 1 leaves the description as set in the layout.
        if(cameraType == 0){
            dhg_check_desctiption.setText(R.string.handadd_instruction_hint);
        }else if(cameraType == 1){
            dhg_check_desctiption.setText(R.string.handadd_instruction_hintdoor);
        }

        dhg_konw_tv.setOnClickListener(this);
        dhg_check_linear.setOnClickListener(this);
    }

    public void cancelDialog() {
        // Guarded so that calling it on a dialog that is not showing does nothing.
        if (this.isShowing()) {
            this.cancel();
        }
    }

    public void showDialog() {
        this.show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.dhg_check_linear:
                // Checking is one-way: the click always sets the checked image and true, and
                // nothing here clears either.
                dhg_check_iv.setImageResource(R.drawable.ic_white_checked);
                MySharedPreferenceUtil.putBoolean(mContext, "handadd_guide", true);
                break;
            case R.id.dhg_konw_tv:
                cancelDialog();
                break;
        }
    }
}
