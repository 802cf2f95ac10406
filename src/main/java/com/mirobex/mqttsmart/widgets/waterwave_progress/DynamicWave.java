/*
 * Animated view that fills each column from a sine curve down to the bottom edge in translucent
 * white. Each draw advances the phase and schedules the next draw about 50 ms later, so the wave
 * keeps moving while the view is shown.
 */
package com.mirobex.mqttsmart.widgets.waterwave_progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** A moving water wave drawn along the bottom of the purchase header. */
public class DynamicWave extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float phase;

    public DynamicWave(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0x55FFFFFF);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        for (int x = 0; x < w; x++) {
            // The curve is centred at half the height and swings a quarter of the height, so with
            // h = 100 it runs from 25 to 75. It spans exactly one period across the width. max(1,
            // w) avoids division by zero when the width is 0.
            float y = (float) (h / 2 + h / 4 * Math.sin(2 * Math.PI * x / Math.max(1, w) + phase));
            canvas.drawLine(x, y, x, h, paint);
        }
        phase += 0.1f;
        // Redrawing every 50 ms gives about 20 frames per second.
        postInvalidateDelayed(50);
    }
}
