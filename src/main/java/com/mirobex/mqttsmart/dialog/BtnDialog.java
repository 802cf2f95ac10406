/*
 * Keeps one dialog for the whole process. show() first hides any current dialog, so at most one
 * wait spinner is up at a time, and hide() dismisses it and forgets it.
 */
package com.mirobex.mqttsmart.dialog;

import android.app.Dialog;
import android.content.Context;

import com.mirobex.mqttsmart.R;

/** The one wait dialog shown while a device switches. */
public class BtnDialog {
    private static final BtnDialog INSTANCE = new BtnDialog();
    private Dialog dialog;

    public static BtnDialog getDialog() {
        return INSTANCE;
    }

    public void show(Context context) {
        hide();
        dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_progress);
        dialog.show();
    }

    public void hide() {
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
        dialog = null;
    }
}
