/*
 * Tints the system bars once the screen is created, using the theme's system-bar colour as the
 * tint.
 */
package com.mirobex.mqttsmart;

import android.os.Bundle;

import com.mirobex.mqttsmart.permissions.BasePermissionFragmentActivity;
import com.mirobex.mqttsmart.utils.AppUtils;
import com.mirobex.mqttsmart.widgets.SystemBarTintManager;

/**
 * Base of the app's plain screens: the permission gate plus the theme-coloured system bars.
 */
public class GlobalActivity extends BasePermissionFragmentActivity {
    private SystemBarTintManager mTintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTintManager = new SystemBarTintManager(this);
        mTintManager.setStatusBarTintEnabled(true);
        // When getAppSystemModel() is true, the status bar tint resource is set to 0; otherwise
        // the navigation bar is tinted as well.
        if (AppUtils.getAppSystemModel()) mTintManager.setStatusBarTintResource(0);
        else mTintManager.setNavigationBarTintEnabled(true);
        applySelectedColor(getResources().getColor(R.color.theme_color_systembar));
    }

    public void applySelectedColor(int color) {
        // Valid only after onCreate, since mTintManager is null before it.
        mTintManager.setTintColor(color);
    }
}
