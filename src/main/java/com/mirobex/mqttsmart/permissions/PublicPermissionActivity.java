/*
 * Extends the base permission screen with a group check that folds the answers for single
 * permissions into one code, and a request step that uses that code to decide whether to ask at
 * all.
 */
package com.mirobex.mqttsmart.permissions;

/**
 * Adds checks and a request for a group of permissions (storage and phone state) to the base
 * screen; the answer comes back through reqSuccess/reqFail as for a single permission.
 */
public class PublicPermissionActivity extends BasePermissionActivity {
    /** 1 when one of the permissions is missing, 0 when all are held, -1 when none is checked. */
    public int checkPermission(String[] permissions) {
        int state = -1;
        for (String permission : permissions) {
            int one = checkPermission(permission);
            // The base check gives 1 for a missing permission, and the first 1 ends the loop. So
            // answers {0, 1, -1} give 1, answers {0, -1} give 0, and an empty array keeps -1.
            if (one == 1) return 1;
            if (one == 0) state = 0;
        }
        return state;
    }

    /** Starts the request and returns true when a permission is missing. */
    public boolean requestStoragePhone(String[] permissions) {
        if (checkPermission(permissions) != 1) return false;
        // The dispatcher call takes no list, so the array passed in only decides whether a request
        // starts, not what is asked for.
        BasePermissionActivityPermissionsDispatcher.getMultiStorageWithCheck(this);
        return true;
    }
}
