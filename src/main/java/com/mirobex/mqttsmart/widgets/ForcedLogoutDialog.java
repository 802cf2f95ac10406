/*
 * Shows the forced-logout message formatted with the given time and client name. OK signs out
 * through LogOutUtils.
 */
package com.mirobex.mqttsmart.widgets;

import android.content.Context;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.dialog.ConfirmDialog;
import com.mirobex.mqttsmart.utils.LogOutUtils;

/**
 * The account was logged in elsewhere: says when and on which phone, and OK signs out to the login screen.
 */
public class ForcedLogoutDialog extends ConfirmDialog {

    public ForcedLogoutDialog(Context context) {
        super(context);
    }

    public void showDialog(String lastTime, String clientName) {
        // The second listener is null.
        bind(getContext().getString(R.string.dlg_forced_logout, lastTime, clientName), null,
                v -> LogOutUtils.getIns().logout(getContext()), null);
        show();
    }
}
