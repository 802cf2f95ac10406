/*
 * Shows a custom toast with an animated progress image and a message, a third of the screen height
 * below the top, through a lazily created shared instance.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mirobex.mqttsmart.R;

public class ToastViewUtils {
    private Toast toast;
    private static ToastViewUtils toastCommom;

    private ToastViewUtils() {}

    public static ToastViewUtils getIns() {
        if (toastCommom == null) {
            toastCommom = new ToastViewUtils();
        }
        return toastCommom;
    }

    /**
     * 注意:如果是在子线程里边操作弹窗,会出现问题,建议用handdler更新页面
     */
    @SuppressLint("WrongConstant")
    public void ToastShow(Activity context, String message) {
        View toastRoot = LayoutInflater.from(context).inflate(R.layout.layout_toast_progress, null);
        ImageView imageView = (ImageView) toastRoot.findViewById(R.id.image);
        TextView tvToastText = (TextView) toastRoot.findViewById(R.id.tv_toast_text);
        tvToastText.setText(message);
        // The image's background in layout_toast_progress must be an AnimationDrawable, or this
        // cast throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();

        Toast toast = new Toast(context);
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // On a display 1920 pixels tall the toast sits 640 pixels below the top.
        int y = wm.getDefaultDisplay().getHeight()/3;
        toast.setGravity(Gravity.TOP, 0, y);
        // 0 is the value of Toast.LENGTH_SHORT; the literal is why WrongConstant is suppressed.
        toast.setDuration(0);
        toast.setView(toastRoot);
        toast.show();
        animationDrawable.start();
    }
}
