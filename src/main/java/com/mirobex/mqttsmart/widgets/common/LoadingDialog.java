/*
 * A title-less dialog showing the progress layout, which an outside tap does not close.
 */
package com.mirobex.mqttsmart.widgets.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.mirobex.mqttsmart.R;

/**
 * A "Loading…" spinner.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // The window feature has to be requested before setContentView, which the Dialog API
        // enforces.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        // Only outside taps are blocked; the back key can still cancel.
        setCanceledOnTouchOutside(false);
    }

    public void showDialog() {
        show();
    }

    public void cancelDialog() {
        // The guard makes repeated or early calls harmless.
        if (isShowing()) cancel();
    }
}
