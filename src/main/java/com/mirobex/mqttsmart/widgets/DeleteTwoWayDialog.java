/*
 * A fixed ConfirmDialog, bound once in the constructor, so callers only set the callback and call
 * show().
 */
package com.mirobex.mqttsmart.widgets;

import android.content.Context;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.ExitLoginCallBack;
import com.mirobex.mqttsmart.dialog.ConfirmDialog;

/** Asks before recordings are deleted; the callback gets (1 cancel | 2 delete, 0). */
public class DeleteTwoWayDialog extends ConfirmDialog {
    private ExitLoginCallBack callBack;

    public DeleteTwoWayDialog(Context context) {
        super(context);
        bind(context.getString(R.string.delete_two_way_tip), context.getString(R.string.delete_two_way_ok),
                v -> answer(2), v -> answer(1));
    }

    public void setExitLoginCallback(ExitLoginCallBack callBack) {
        this.callBack = callBack;
    }

    private void answer(int which) {
        // The second argument is always 0.
        if (callBack != null) callBack.exitLogin(which, 0);
    }
}
