/*
 * Picks the notice text by type and wires the caller's listener to the single button. For type 7
 * it also relabels that button.
 */
package com.mirobex.mqttsmart.widgets.common;

import android.content.Context;
import android.view.View;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.dialog.ConfirmDialog;

/**
 * A notice with one button that runs the caller's action: 1 login no longer valid (sign out), 7 no camera found on
 * the local network (search again), 10 account logged in on another device.
 */
public class SwitchOperateDialog extends ConfirmDialog {

    public SwitchOperateDialog(Context context) {
        super(context);
    }

    public void showDialog(int type, View.OnClickListener listener) {
        // Every type other than 1 and 7 shows the type-10 text.
        int text = type == 1 ? R.string.dlg_switch_1 : type == 7 ? R.string.dlg_switch_7 : R.string.dlg_switch_10;
        // Only type 7 passes its own button label; the others pass null for it.
        bind(getContext().getString(text), type == 7 ? getContext().getString(R.string.dlg_switch_7_ok) : null,
                listener, null);
        show();
    }

    public void cancelDialog() {
        if (isShowing()) cancel();
    }
}
