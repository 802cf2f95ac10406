/*
 * A fragment whose whole view is one bar. The bar paints each span from the shared record list as
 * a rectangle scaled to a day across its width. It turns a tap's x position back into a time of
 * that day. showDay picks the day and triggers a redraw, and the list itself is read again on
 * every draw.
 */
package com.mirobex.mqttsmart.widgets.recordsliderview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.mirobex.mqttsmart.bean.results.RsTimeBarData;
import com.mirobex.mqttsmart.rx.RxOnFinishListenner;

/**
 * The cloud time bar: the shown day's recorded spans (RsTimeBarData.getIns()) drawn across its width; a tap reports
 * the time under the finger.
 */
public class TimeFragment extends Fragment {
    /**
     * Milliseconds in a day.
     */
    private static final long DAY = 86400000L;
    private BarView bar;
    /**
     * Start of the shown day in bar time; zero until showDay is called.
     */
    private long dayStart;
    private RxOnFinishListenner<Long> onTimeClick;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        bar = new BarView(inflater.getContext());
        return bar;
    }

    public void setOnTimeClick(RxOnFinishListenner<Long> onTimeClick) {
        this.onTimeClick = onTimeClick;
    }

    /** Shows the day holding time (bar time, see CTimeHelper). */
    public void showDay(long time) {
        // Floors to a multiple of DAY: a time 2.5 days in gives the start of day 2. Because bar
        // time is already shifted to local wall time, that multiple falls on local midnight.
        dayStart = time - time % DAY;
        // Before onCreateView the bar is null; dayStart is still stored, so the first draw uses
        // it.
        if (bar != null) bar.invalidate();
    }

    private class BarView extends View {
        private final Paint paint = new Paint();

        BarView(Context context) {
            super(context);
            // 48 px, not dp.
            setMinimumHeight(48);
            paint.setColor(0xFF01BCEA);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawColor(0xFFDDDDDD);
            float w = getWidth();
            for (RecordAlarmTimeSegment s : RsTimeBarData.getIns().getRecordList()) {
                // x = (t - dayStart) * width / DAY: on a 1440 px bar, a span starting 6 h into the
                // day begins at x 360; spans from other days land off the canvas.
                float l = (s.getStartTimeInMillisecond() - dayStart) * w / DAY;
                float r = (s.getEndTimeInMillisecond() - dayStart) * w / DAY;
                // At least 1 px wide, so very short clips still show.
                canvas.drawRect(l, 0, Math.max(r, l + 1), getHeight(), paint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent e) {
            // Zero width is skipped, since the time is found by dividing by it.
            if (e.getAction() == MotionEvent.ACTION_UP && onTimeClick != null && getWidth() > 0) {
                // The inverse of the draw mapping: a tap at x 720 on a 1440 px bar reports
                // dayStart plus 12 h.
                onTimeClick.onFinish(dayStart + (long) (e.getX() * DAY / getWidth()));
            }
            // Consuming DOWN is needed for the UP to arrive here.
            return true;
        }
    }
}
