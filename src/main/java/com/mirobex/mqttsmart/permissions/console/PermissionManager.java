/*
 * A shared, eagerly created checker that answers whether the app now holds one runtime permission.
 */
package com.mirobex.mqttsmart.permissions.console;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

/**
 * Tells whether the app holds a runtime permission.
 */
public class PermissionManager {
    private static final PermissionManager instance = new PermissionManager();

    public static PermissionManager getInstance() {
        return instance;
    }

    /**
     * True only for PERMISSION_GRANTED; a denied or never-requested permission gives false.
     */
    public boolean isAppliedPermission(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }
}
