/*
 * Animates the picture's horizontal scale between 1 and 0.2, one ObjectAnimator at a time. Each
 * move cancels the running animation and starts from the current scale, so reversing mid-way
 * continues from where the curtain stands.
 */
package com.mirobex.mqttsmart.controller;

import android.animation.ObjectAnimator;
import android.widget.ImageView;

/** Draws the curtain by the width of its picture: full width closed, a fifth open; moves in 3 s, pause stops it. */
public class CurtaionAnimControl {
    private static final float OPEN = 0.2f, CLOSED = 1f;
    private final ImageView image;
    private ObjectAnimator anim;

    public CurtaionAnimControl(ImageView image) {
        this.image = image;
    }

    public void pauseAnim() {
        if (anim != null) anim.cancel();
    }

    public void openCurtainReset() {
        moveTo(OPEN);
    }

    public void closeCurtainReset() {
        moveTo(CLOSED);
    }

    private void moveTo(float scale) {
        pauseAnim();
        anim = ObjectAnimator.ofFloat(image, "scaleX", image.getScaleX(), scale);
        // Duration scales with the distance still to cover: 1 to 0.2 takes 3000 ms, 0.6 to 0.2
        // takes 1500 ms, and a move to the current scale takes 0 ms.
        anim.setDuration((long) (3000 * Math.abs(image.getScaleX() - scale) / (CLOSED - OPEN)));
        anim.start();
    }
}
