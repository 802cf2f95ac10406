/*
 * Shows toasts through one static Toast slot. Every overload ends in the String-and-duration form,
 * which cancels any held toast before it makes and shows a new one. showInThread posts that call
 * to the main thread. showRequestLog shows its text only when the flag allows it.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;
import android.widget.Toast;

import com.mirobex.mqttsmart.content.Custom;

/**
 * One toast at a time: a new text replaces the one on screen.
 */
public class ToastUtils {
    private static Toast toast;

    public static void showToast(Context context, int resId) {
        showToast(context, context.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId, int duration) {
        showToast(context, context.getString(resId), duration);
    }

    public static void showToast(Context context, String text, int duration) {
        clearToast();
        // The application context is used because the toast is held in a static field, so an
        // Activity's context would outlive its screen.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }

    /** For worker threads: the toast is shown on the main thread. */
    public static void showInThread(final Context context, final String text) {
        ThreadUtils.getIns().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                showToast(context, text);
            }
        });
    }

    /** Debug aid: the raw server answer, only while Custom.showLog is on. */
    public static void showRequestLog(Context context, int code, String json) {
        // With code 200 and json {"ok":1}, the text shown is 200:{"ok":1}.
        if (Custom.showLog) showToast(context, code + ":" + json);
    }

    public static void clearToast() {
        if (toast != null) {
            toast.cancel();
            // Nulling the slot means a second clearToast, or the next showToast, does nothing for
            // the old toast.
            toast = null;
        }
    }
}
