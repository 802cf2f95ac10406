/*
 * Draws a grey full ring, then a blue arc over it whose sweep is the progress value. setProgress
 * stores the value and requests a redraw, so onDraw always paints the latest value.
 */
package com.mirobex.mqttsmart.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/** Download progress as a ring filled clockwise; progress is in degrees, 0 to 360. */
public class ProgressWheel extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF box = new RectF();
    /**
     * Used directly as the sweep angle in degrees; nothing here clamps it.
     */
    private int progress;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    /** Safe from any thread: the download progress comes from the camera's thread. */
    public void setProgress(int degrees) {
        progress = degrees;
        // postInvalidate, unlike invalidate, may be called off the UI thread; the redraw itself
        // runs on the UI thread.
        postInvalidate();
    }

    public void resetCount() {
        // Zero sweep leaves only the grey ring.
        setProgress(0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 3 px inset keeps the 4 px stroke, which spreads 2 px on each side of the path,
        // inside the view.
        box.set(3, 3, getWidth() - 3, getHeight() - 3);
        paint.setColor(0xFFE0E0E0);
        canvas.drawArc(box, 0, 360, false, paint);
        paint.setColor(0xFF2DBFF1);
        // Starting at -90 puts zero at twelve o'clock; a progress of 90 fills the ring to three
        // o'clock and 180 to six.
        canvas.drawArc(box, -90, progress, false, paint);
    }
}
