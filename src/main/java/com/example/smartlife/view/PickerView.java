/*
 * Draws up to five rows of data centred on the selected index and turns vertical drags into index
 * steps of one fifth of the view's height, reporting each drag-driven change to the listener with
 * the chosen text.
 */
package com.example.smartlife.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** A wheel picker: shows the selected entry with its neighbours; dragging up or down moves the selection. */
public class PickerView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<String> data = new ArrayList<>();
    private int selected;
    private float lastY;
    private onSelectListener listener;

    public interface onSelectListener {
        void onSelect(String text);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setData(List<String> data) {
        this.data = data;
        invalidate();
    }

    public void setSelected(int index) {
        // Clamps the index into range; with empty data this gives 0, which onDraw then skips.
        selected = Math.max(0, Math.min(index, data.size() - 1));
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float step = getHeight() / 5f;
        for (int i = -2; i <= 2; i++) {
            int k = selected + i;
            if (k < 0 || k >= data.size()) continue;
            paint.setTextSize(i == 0 ? step * 0.8f : step * 0.5f);
            paint.setAlpha(i == 0 ? 255 : 120);
            // Rows sit one step apart around the vertical centre, and adding a third of the text
            // size lowers the baseline so glyphs look centred (height 250: step 50, selected
            // baseline near 138).
            canvas.drawText(data.get(k), getWidth() / 2f, getHeight() / 2f + i * step + paint.getTextSize() / 3, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Kept at 1 or more so a view under five pixels tall never divides by zero.
        float step = Math.max(1, getHeight() / 5f);
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            lastY = e.getY();
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && Math.abs(e.getY() - lastY) >= step && !data.isEmpty()) {
            // Dragging up selects later entries. Example: step 50, lastY 300 and finger at 180
            // give move 2 and lastY 200, keeping the 20-pixel remainder for the next move.
            int move = (int) ((lastY - e.getY()) / step);
            lastY -= move * step;
            setSelected(selected + move);
            // Fires even when clamping left the selection unchanged at either end.
            if (listener != null) listener.onSelect(data.get(selected));
        }
        return true;
    }
}
