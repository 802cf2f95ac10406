/*
 * A ConfirmDialog whose message comes from the mode. Both buttons report through one listener as
 * (retry, code); mode 0 selects the add-failure text and any other value the offline text.
 */
package com.mirobex.mqttsmart.widgets;

import android.content.Context;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.dialog.ConfirmDialog;

/** A device could not be added (mode 0) or stays offline (mode 1): retry (code 2) or give up (code 1). */
public class CheckSmartDialog extends ConfirmDialog {
    private onSelectListennner listener;

    public interface onSelectListennner {
        void onFinsh(boolean retry, int code);
    }

    public CheckSmartDialog(Context context) {
        super(context);
    }

    /**
     * This binds the text and buttons again on every call and then shows the dialog; calling the
     * plain show() skips the binding.
     */
    public void show(int mode) {
        bind(getContext().getString(mode == 0 ? R.string.smart_set_link_dialog_add_faild_hind : R.string.smart_plug_offline),
                getContext().getString(R.string.rzi_one_again), v -> finish(true, 2), v -> finish(false, 1));
        show();
    }

    private void finish(boolean retry, int code) {
        if (listener != null) listener.onFinsh(retry, code);
    }

    public void cancelDialog() {
        dismiss();
    }

    public void setOnSelectListenner(onSelectListennner listener) {
        this.listener = listener;
    }
}
