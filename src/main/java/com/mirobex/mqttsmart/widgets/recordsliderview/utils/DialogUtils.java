/*
 * One shared instance shows a titled alert with a single OK button. Pressing OK closes the alert
 * and then calls the optional listener with an empty string.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview.utils;

import android.app.AlertDialog;
import android.content.Context;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;

/** Plain system message dialogs; OK tells the listener (if any). */
public class DialogUtils {
    private static final DialogUtils ins = new DialogUtils();

    public static DialogUtils getInstances() {
        return ins;
    }

    public void showSystemDialog(Context context, String title, String msg, final RxOnFinishListenner<String> listenner) {
        // Because the alert cannot be cancelled, back presses and outside taps do nothing, and OK
        // is the only way to close it and reach the listener.
        new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
                .setPositiveButton(R.string.str_ok, (d, w) -> {
                    d.dismiss();
                    if (listenner != null) listenner.onFinish("");
                }).show();
    }
}
