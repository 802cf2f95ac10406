/*
 * Holds the list of runtime permissions and two version tests: one on the device's Android
 * release, one on the target level the app declares.
 */
package com.mirobex.mqttsmart.permissions.utils;

import android.Manifest;
import android.content.Context;
import android.os.Build;

/**
 * Runtime-permission gate: the checks apply only on Android 6+ for an app targeting 23+, and only
 * to the permissions listed in specialPermission.
 */
public class PermissionTool {
    public static final String[] specialPermission = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.CALL_PHONE};

    public static boolean reqCheckPermission() {
        // True on API 23 and above, where permissions are granted at run time.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean reqCheckTarget(Context context) {
        // Reads the target level from the app's manifest data, so the answer depends on the build,
        // not on the device.
        return context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M;
    }
}
