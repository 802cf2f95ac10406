/*
 * Offers two ways on after the device hotspot was not found. The buttons report through
 * onSelectListennner; the dialog stays open until the caller closes it with cancelDialog.
 */
package com.mirobex.mqttsmart.widgets;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.mirobex.mqttsmart.R;

/** No device hotspot found: open the Wi-Fi settings (onFinsh(true)) or search again (onFinsh(false)). */
public class BindWifiDialog extends Dialog {
    private onSelectListennner listener;

    public interface onSelectListennner {
        void onFinsh(boolean isSetting);
    }

    public BindWifiDialog(Context context, String type) {
        super(context);
        setContentView(R.layout.dialog_bind_wifi_add);
        ((TextView) findViewById(R.id.dbw_msg_tv)).setText(R.string.bind_wifi_search_fail);
        // The OK button reports true (open settings) and restart reports false.
        findViewById(R.id.dbw_ok_btn).setOnClickListener(v -> finish(true));
        findViewById(R.id.dbw_restart_btn).setOnClickListener(v -> finish(false));
    }

    /**
     * This only notifies the listener and does not dismiss, unlike BindWifiNewDialog.
     */
    private void finish(boolean isSetting) {
        if (listener != null) listener.onFinsh(isSetting);
    }

    public void cancelDialog() {
        dismiss();
    }

    public void setOnSelectListenner(onSelectListennner listener) {
        this.listener = listener;
    }
}
