/*
 * A Checkable view whose state changes only through setChecked or toggle, each of which redraws
 * it. onDraw paints a ring or a filled disc with a white two-stroke tick from the same paint.
 */
package com.mirobex.mqttsmart.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;

/** Round check mark for list rows: a grey ring, or a filled blue disc when checked. Clicks do not toggle it. */
public class CheckBoxSample extends View implements Checkable {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;

    public CheckBoxSample(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStrokeWidth(3);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 2 px inset keeps the 3 px stroke of the unchecked ring inside the view bounds.
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = Math.min(cx, cy) - 2;
        paint.setStyle(checked ? Paint.Style.FILL : Paint.Style.STROKE);
        paint.setColor(checked ? 0xFF2DBFF1 : 0xFFB0AFAF);
        canvas.drawCircle(cx, cy, r, paint);
        if (checked) {
            paint.setColor(0xFFFFFFFF);
            paint.setStyle(Paint.Style.STROKE);
            // The tick points are fractions of r, so the mark scales with the view.
            canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 2.5f, paint);
            canvas.drawLine(cx - r / 8, cy + r / 2.5f, cx + r / 2, cy - r / 3, paint);
        }
    }
}
