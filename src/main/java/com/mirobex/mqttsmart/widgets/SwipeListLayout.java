/*
 * Holds a menu view (first child) and a content view (second child), and moves only the content's
 * translationX. onInterceptTouchEvent takes the gesture once it is clearly horizontal.
 * onTouchEvent then follows the finger, clamped to the menu width, and on release snaps the
 * content through setStatus. setStatus is also the entry point for opening or closing from code,
 * and it alone changes status and notifies the listener.
 */
package com.mirobex.mqttsmart.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * List row whose content (second child) slides left to uncover a menu (first child, at the right
 * edge). Released past half the menu width it stays open, otherwise it closes.
 */
public class SwipeListLayout extends FrameLayout {

    /**
     * Close is the initial state, with translation 0.
     */
    public enum Status { Open, Close }

    public interface OnSwipeStatusListener {
        void onStatusChanged(Status status);

        void onStartCloseAnimation();

        void onStartOpenAnimation();
    }

    /**
     * Minimum finger travel in pixels before a move counts as a drag.
     */
    private final int touchSlop;
    private Status status = Status.Close;
    private boolean dragEnabled = true;
    /**
     * Set once a gesture becomes a swipe; from then on intercept returns true and events come to
     * onTouchEvent.
     */
    private boolean dragging;
    /**
     * startX is the content's translation at touch-down, so a drag that starts from the open
     * position continues from minus the menu width without a jump.
     */
    private float downX, downY, startX;
    private OnSwipeStatusListener listener;

    public SwipeListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnSwipeStatusListener(OnSwipeStatusListener listener) {
        this.listener = listener;
    }

    /** Swiping off (edit mode). */
    public void setCloseDraw() {
        // With this off, intercept never claims a gesture and onTouchEvent falls back to
        // FrameLayout's handling; setStatus still works.
        dragEnabled = false;
    }

    /** Swiping on. */
    public void setOpenDraw() {
        dragEnabled = true;
    }

    public void setStatus(Status newStatus, boolean animate) {
        View content = getChildAt(1);
        // Open moves the content left by the menu's full width, which requires the row to be laid
        // out.
        float target = newStatus == Status.Open ? -getChildAt(0).getWidth() : 0;
        if (animate) {
            if (listener != null) {
                if (newStatus == Status.Open) listener.onStartOpenAnimation();
                else listener.onStartCloseAnimation();
            }
            // Status changes straight away, not when the 200 ms animation ends.
            content.animate().translationX(target).setDuration(200).start();
        } else {
            content.setTranslationX(target);
        }
        // The start-animation callbacks fire even when the status stays the same; onStatusChanged
        // fires only on a real change.
        if (newStatus != status) {
            status = newStatus;
            if (listener != null) listener.onStatusChanged(newStatus);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!dragEnabled) return false;
        // DOWN is always seen here but returns false, so taps still reach the children.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
            downY = ev.getY();
            startX = getChildAt(1).getTranslationX();
            dragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = Math.abs(ev.getX() - downX);
            // A move counts as a swipe once it is past the slop and more horizontal than vertical:
            // with slop 8, moving 12 across and 5 down starts a drag, while 12 across and 20 down
            // leaves it to the list.
            if (dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                dragging = true;
                // Stops the enclosing list from taking the gesture for vertical scrolling.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragEnabled) return super.onTouchEvent(ev);
        int menu = getChildAt(0).getWidth();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                // Translation stays within the menu width and 0: with a 200 px menu closed, a 300
                // px drag left gives -200 and a 50 px drag right stays 0.
                getChildAt(1).setTranslationX(Math.max(-menu, Math.min(0, startX + ev.getX() - downX)));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The snap point is half the menu: with a 200 px menu, release at -120 opens and
                // at -80 closes.
                setStatus(getChildAt(1).getTranslationX() < -menu / 2f ? Status.Open : Status.Close, true);
                break;
        }
        // Consumes every event while swiping is enabled, including a DOWN no child took, so the
        // MOVE and UP that follow arrive here.
        return true;
    }
}
