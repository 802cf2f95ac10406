// Stand-in for ViewfinderView of the ZXing Android sample: the frame drawn over the camera preview.
package com.mining.app.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {
    private final Paint paint = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only a centred outline, 3/5 of the shorter side, is drawn; the sample also shades the
        // area outside and draws a laser line.
        int s = Math.min(getWidth(), getHeight()) * 3 / 5, l = (getWidth() - s) / 2, t = (getHeight() - s) / 2;
        canvas.drawRect(l, t, l + s, t + s, paint);
    }

    public void drawViewfinder() {
        invalidate();
    }
}
