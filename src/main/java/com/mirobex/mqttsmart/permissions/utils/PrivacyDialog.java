/*
 * A modal policy dialog that reports a single yes-or-no answer through an optional listener,
 * closing itself before it reports.
 */
package com.mirobex.mqttsmart.permissions.utils;

import android.app.Dialog;
import android.content.Context;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;

/** Shows the privacy policy; the listener gets true when it is accepted and false when declined. */
public class PrivacyDialog extends Dialog {
    private RxOnFinishListenner<Boolean> okListenner;

    public PrivacyDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_privacy);
        // Back and outside taps cannot close it, so a button tap is the only way out and always
        // yields an answer.
        setCancelable(false);
        findViewById(R.id.privacy_agree).setOnClickListener(v -> answer(true));
        findViewById(R.id.privacy_disagree).setOnClickListener(v -> answer(false));
    }

    /**
     * May be set any time before a tap; a later call replaces the earlier listener.
     */
    public void setOkListenner(RxOnFinishListenner<Boolean> listenner) {
        okListenner = listenner;
    }

    private void answer(boolean agreed) {
        // Dismissing first means the listener sees the dialog already closed; with no listener the
        // tap only closes it.
        dismiss();
        if (okListenner != null) okListenner.onFinish(agreed);
    }
}
