/*
 * A full-screen-themed dialog that cannot be cancelled asks the user to bind an email or be
 * reminded later, and reports the choice through a BindListenner set with setOkListenner. The
 * window is centred, animated and sized to 80% of the display in each dimension.
 */
package com.mirobex.mqttsmart.permissions.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;

public class BindEmailDialog extends Dialog {

    private Context ctxt;
    private BindListenner okListenner;

    private TextView tv_bind;
    private TextView tv_remind_later;


    public BindEmailDialog(Context context) {
        super(context, R.style.Theme_Light_FullScreenDialogAct);
        //去掉头部
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.dialog_bindemail);
        Window window = BindEmailDialog.this.getWindow();
        // 设置布局的位置和动画
        window.setGravity(Gravity.CENTER);
        window.setWindowAnimations(R.style.mypopwindow_anim_style);
        WindowManager.LayoutParams lp = window.getAttributes();

        // The cast requires an Activity context; any other Context type throws ClassCastException
        // here.
        Activity mWindowManager = (Activity) context;
        Display display = mWindowManager.getWindowManager().getDefaultDisplay();

        // For example, a 1080×1920 display gives an 864×1536 dialog, with the int cast dropping
        // any fraction.
        lp.width = (int) (display.getWidth() * 0.8);
        lp.height = (int) (display.getHeight() * 0.8);

        window.setAttributes(lp);

        setCanceledOnTouchOutside(false);
        // Back presses and outside touches cannot close it, so only the two buttons do, and only
        // once a listener is set.
        setCancelable(false);

        tv_bind = findViewById(R.id.tv_bind);
        tv_remind_later = findViewById(R.id.tv_remind_later);


        tv_bind.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != okListenner) {
                    // Dismissing first means the dialog is already closed when bind runs.
                    dismiss();
                    okListenner.bind();
                }
            }
        });

        tv_remind_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != okListenner) {
                    dismiss();
                    okListenner.cancle();
                }
            }
        });


    }


    public void setOkListenner(BindListenner okListenner) {
        this.okListenner = okListenner;
    }

    /**
     * bind and cancle are the two outcomes, and the remind-later button raises cancle.
     */
    public interface BindListenner {
        void bind();
        void cancle();
    }


}
