/*
 * Inflates push_pop_window with the given theme and fills its two text views in the constructor,
 * so the dialog is ready to show once built.
 */
package com.mirobex.mqttsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;

/** A floating push tip: the push's title and its tag line. */
public class PushTipDialog extends Dialog {

    public PushTipDialog(Context context, int theme, String title, String tag) {
        super(context, theme);
        setContentView(R.layout.push_pop_window);
        ((TextView) findViewById(R.id.pop_title)).setText(title);
        ((TextView) findViewById(R.id.pop_time)).setText(tag);
    }
}
