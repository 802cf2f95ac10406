/*
 * Builds an 8 dp red oval and inserts it into the view tree next to the target by wrapping the
 * target in a FrameLayout. The frame takes the target's place and size in its parent, so the
 * surrounding layout is unchanged. show and hide only toggle the dot's visibility.
 */
package com.mirobex.mqttsmart.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A small red dot over a target view's corner (BadgeView style): the target is wrapped in a FrameLayout in its
 * parent, and the dot sits in that frame. position: 1 top left, 2 top right.
 */
public class RedPointView extends View {
    public RedPointView(Context context, View target, int position) {
        super(context);
        GradientDrawable dot = new GradientDrawable();
        dot.setShape(GradientDrawable.OVAL);
        dot.setColor(0xFFFF3B30);
        setBackground(dot);
        // Converts 8 dp to pixels: at density 2 the dot is 16 px square.
        int size = (int) (8 * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(size, size);
        // Any position other than 1 puts the dot at the right.
        lp.gravity = (position == 1 ? android.view.Gravity.LEFT : android.view.Gravity.RIGHT) | android.view.Gravity.TOP;
        setLayoutParams(lp);
        // Hidden until show is called.
        setVisibility(GONE);
        // The target must already have a parent, since the dot's frame is put in its place.
        ViewGroup parent = (ViewGroup) target.getParent();
        FrameLayout frame;
        // The class-object tag marks a frame made here, so a second dot on the same target joins
        // that frame instead of wrapping it again.
        if (parent instanceof FrameLayout && parent.getTag() == RedPointView.class) {
            frame = (FrameLayout) parent;
        } else {
            // Index and layout params are read before removal so the frame can sit in exactly the
            // target's old slot with its old params.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetLp = target.getLayoutParams();
            parent.removeView(target);
            frame = new FrameLayout(context);
            frame.setTag(RedPointView.class);
            // Inside the frame the target wraps its content, so the frame's size comes from the
            // parent's old params for the target.
            frame.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            parent.addView(frame, index, targetLp);
        }
        // Added after the target, so the dot draws over it.
        frame.addView(this);
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
