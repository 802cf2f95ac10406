/*
 * Shows dialog_progress with no title, timed on the main looper. onStart posts the timeout and
 * onStop removes it. If the timeout fires while the dialog is still showing, the dialog dismisses
 * itself and passes itself to the listener.
 */
package com.mirobex.mqttsmart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;

import com.mirobex.mqttsmart.R;

/**
 * A spinner that gives up after a time limit: counted from each show, it then closes and tells the listener.
 */
public class CustomProgressDialog extends Dialog {
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One Runnable instance is kept so that removeCallbacks finds the same object that postDelayed
     * queued.
     */
    private final Runnable timeOut = this::timeOut;
    private long timeoutMs;
    private OnTimeOutListener listener;

    private CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        setCanceledOnTouchOutside(false);
    }

    /** listener may be null. */
    public static CustomProgressDialog createDialog(Context context, long timeoutMs, OnTimeOutListener listener) {
        CustomProgressDialog dialog = new CustomProgressDialog(context);
        dialog.setTimeOut(timeoutMs, listener);
        return dialog;
    }

    /**
     * Takes effect at the next show; a timer already running keeps its old delay.
     */
    public void setTimeOut(long timeoutMs, OnTimeOutListener listener) {
        this.timeoutMs = timeoutMs;
        this.listener = listener;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Removing first leaves a single pending timeout when the dialog is shown again, so the
        // limit restarts from the latest show. A timeoutMs of 0 fires on the next turn of the main
        // loop.
        handler.removeCallbacks(timeOut);
        handler.postDelayed(timeOut, timeoutMs);
    }

    @Override
    protected void onStop() {
        handler.removeCallbacks(timeOut);
        super.onStop();
    }

    private void timeOut() {
        // Does nothing if the dialog was already closed by the time the timeout runs.
        if (!isShowing()) return;
        dismiss();
        if (listener != null) listener.onTimeOut(this);
    }

    public interface OnTimeOutListener {
        void onTimeOut(Dialog dialog);
    }
}
