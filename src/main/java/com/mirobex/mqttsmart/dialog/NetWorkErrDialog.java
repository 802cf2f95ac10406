/*
 * Fills the ConfirmDialog with the given text and button label. Its two buttons become one boolean
 * answer, passed to the listener after the dialog has closed.
 */
package com.mirobex.mqttsmart.dialog;

import android.content.Context;

import com.mirobex.mqttsmart.rx.RxOnFinishListenner;

/**
 * A message with an action button (true) and Cancel (false).
 */
public class NetWorkErrDialog extends ConfirmDialog {
    private RxOnFinishListenner<Boolean> okListenner;

    public NetWorkErrDialog(Context context, String button, String text) {
        super(context);
        bind(text, button, v -> answer(true), v -> answer(false));
    }

    public void setOkListenner(RxOnFinishListenner<Boolean> okListenner) {
        this.okListenner = okListenner;
    }

    /**
     * With no listener set, either button only closes the dialog.
     */
    private void answer(boolean ok) {
        if (okListenner != null) okListenner.onFinish(ok);
    }
}
