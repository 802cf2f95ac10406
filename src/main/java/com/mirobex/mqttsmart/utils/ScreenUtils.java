/*
 * Converts density-independent sizes to pixels; adding 0.5 before the cast rounds positive values
 * half up.
 */
package com.mirobex.mqttsmart.utils;

import android.content.Context;

public class ScreenUtils {
    /** dp to px for the screen density, rounded: 30 dp at density 2.0 gives 60 px. */
    public static int dipConvertPx(Context context, float dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
