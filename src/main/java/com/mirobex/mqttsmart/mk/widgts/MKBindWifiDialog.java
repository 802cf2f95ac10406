/*
 * Shows a fixed message chosen by type and hides the restart button. On OK the dialog closes
 * itself and then reports cancel to the callback, if one is set.
 */
package com.mirobex.mqttsmart.mk.widgts;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;

/** No hotspot of the camera (type 1) or doorbell (type 2) found: tells the user to join it by hand; OK searches again. */
public class MKBindWifiDialog extends Dialog {
    private MKBindWifiDialogCallBack callBack;

    public interface MKBindWifiDialogCallBack {
        void cancel();
    }

    public MKBindWifiDialog(Context context, int type) {
        super(context);
        setContentView(R.layout.dialog_bind_wifi_add);
        ((TextView) findViewById(R.id.dbw_msg_tv)).setText(type == 1 ? R.string.mk_bind_wifi_camera : R.string.mk_bind_wifi_door);
        findViewById(R.id.dbw_restart_btn).setVisibility(View.GONE);
        findViewById(R.id.dbw_ok_btn).setOnClickListener(v -> {
            // Dismisses first, so the dialog goes away even when no callback is set.
            dismiss();
            if (callBack != null) callBack.cancel();
        });
    }

    public void setMKBindWifiDialogCallBack(MKBindWifiDialogCallBack callBack) {
        this.callBack = callBack;
    }
}
