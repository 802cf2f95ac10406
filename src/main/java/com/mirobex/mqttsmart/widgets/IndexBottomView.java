/*
 * Inflates a three-tab bar and keeps exactly one tab selected through check. A click reports to
 * one listener, and the red dots are toggled through post so that any thread may change them.
 */
package com.mirobex.mqttsmart.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.ScaleAnimation;
import android.widget.LinearLayout;

import com.mirobex.mqttsmart.R;

/** The home screen's bottom bar: messages, home and mine tabs, with red dots on messages and mine. */
public class IndexBottomView extends LinearLayout implements View.OnClickListener {
    public interface OnSelectListenner {
        void onMessageClick();

        void onHomeClick();

        void onMineClick();
    }

    private final View message, home, mine, messageRed, mineRed;
    private OnSelectListenner listener;

    public IndexBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_index_bottom_home, this);
        message = findViewById(R.id.ibv_message_ll);
        home = findViewById(R.id.ibv_home_ll);
        mine = findViewById(R.id.ibv_mine_ll);
        messageRed = findViewById(R.id.ibv_message_red);
        mineRed = findViewById(R.id.ibv_mine_red);
        message.setOnClickListener(this);
        home.setOnClickListener(this);
        mine.setOnClickListener(this);
    }

    public void setmOnSelectListenner(OnSelectListenner listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The tab is selected before the listener runs, so the listener sees the new state.
        check(v);
        if (listener == null) return;
        if (v == message) listener.onMessageClick();
        else if (v == home) listener.onHomeClick();
        else listener.onMineClick();
    }

    private void check(View tab) {
        message.setSelected(tab == message);
        home.setSelected(tab == home);
        mine.setSelected(tab == mine);
    }

    public void setMessageChecked() {
        check(message);
    }

    public void setHomeChecked() {
        check(home);
    }

    /** The checked tab springs up briefly. */
    public void showAnimation() {
        // The first selected tab is taken in the order message, home, mine; with none selected,
        // mine is animated.
        View tab = message.isSelected() ? message : home.isSelected() ? home : mine;
        // The tab grows from 80% to full size around its own centre.
        ScaleAnimation a = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, tab.getWidth() / 2f, tab.getHeight() / 2f);
        a.setDuration(200);
        tab.startAnimation(a);
    }

    /** May be called from any thread (the home screen sets it from a worker). */
    public void shwoMessageRedPoint(boolean show) {
        red(messageRed, show);
    }

    public void shwoMineRedPoint(boolean show) {
        red(mineRed, show);
    }

    private void red(final View dot, final boolean show) {
        // Changes are queued on the view's UI thread in call order, so the last request wins.
        post(new Runnable() {
            @Override
            public void run() {
                dot.setVisibility(show ? VISIBLE : GONE);
            }
        });
    }
}
