/*
 * Wraps ConfirmDialog with a callback: showDialog binds the text, the button label and a listener,
 * then shows the dialog at once.
 */
package com.mirobex.mqttsmart.mk.widgts;

import android.content.Context;

import com.mirobex.mqttsmart.dialog.ConfirmDialog;

/** A message with one button; the callback hears the button. */
public class TipDialog extends ConfirmDialog {
    private TipDialogCallBack callBack;

    public interface TipDialogCallBack {
        void submit();

        void cancel();
    }

    public TipDialog(Context context) {
        super(context);
    }

    public void setTipDialogCallBack(TipDialogCallBack callBack) {
        this.callBack = callBack;
    }

    public void showDialog(String text, String okText) {
        bind(text, okText, v -> {
            // The callback is read only when the button is pressed, so it may be set after
            // showDialog.
            if (callBack != null) callBack.submit();
        }, null);
        show();
    }
}
