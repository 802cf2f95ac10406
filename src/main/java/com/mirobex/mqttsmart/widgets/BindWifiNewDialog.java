/*
 * Same layout as BindWifiDialog, but the message depends on mode and the buttons report OK or
 * RESTART as ints. Each button closes the dialog before the listener runs.
 */
package com.mirobex.mqttsmart.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;

/** Device hotspot not found (MODE_SEARCH_WIFI) or not joined (MODE_CONNECT_WIFI): open the Wi-Fi settings (OK) or start over (RESTART). */
public class BindWifiNewDialog extends Dialog {
    public static final int MODE_SEARCH_WIFI = 1, MODE_CONNECT_WIFI = 2;
    public static final int OK = 1, RESTART = 2;
    private onSelectListennner listener;

    public interface onSelectListennner {
        void onFinsh(int result);
    }

    public BindWifiNewDialog(Context context, String tag, int mode) {
        super(context);
        setContentView(R.layout.dialog_bind_wifi_add);
        ((TextView) findViewById(R.id.dbw_msg_tv)).setText(mode == MODE_SEARCH_WIFI ? R.string.bind_wifi_search_fail : R.string.bind_wifi_connect_fail);
        findViewById(R.id.dbw_ok_btn).setOnClickListener(v -> finish(OK));
        findViewById(R.id.dbw_restart_btn).setOnClickListener(v -> finish(RESTART));
    }

    private void finish(int result) {
        // The dialog is dismissed first, so a listener that reopens it or shows another dialog
        // finds this one already gone.
        dismiss();
        if (listener != null) listener.onFinsh(result);
    }

    public void cancelDialog() {
        dismiss();
    }

    public void setOnSelectListenner(onSelectListennner listener) {
        this.listener = listener;
    }
}
