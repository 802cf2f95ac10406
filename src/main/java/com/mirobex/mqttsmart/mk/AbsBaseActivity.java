/*
 * Base activity that, in onCreate, tints the system bars, registers itself with the
 * BaseApplication instance, then uses the View returned by the subclass's initActivity as its
 * content. A back key press goes to keyBack, which finishes by default, so subclasses change back
 * behaviour by overriding keyBack.
 */
package com.mirobex.mqttsmart.mk;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.mirobex.mqttsmart.BaseApplication;
import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.dialog.CustomProgressDialog;
import com.mirobex.mqttsmart.permissions.BasePermissionActivity;
import com.mirobex.mqttsmart.utils.AppUtils;
import com.mirobex.mqttsmart.widgets.SystemBarTintManager;

public abstract class AbsBaseActivity extends BasePermissionActivity {



    protected String TAG = this.getClass().getName();
    protected CustomProgressDialog cProgressDialog;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTileBarColor();
        BaseApplication.getInstance().addActivity(this);
        // initActivity is called only here, after super.onCreate and registration, so subclasses
        // build their view in it instead of calling setContentView.
        setContentView(initActivity());
    }

    protected void setTileBarColor() {
        int statusbarColor = getResources().getColor(R.color.theme_color_systembar);
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        if (AppUtils.getAppSystemModel()) tintManager.setStatusBarTintResource(0);
        else tintManager.setNavigationBarTintEnabled(true);
        tintManager.setTintColor(statusbarColor);
    }

    /**
     * activity界面初始化的方法。
     */
    protected abstract View initActivity();

    /**
     * 按返回键时的回调方法。
     */
    protected void keyBack() {
        finish();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For a back press super.onKeyDown is never reached, so only keyBack reacts to it.
        if (event.getAction() == KeyEvent.ACTION_DOWN && KeyEvent.KEYCODE_BACK == keyCode) {
            keyBack();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
