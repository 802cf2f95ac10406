/*
 * Full-screen guide dialog for the LAN add flow, built the same way as the manual add guide.
 * Construction inflates the layout, sizes the window to the screen, fills two hint texts by camera
 * type and wires two click targets. Tapping the check row marks it and stores a "lannet_guide"
 * flag in shared preferences, and tapping the acknowledge text closes the dialog.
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

public class LannetGuideDialog extends Dialog implements View.OnClickListener{
    private static final String TAG = "LannetGuideDialog";
    private Context mContext;
    private int cameraType;

    private TextView dlg_konw_tv;
    private LinearLayout dlg_check_linear;
    private ImageView dlg_check_iv;
    private TextView dlg_hint1_tv;
    private TextView dlg_hint2_tv;

    /**
     * Leaves cameraType at 0, so init shows the camera hints.
     */
    public LannetGuideDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        init();
    }

    private void init() {
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(R.layout.dialog_lannet_guide);
        // The context must be an Activity, otherwise this cast throws during construction.
        Activity a = (Activity) mContext;
        Display display = a.getWindowManager().getDefaultDisplay();
        Window window = this.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // Full display height with a MATCH_PARENT width makes the window cover the whole screen.
        lp.height = display.getHeight();
        lp.alpha = 1.0f;
        window.setAttributes(lp);
        window.addFlags(WindowManager.LayoutParams
                .FLAG_TRANSLUCENT_STATUS);
        this.setCanceledOnTouchOutside(true);

        dlg_konw_tv = (TextView) findViewById(R.id.dlg_konw_tv);
        dlg_check_linear = (LinearLayout) findViewById(R.id.dlg_check_linear);
        dlg_check_iv = (ImageView) findViewById(R.id.dlg_check_iv);
        dlg_hint1_tv = (TextView)findViewById(R.id.dlg_hint1_tv);
        dlg_hint2_tv = (TextView)findViewById(R.id.dlg_hint2_tv);

        // Type 0 picks the camera hints and type 1 the door hints. Any other value keeps the texts
        // from the layout.
        if(cameraType == 0){
            dlg_hint1_tv.setText(R.string.lannet_instruction_hint1);
            dlg_hint2_tv.setText(R.string.lannet_instruction_hint2);
        }else if(cameraType == 1){
            dlg_hint1_tv.setText(R.string.lannet_instruction_hint1_door);
            dlg_hint2_tv.setText(R.string.lannet_instruction_hint2_door);
        }


        dlg_konw_tv.setOnClickListener(this);
        dlg_check_linear.setOnClickListener(this);
    }

    /**
     * init is declared above but reads cameraType, so the field is assigned before the call.
     */
    public LannetGuideDialog(Context context, int type){
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        mContext = context;
        cameraType = type;
        init();
    }

    public void cancelDialog() {
        // Only cancels when showing, so extra calls do nothing.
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
            case R.id.dlg_check_linear:
                //Click LinearLayout
                dlg_check_iv.setImageResource(R.drawable.ic_white_checked);
                // This is one-way: nothing here clears the checked image or resets the flag to
                // false.
                MySharedPreferenceUtil.putBoolean(mContext, "lannet_guide", true);
                break;
            case R.id.dlg_konw_tv:
                cancelDialog();
                break;
        }
    }
}
