/*
 * Builds a new 500 ms opacity animation from fully transparent to opaque on every call.
 */
package com.mirobex.mqttsmart.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

public class AlphaAnimationUtils {
    /** A fade-in for the next frame of a flipper. */
    public static Animation getAlphaAnim() {
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(500);
        return anim;
    }
}
