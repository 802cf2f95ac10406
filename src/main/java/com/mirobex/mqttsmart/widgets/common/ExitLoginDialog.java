/*
 * Maps a type to a question text, then binds confirm and cancel buttons that both report back with
 * that type. One ExitLoginCallBack can therefore serve every kind of question.
 */
package com.mirobex.mqttsmart.widgets.common;

import android.content.Context;

import com.mirobex.mqttsmart.R;
import com.mirobex.mqttsmart.able.ExitLoginCallBack;
import com.mirobex.mqttsmart.dialog.ConfirmDialog;

/**
 * A yes/no question chosen by type; the callback gets (1 cancel | 2 confirm, type).
 */
public class ExitLoginDialog extends ConfirmDialog {
    /**
     * Optional; without it, answers are dropped.
     */
    private ExitLoginCallBack callBack;

    public ExitLoginDialog(Context context) {
        super(context);
    }

    public void setExitLoginCallback(ExitLoginCallBack callBack) {
        this.callBack = callBack;
    }

    /** 4 reboot the camera, 5 camera already added, 7 switch file while downloading, 8/9 leave while downloading. */
    public void showDialog(int type) {
        int text;
        switch (type) {
            case 4: text = R.string.dlg_exit_4; break;
            case 5: text = R.string.dlg_exit_5; break;
            case 7: text = R.string.dlg_exit_7; break;
            case 8: text = R.string.dlg_exit_8; break;
            // Any type not listed, including 9, gets the type-9 text; type 6 would show it too.
            default: text = R.string.dlg_exit_9; break;
        }
        showDialog(type, getContext().getString(text));
    }

    /** Type 11: make the preset (number) the privacy position. */
    public void showDialog(int type, int number) {
        // Formats number into the dlg_exit_11 string.
        showDialog(type, getContext().getString(R.string.dlg_exit_11, number));
    }

    public void showDialog(int type, String text) {
        // The first listener reports 2 (confirm) and the second reports 1 (cancel), each carrying
        // the type it was shown with.
        bind(text, null, v -> answer(2, type), v -> answer(1, type));
        show();
    }

    private void answer(int which, int type) {
        if (callBack != null) callBack.exitLogin(which, type);
    }
}
