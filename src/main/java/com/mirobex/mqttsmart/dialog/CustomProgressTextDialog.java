/*
 * Builds its view in code, a horizontal LinearLayout holding a ProgressBar and a TextView, so it
 * needs no layout file. setProgressText replaces the text, which starts empty.
 */
package com.mirobex.mqttsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/** A spinner with a step text that the caller changes as the work goes on. */
public class CustomProgressTextDialog extends Dialog {
    private final TextView text;

    public CustomProgressTextDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        // These paddings are in pixels, not dp, so they look smaller on denser screens.
        root.setPadding(48, 48, 48, 48);
        root.addView(new ProgressBar(context));
        text = new TextView(context);
        text.setPadding(32, 0, 0, 0);
        root.addView(text);
        setContentView(root);
        setCanceledOnTouchOutside(false);
    }

    public void setProgressText(String s) {
        text.setText(s);
    }
}
