/*
 * Picks one string from the result and type, then shows it through the shared ConfirmDialog
 * binding.
 */
package com.mirobex.mqttsmart.widgets;

import android.content.Context;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.dialog.ConfirmDialog;

/** Tells how an action ended: 3 device added, 6 video saved, 8 setting saved; or failure. */
public class ResultDialog extends ConfirmDialog {

    public ResultDialog(Context context) {
        super(context);
    }

    public void showDialog(int type, boolean success) {
        // Failure ignores the type; on success every type other than 3 and 6 gets the type-8 text,
        // so type 5 shows the setting-saved message.
        int text = !success ? R.string.result_dialog_fail
                : type == 3 ? R.string.result_dialog_3 : type == 6 ? R.string.result_dialog_6 : R.string.result_dialog_8;
        bind(getContext().getString(text), null, null, null);
        show();
    }

    public void cancelDialog() {
        dismiss();
    }
}
