/*
 * Draws a fixed 7 by 7 grid: one weekday row, then six Sunday-first weeks starting on or before
 * the 1st of the shown month. Days are matched by yyyyMMdd keys made by key for both the recording
 * set and the selection. Touches are read on release: a long horizontal move is a month-change
 * request, and anything shorter is a tap on the cell under the down point. A 3 s main-thread timer
 * started on press reports logcatStart. Changing the month only redraws; the caller reloads data
 * and currentMonth.
 */
package com.mirobex.mqttsmart.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Month grid (a weekday row and six weeks). Days that have recordings (setDataAll, "yyyyMMdd") get a
 * blue dot; tapping a day of the shown month selects it and reports (year, "MM", day); a horizontal
 * swipe asks for the next or previous month; holding a finger down for 3 s reports logcatStart.
 */
public class CalendarView extends View {

    public interface OnItemClickListenerString {
        void OnItemClick(String year, String month, int day);

        void moveTouchRight();

        void moveTouchLeft();

        void logcatStart();
    }

    /**
     * This is always kept on day 1 of the shown month; cell and tap rely on that for the weekday
     * offset and the month comparison.
     */
    private final Calendar shown = Calendar.getInstance();
    private final Set<String> dataDays = new HashSet<>();
    /**
     * Keys from other months stay in the selection when the month changes, so they are drawn again
     * on return unless a single-select tap or setCalendarData clears them.
     */
    private final Set<String> selected = new HashSet<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * In this array Sunday is at index 1 and index 0 is empty, hence weekDays[i + 1] in onDraw to
     * match the Sunday-first grid.
     */
    private final String[] weekDays = DateFormatSymbols.getInstance().getShortWeekdays();
    private OnItemClickListenerString listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable longPress = () -> {
        if (listener != null) listener.logcatStart();
    };
    private boolean selectMore;
    private boolean lockTouch;
    private int currentMonth;
    private float downX, downY;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        shown.set(Calendar.DAY_OF_MONTH, 1);
        currentMonth = shown.get(Calendar.MONTH) + 1;
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnItemClickListenerString(OnItemClickListenerString listener) {
        this.listener = listener;
    }

    /** true: taps add to the selection; false: a tap replaces it. */
    public void setSelectMore(boolean selectMore) {
        this.selectMore = selectMore;
    }

    /** The month (1-12) whose days are drawn dark; the other months' days in the grid are grey. */
    public void setCurrentMonth(String month) {
        // This expects a plain number; "03" parses as 3, and non-numeric text throws
        // NumberFormatException.
        currentMonth = Integer.parseInt(month);
        invalidate();
    }

    /** The shown month as "yyyy-MM". */
    public String getYearAndmonth() {
        return String.format(Locale.US, "%d-%02d", shown.get(Calendar.YEAR), shown.get(Calendar.MONTH) + 1);
    }

    /**
     * This moves the shown month only; currentMonth and the selection are unchanged, so the caller
     * must call setCurrentMonth for the tint to follow.
     */
    public String clickLeftMonth() {
        shown.add(Calendar.MONTH, -1);
        invalidate();
        return getYearAndmonth();
    }

    public String clickRightMonth() {
        shown.add(Calendar.MONTH, 1);
        invalidate();
        return getYearAndmonth();
    }

    public void setDataAll(ArrayList<String> days) {
        dataDays.clear();
        dataDays.addAll(days);
        invalidate();
    }

    /** Shows the month of date with day selected. */
    public void setCalendarData(Date date, int day) {
        shown.setTime(date);
        shown.set(Calendar.DAY_OF_MONTH, 1);
        selected.clear();
        selected.add(key(shown, day));
        invalidate();
    }

    public void setLockTouch(boolean lockTouch) {
        this.lockTouch = lockTouch;
    }

    public void cancelTimer() {
        handler.removeCallbacks(longPress);
    }

    private static String key(Calendar month, int day) {
        // This formats the month's year and month with a two-digit day, so month 3 and day 5 gives
        // yyyy0305. It matches the "yyyyMMdd" strings of setDataAll.
        return String.format(Locale.US, "%1$tY%1$tm%2$02d", month, day);
    }

    private Calendar cell(int index) {
        Calendar c = (Calendar) shown.clone();
        // This steps back from the 1st by DAY_OF_WEEK minus 1. If the 1st is a Wednesday (4),
        // index 3 is the 1st, and index 0 is three days earlier in the previous month. Index 41
        // ends in the following month.
        c.add(Calendar.DAY_OF_MONTH, index - (shown.get(Calendar.DAY_OF_WEEK) - 1));
        return c;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The height is split into seven rows: row 0 holds the weekday names and rows 1 to 6 the
        // weeks, which is why y adds 1.5 rows.
        float w = getWidth() / 7f, h = getHeight() / 7f;
        paint.setTextSize(h / 3);
        paint.setColor(0xFF555555);
        for (int i = 0; i < 7; i++) canvas.drawText(weekDays[i + 1], w * (i + .5f), h * .6f, paint);
        for (int i = 0; i < 42; i++) {
            Calendar c = cell(i);
            int day = c.get(Calendar.DAY_OF_MONTH);
            float x = w * (i % 7 + .5f), y = h * (i / 7 + 1.5f);
            String k = key(c, day);
            if (selected.contains(k)) {
                paint.setColor(0xFF2DBFF1);
                canvas.drawCircle(x, y, Math.min(w, h) * .4f, paint);
            }
            // Selected days get white text on the filled circle. Otherwise the colour depends only
            // on whether the cell's month number equals currentMonth.
            paint.setColor(selected.contains(k) ? 0xFFFFFFFF : c.get(Calendar.MONTH) + 1 == currentMonth ? 0xFF555555 : 0xFFB0AFAF);
            canvas.drawText(String.valueOf(day), x, y + h / 8, paint);
            if (dataDays.contains(k)) {
                paint.setColor(0xFF2DBFF1);
                canvas.drawCircle(x, y + h * .32f, h / 16, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the whole gesture to the parent and starts no long-press timer.
        if (lockTouch) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                // Only release or cancel removes this timer; a finger that moves but stays down
                // for 3 s still triggers logcatStart.
                handler.postDelayed(longPress, 3000);
                return true;
            case MotionEvent.ACTION_UP:
                cancelTimer();
                float dx = event.getX() - downX;
                // The threshold is a fifth of the width. On a 1000 px view, a 250 px move to the
                // left gives moveTouchRight, a 250 px move to the right gives moveTouchLeft, and
                // 150 px counts as a tap.
                if (dx < -getWidth() / 5f) {
                    if (listener != null) listener.moveTouchRight();
                } else if (dx > getWidth() / 5f) {
                    if (listener != null) listener.moveTouchLeft();
                } else {
                    // The cell comes from the down point, not the release point; subtracting 1
                    // skips the weekday row.
                    tap((int) (downX / (getWidth() / 7f)), (int) (downY / (getHeight() / 7f)) - 1);
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                cancelTimer();
                return true;
        }
        return true;
    }

    private void tap(int column, int row) {
        // A tap on the weekday row gives row -1 and is ignored.
        if (row < 0) return;
        Calendar c = cell(row * 7 + column);
        // Grey days of the previous or next month in the grid cannot be selected.
        if (c.get(Calendar.MONTH) != shown.get(Calendar.MONTH)) return;
        if (!selectMore) selected.clear();
        selected.add(key(c, c.get(Calendar.DAY_OF_MONTH)));
        invalidate();
        if (listener != null) {
            listener.OnItemClick(String.valueOf(c.get(Calendar.YEAR)),
                    String.format(Locale.US, "%02d", c.get(Calendar.MONTH) + 1), c.get(Calendar.DAY_OF_MONTH));
        }
    }
}
