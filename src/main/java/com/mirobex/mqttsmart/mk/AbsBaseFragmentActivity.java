/*
 * Same start-up as AbsBaseActivity but on a plain Activity: onCreate tints the system bars and
 * registers the activity with BaseApplication, yet sets no content view. Subclasses must call
 * setContentView themselves after super.onCreate. Back key presses go to keyBack, which finishes
 * by default.
 */
package com.mirobex.mqttsmart.mk;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.utils.AppUtils;
import com.mirobex.mqttsmart.widgets.SystemBarTintManager;

public abstract class AbsBaseFragmentActivity extends Activity {



    protected String TAG = this.getClass().getName();
    protected CustomProgressDialog cProgressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTileBarColor();
        BaseApplication.getInstance().addActivity(this);

    }

    protected void setTileBarColor() {
        int statusbarColor = getResources().getColor(R.color.theme_color_systembar);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);

        tintManager.setStatusBarTintEnabled(true);
        // When getAppSystemModel is true the status bar tint resource is set to 0; otherwise
        // navigation bar tinting is enabled as well. The theme colour is applied only after either
        // branch.
        if (AppUtils.getAppSystemModel()) tintManager.setStatusBarTintResource(0);
        else tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(statusbarColor);
    }

    /**
     * 按返回键时的回调方法。
     */
    protected void keyBack() {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            keyBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
