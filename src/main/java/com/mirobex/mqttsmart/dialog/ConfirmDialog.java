/*
 * Builds a dialog from dialog_confirm with no title that cannot be cancelled. Subclasses call
 * bind() once to set the text, the OK label and the two listeners.
 */
package com.mirobex.mqttsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;

/**
 * Base of the app's message dialogs: a text with OK and, when wanted, Cancel. A button closes the dialog and then
 * runs its listener. Back does not close it: the user has to answer.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // Neither Back nor a tap outside cancels it; only the buttons close it.
        setCancelable(false);
    }

    /** okText null keeps "OK"; cancel null hides Cancel. */
    protected void bind(CharSequence text, CharSequence okText, final View.OnClickListener ok,
                        final View.OnClickListener cancel) {
        ((TextView) findViewById(R.id.dlg_text)).setText(text);
        Button okButton = findViewById(R.id.dlg_ok);
        okButton.setText(okText != null ? okText : getContext().getString(R.string.str_ok));
        okButton.setOnClickListener(v -> {
            // The dialog is dismissed before the listener runs, so OK still closes it when ok is
            // null.
            dismiss();
            if (ok != null) ok.onClick(v);
        });
        View cancelButton = findViewById(R.id.dlg_cancel);
        // GONE rather than INVISIBLE, so the hidden Cancel takes no space in the layout.
        cancelButton.setVisibility(cancel == null ? View.GONE : View.VISIBLE);
        cancelButton.setOnClickListener(v -> {
            dismiss();
            cancel.onClick(v);
        });
    }
}
